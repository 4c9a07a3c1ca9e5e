/*
 * Binds the ten view fields of NoticeForumReplyActivity to views looked up by id in source, and
 * routes clicks on the face icon to showFace. reset sets the same ten fields back to null. inject
 * must run after the layout is in place: every lookup is required, and ButterKnife fails the
 * inject with the given description text when an id is absent.
 */
package com.dalreza.client.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.RefreshListView;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

public class NoticeForumReplyActivity$$ViewInjector<T extends NoticeForumReplyActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup, and castView casts it to the declared type of the
        // target field.
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
        target.llRight = finder.castView(view, R.id.ll_right, "field 'llRight'");
        // The RefreshListView field lvReply is bound to rlv_reply and the pull-to-refresh field
        // mPullListView to lv_reply. The activity shows the first and hides the second.
        view = finder.findRequiredView(source, R.id.rlv_reply, "field 'lvReply'");
        target.lvReply = finder.castView(view, R.id.rlv_reply, "field 'lvReply'");
        view = finder.findRequiredView(source, R.id.lv_reply, "field 'mPullListView'");
        target.mPullListView = finder.castView(view, R.id.lv_reply, "field 'mPullListView'");
        view = finder.findRequiredView(source, R.id.et_message, "field 'etMessage'");
        target.etMessage = finder.castView(view, R.id.et_message, "field 'etMessage'");
        // The description names both the field and the method because this one view feeds the
        // ivFace field and the showFace click binding.
        view = finder.findRequiredView(source, R.id.iv_face, "field 'ivFace' and method 'showFace'");
        target.ivFace = finder.castView(view, R.id.iv_face, "field 'ivFace'");
        // ButterKnife's debouncing listener drops a repeat click that arrives before the previous
        // one has been handled on the main thread, so a double tap toggles the panel once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showFace(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_face, "field 'llFace'");
        target.llFace = finder.castView(view, R.id.ll_face, "field 'llFace'");
        view = finder.findRequiredView(source, R.id.vp_face, "field 'vpFace'");
        target.vpFace = finder.castView(view, R.id.vp_face, "field 'vpFace'");
        view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
        target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void reset(T target) {
        target.tvTitle = null;
        target.llRight = null;
        target.lvReply = null;
        target.mPullListView = null;
        target.etMessage = null;
        target.ivFace = null;
        target.llFace = null;
        target.vpFace = null;
        target.rlBottom = null;
        target.toolbar = null;
    }
}
