/*
 * Binds the views of a NewsActivity layout to the activity's fields and wires three click
 * handlers, in the shape ButterKnife's injector interface expects. inject looks up each id through
 * the finder, casts the view to the field's type and stores it. For ll_reply, ll_like and ll_back
 * it also attaches a debouncing listener that calls showReplyList, addLike or back. reset nulls
 * the same thirteen fields, so the activity stops holding its views.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalreza.client.R;

public class NewsActivity$$ViewInjector<T extends NewsActivity> implements ButterKnife.Injector<T> {
    /**
     * source is whatever holds the views, here the activity itself; finder decides how ids are
     * looked up in it.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted description names the field
        // so the error says which binding broke.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
        // castView casts to the target field's declared type; a type mismatch fails with the same
        // description.
        target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
        view = finder.findRequiredView(source, R.id.tv_attention, "field 'tvAttention'");
        target.tvAttention = finder.castView(view, R.id.tv_attention, "field 'tvAttention'");
        view = finder.findRequiredView(source, R.id.ll_Add, "field 'llAdd'");
        target.llAdd = finder.castView(view, R.id.ll_Add, "field 'llAdd'");
        view = finder.findRequiredView(source, R.id.tv_like, "field 'tvLike'");
        target.tvLike = finder.castView(view, R.id.tv_like, "field 'tvLike'");
        // One view serves both a field and a click method, so the description names both.
        view = finder.findRequiredView(source, R.id.ll_reply, "field 'llReply' and method 'showReplyList'");
        target.llReply = finder.castView(view, R.id.ll_reply, "field 'llReply'");
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a double tap calls showReplyList once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view) {
                        // The clicked view is not passed on because the target method takes no
                        // arguments.
                        target.showReplyList(
                        );
                    }
                });
        view = finder.findRequiredView(source, R.id.ll_like, "field 'llLike' and method 'addLike'");
        target.llLike = finder.castView(view, R.id.ll_like, "field 'llLike'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view) {
                        target.addLike(
                        );
                    }
                });
        view = finder.findRequiredView(source, R.id.iv_reply, "field 'ivReply'");
        target.ivReply = finder.castView(view, R.id.iv_reply, "field 'ivReply'");
        view = finder.findRequiredView(source, R.id.tv_reply, "field 'tvReply'");
        target.tvReply = finder.castView(view, R.id.tv_reply, "field 'tvReply'");
        view = finder.findRequiredView(source, R.id.iv_like, "field 'ivLike'");
        target.ivLike = finder.castView(view, R.id.iv_like, "field 'ivLike'");
        view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'back'");
        target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view) {
                        target.back(
                        );
                    }
                });
        // The rl_share id is stored in the field named llShare.
        view = finder.findRequiredView(source, R.id.rl_share, "field 'llShare'");
        target.llShare = finder.castView(view, R.id.rl_share, "field 'llShare'");
        view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
        target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
        view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
        target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'");
    }

    /**
     * Nulls each field that inject set. The click listeners stay on the views.
     */
    @Override public void reset(T target) {
        target.toolBar = null;
        target.tvAttention = null;
        target.llAdd = null;
        target.tvLike = null;
        target.llReply = null;
        target.llLike = null;
        target.ivReply = null;
        target.tvReply = null;
        target.ivLike = null;
        target.llBack = null;
        target.llShare = null;
        target.rlBottom = null;
        target.rlRoot = null;
    }
}
