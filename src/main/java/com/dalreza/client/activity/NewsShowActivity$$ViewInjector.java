/*
 * Binds the views of NewsShowActivity's layout to its fields and attaches three click handlers,
 * then clears those fields on reset. inject looks up each id through the ButterKnife Finder on the
 * given source, casts the view to the field's type and stores it on the target. reset nulls the
 * same twelve fields, so inject must run before the activity reads any of them.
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

public class NewsShowActivity$$ViewInjector<T extends com.dalreza.client.activity.NewsShowActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is absent, rather
   * than returning null. The single local view is reused for each lookup, so each listener below
   * is attached to the view found just before it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_attention, "field 'tvAttention'");
    target.tvAttention = finder.castView(view, R.id.tv_attention, "field 'tvAttention'");
    view = finder.findRequiredView(source, R.id.tv_like, "field 'tvLike'");
    target.tvLike = finder.castView(view, R.id.tv_like, "field 'tvLike'");
    view = finder.findRequiredView(source, R.id.ll_reply, "field 'llReply' and method 'showReplyList'");
    target.llReply = finder.castView(view, R.id.ll_reply, "field 'llReply'");
    // DebouncingOnClickListener filters repeated clicks in quick succession, so a double tap on
    // ll_reply calls showReplyList once.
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
    view = finder.findRequiredView(source, R.id.tv_reply, "field 'tvReply'");
    target.tvReply = finder.castView(view, R.id.tv_reply, "field 'tvReply'");
    view = finder.findRequiredView(source, R.id.iv_reply, "field 'ivReply'");
    target.ivReply = finder.castView(view, R.id.iv_reply, "field 'ivReply'");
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
    // The rl_share id fills a field named llShare whose declared type is LinearLayout, so the cast
    // only succeeds if the layout declares that view as a LinearLayout.
    view = finder.findRequiredView(source, R.id.rl_share, "field 'llShare'");
    target.llShare = finder.castView(view, R.id.rl_share, "field 'llShare'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'");
  }

  /**
   * Called through ButterKnife.reset in the activity's onDestroy; the click listeners stay on the
   * views and only the target's references are cleared.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.tvAttention = null;
    target.tvLike = null;
    target.llReply = null;
    target.llLike = null;
    target.tvReply = null;
    target.ivReply = null;
    target.ivLike = null;
    target.llBack = null;
    target.llShare = null;
    target.rlBottom = null;
    target.rlRoot = null;
  }
}
