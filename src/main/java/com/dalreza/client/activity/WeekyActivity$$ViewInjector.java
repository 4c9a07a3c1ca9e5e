/*
 * Binds the views of the article screen's layout to the fields of a WeekyActivity by resource id,
 * and attaches click handlers to three of them: the reply row calls showReplyList, the like row
 * calls addLike and the back row calls back. inject must run after the activity's content view is
 * set, because every lookup goes through the given source. reset clears the same ten fields when
 * the activity is torn down.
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

public class WeekyActivity$$ViewInjector<T extends WeekyActivity> implements ButterKnife.Injector<T> {
  /**
   * target is final so that the anonymous click listeners below can call back into it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent from source, and
    // castView does the same when the view has a different type, so a layout mismatch fails here
    // at startup rather than as a later null.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.tv_like, "field 'tvLike'");
    target.tvLike = (TextView) finder.castView(view, R.id.tv_like, "field 'tvLike'");
    view = (View) finder.findRequiredView(source, R.id.ll_reply, "field 'llReply' and method 'showReplyList'");
    target.llReply = (RelativeLayout) finder.castView(view, R.id.ll_reply, "field 'llReply'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap does not open the reply list twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showReplyList();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_like, "field 'llLike' and method 'addLike'");
    target.llLike = (RelativeLayout) finder.castView(view, R.id.ll_like, "field 'llLike'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.addLike();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_reply, "field 'ivReply'");
    target.ivReply = (ImageView) finder.castView(view, R.id.iv_reply, "field 'ivReply'");
    view = (View) finder.findRequiredView(source, R.id.tv_reply, "field 'tvReply'");
    target.tvReply = (TextView) finder.castView(view, R.id.tv_reply, "field 'tvReply'");
    view = (View) finder.findRequiredView(source, R.id.iv_like, "field 'ivLike'");
    target.ivLike = (ImageView) finder.castView(view, R.id.iv_like, "field 'ivLike'");
    view = (View) finder.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'back'");
    target.llBack = (LinearLayout) finder.castView(view, R.id.ll_back, "field 'llBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
    // The rl_share view goes into the field llShare; its click handler is set by the activity
    // itself, not here.
    view = (View) finder.findRequiredView(source, R.id.rl_share, "field 'llShare'");
    target.llShare = (RelativeLayout) finder.castView(view, R.id.rl_share, "field 'llShare'");
    view = (View) finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.rlRoot = (RelativeLayout) finder.castView(view, R.id.rl_root, "field 'rlRoot'");
  }

  /**
   * Nulling every bound field leaves the activity holding no references to its layout views after
   * destruction.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.tvLike = null;
    target.llReply = null;
    target.llLike = null;
    target.ivReply = null;
    target.tvReply = null;
    target.ivLike = null;
    target.llBack = null;
    target.llShare = null;
    target.rlRoot = null;
  }
}
