/*
 * Binds the activity's views by resource id into its fields, and connects three click targets to
 * activity methods; reset later clears those fields. inject looks up each id with
 * findRequiredView, which throws with the given description if the view is absent. It casts the
 * view into the matching target field and, for the reply, like and back containers, attaches a
 * debouncing listener that calls the activity. reset nulls every field that inject assigned.
 * ButterKnife.inject in onCreate and ButterKnife.reset in onDestroy drive the two calls.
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

/**
 * Generic over T so that the activity or any subclass of it can be bound by the same injector.
 */
public class ImpressionContentActivity$$ViewInjector<T extends com.dalreza.client.activity.ImpressionContentActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup searches the same source object. Order matters only around listeners: each
   * setOnClickListener must act on the local view just fetched, before the variable is reassigned
   * to the next view.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
    target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
    view = finder.findRequiredView(source, R.id.tv_attention, "field 'tvAttention'");
    target.tvAttention = finder.castView(view, R.id.tv_attention, "field 'tvAttention'");
    view = finder.findRequiredView(source, R.id.ll_Add, "field 'llAdd'");
    target.llAdd = finder.castView(view, R.id.ll_Add, "field 'llAdd'");
    view = finder.findRequiredView(source, R.id.tv_like, "field 'tvLike'");
    target.tvLike = finder.castView(view, R.id.tv_like, "field 'tvLike'");
    // The description names both the field and the click method, so a missing view reports both
    // bindings it would break.
    view = finder.findRequiredView(source, R.id.ll_reply, "field 'llReply' and method 'showReplyList'");
    target.llReply = finder.castView(view, R.id.ll_reply, "field 'llReply'");
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, so a quick double tap runs showReplyList only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showReplyList();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_like, "field 'llLike' and method 'addLike'");
    target.llLike = finder.castView(view, R.id.ll_like, "field 'llLike'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addLike();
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
        @Override public void doClick(View p0) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_share, "field 'rlShare'");
    target.rlShare = finder.castView(view, R.id.rl_share, "field 'rlShare'");
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
  }

  /**
   * Must cover the same fields that inject assigns; any field left out here would keep referencing
   * its view after the activity is torn down.
   */
  @Override public void reset(T target) {
    target.toolBar = null;
    target.tvTitle = null;
    target.ivAdd = null;
    target.tvAttention = null;
    target.llAdd = null;
    target.tvLike = null;
    target.llReply = null;
    target.llLike = null;
    target.ivReply = null;
    target.tvReply = null;
    target.ivLike = null;
    target.llBack = null;
    target.rlShare = null;
    target.rlRoot = null;
    target.llBottom = null;
  }
}
