/*
 * Binds the views of NewsShowOneActivity's layout to its fields, wires three click handlers, and
 * clears the fields again. inject looks up each id through the Finder, casts the found view to the
 * field's type and assigns it. The rows ll_reply, ll_like and ll_back also get a listener that
 * calls showReplyList, addLike or back on the target. reset nulls the same thirteen fields. The
 * activity calls inject in onCreate, right after setContentView, and reset in onDestroy.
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

public class NewsShowOneActivity$$ViewInjector<T extends com.dalreza.client.activity.NewsShowOneActivity> implements ButterKnife.Injector<T> {
  /**
   * Each description string names the field, and the method for clickable rows, so that a missing
   * id makes findRequiredView fail with a message pointing at that member. castView then narrows
   * the plain View to the field's declared type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_attention, "field 'tvAttention'");
    target.tvAttention = finder.castView(view, R.id.tv_attention, "field 'tvAttention'");
    view = finder.findRequiredView(source, R.id.tv_like, "field 'tvLike'");
    target.tvLike = finder.castView(view, R.id.tv_like, "field 'tvLike'");
    view = finder.findRequiredView(source, R.id.ll_reply, "field 'llReply' and method 'showReplyList'");
    target.llReply = finder.castView(view, R.id.ll_reply, "field 'llReply'");
    // The listener is attached to the looked-up view and captures the final target.
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap does not call showReplyList twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showReplyList();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_like, "field 'llLike' and method 'addLike'");
    target.llLike = finder.castView(view, R.id.ll_like, "field 'llLike'");
    // Same pattern as the reply row: a tap on the like row runs addLike, which toggles the like
    // state kept in the activity.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addLike();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_Add, "field 'llAdd'");
    target.llAdd = finder.castView(view, R.id.ll_Add, "field 'llAdd'");
    view = finder.findRequiredView(source, R.id.tv_reply, "field 'tvReply'");
    target.tvReply = finder.castView(view, R.id.tv_reply, "field 'tvReply'");
    view = finder.findRequiredView(source, R.id.iv_like, "field 'ivLike'");
    target.ivLike = finder.castView(view, R.id.iv_like, "field 'ivLike'");
    view = finder.findRequiredView(source, R.id.iv_reply, "field 'ivReply'");
    target.ivReply = finder.castView(view, R.id.iv_reply, "field 'ivReply'");
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'back'");
    target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_share, "field 'llShare'");
    target.llShare = finder.castView(view, R.id.ll_share, "field 'llShare'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Nulls all thirteen injected fields. After this the activity must not touch these views, which
   * is why it is called from onDestroy.
   */
  @Override public void reset(T target) {
    target.tvAttention = null;
    target.tvLike = null;
    target.llReply = null;
    target.llLike = null;
    target.llAdd = null;
    target.tvReply = null;
    target.ivLike = null;
    target.ivReply = null;
    target.llBack = null;
    target.llShare = null;
    target.rlBottom = null;
    target.rlRoot = null;
    target.toolbar = null;
  }
}
