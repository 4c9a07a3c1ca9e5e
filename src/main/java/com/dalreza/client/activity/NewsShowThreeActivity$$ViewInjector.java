/*
 * Binds twelve view fields of the activity to views looked up by id, and attaches click handlers
 * to three of them. inject fetches each view with findRequiredView and then casts it to the
 * field's type. If the id is missing or the type does not match, ButterKnife reports the quoted
 * description in its error. reset clears the same twelve fields, so inject and reset must cover
 * the same set.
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

public class NewsShowThreeActivity$$ViewInjector<T extends com.dalreza.client.activity.NewsShowThreeActivity> implements ButterKnife.Injector<T> {
  /**
   * ButterKnife.inject(this) in the activity calls this after setContentView, so every id must
   * already be present in the inflated layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener is attached right after its cast and
    // before the next lookup replaces the reference.
    View view;
    view = finder.findRequiredView(source, R.id.tv_attention, "field 'tvAttention'");
    target.tvAttention = finder.<TextView>castView(view, R.id.tv_attention, "field 'tvAttention'");
    view = finder.findRequiredView(source, R.id.tv_like, "field 'tvLike'");
    target.tvLike = finder.<TextView>castView(view, R.id.tv_like, "field 'tvLike'");
    view = finder.findRequiredView(source, R.id.ll_reply, "field 'llReply' and method 'showReplyList'");
    target.llReply = finder.<LinearLayout>castView(view, R.id.ll_reply, "field 'llReply'");
    // The debouncing listener ignores a click that arrives while a previous click is still being
    // handled, so a fast double tap calls showReplyList once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showReplyList();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_like, "field 'llLike' and method 'addLike'");
    target.llLike = finder.<LinearLayout>castView(view, R.id.ll_like, "field 'llLike'");
    // Debouncing matters most here, because addLike toggles the liked state and a double tap would
    // otherwise like and then unlike at once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addLike();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_reply, "field 'tvReply'");
    target.tvReply = finder.<TextView>castView(view, R.id.tv_reply, "field 'tvReply'");
    view = finder.findRequiredView(source, R.id.iv_like, "field 'ivLike'");
    target.ivLike = finder.<ImageView>castView(view, R.id.iv_like, "field 'ivLike'");
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'back'");
    target.llBack = finder.<LinearLayout>castView(view, R.id.ll_back, "field 'llBack'");
    // Clicking ll_back only forwards to back(), which finishes the activity.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_share, "field 'llShare'");
    target.llShare = finder.<LinearLayout>castView(view, R.id.ll_share, "field 'llShare'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.rlBottom = finder.<RelativeLayout>castView(view, R.id.rl_bottom, "field 'rlBottom'");
    view = finder.findRequiredView(source, R.id.iv_reply, "field 'ivReply'");
    target.ivReply = finder.<ImageView>castView(view, R.id.iv_reply, "field 'ivReply'");
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.rlRoot = finder.<RelativeLayout>castView(view, R.id.rl_root, "field 'rlRoot'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Nulls each injected field so the activity keeps no view references after ButterKnife.reset in
   * onDestroy; the listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.tvAttention = null;
    target.tvLike = null;
    target.llReply = null;
    target.llLike = null;
    target.tvReply = null;
    target.ivLike = null;
    target.llBack = null;
    target.llShare = null;
    target.rlBottom = null;
    target.ivReply = null;
    target.rlRoot = null;
    target.toolbar = null;
  }
}
