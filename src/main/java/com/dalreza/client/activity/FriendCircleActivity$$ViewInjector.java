/*
 * Binds the views of FriendCircleActivity's layout to its fields and wires four click handlers for
 * ButterKnife's inject and reset calls. inject looks up each id in the source and casts it into
 * the matching field. For fab, iv_at, iv_face and rl_cancel it also attaches a debounced listener
 * that calls write, showAt, showFace or hide on the target. reset sets the fields back to null.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class FriendCircleActivity$$ViewInjector<T extends com.dalreza.client.activity.FriendCircleActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is absent, so every listed id must
    // exist in the layout that the source holds.
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
    view = finder.findRequiredView(source, R.id.lv_circle, "field 'mPullListView'");
    target.mPullListView = finder.castView(view, R.id.lv_circle, "field 'mPullListView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'write'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    // The debouncing listener drops rapid repeat clicks, so write runs once per tap burst.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.write();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_at, "field 'ivAt' and method 'showAt'");
    target.ivAt = finder.castView(view, R.id.iv_at, "field 'ivAt'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showAt();
      }
    });
    view = finder.findRequiredView(source, R.id.et_message, "field 'etMessage'");
    target.etMessage = finder.castView(view, R.id.et_message, "field 'etMessage'");
    view = finder.findRequiredView(source, R.id.iv_face, "field 'ivFace' and method 'showFace'");
    target.ivFace = finder.castView(view, R.id.iv_face, "field 'ivFace'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // showFace is the only handler that receives the clicked view as an argument.
        target.showFace(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_send, "field 'ivSend'");
    target.ivSend = finder.castView(view, R.id.iv_send, "field 'ivSend'");
    view = finder.findRequiredView(source, R.id.ll_face, "field 'llFace'");
    target.llFace = finder.castView(view, R.id.ll_face, "field 'llFace'");
    view = finder.findRequiredView(source, R.id.vp_face, "field 'vpFace'");
    target.vpFace = finder.castView(view, R.id.vp_face, "field 'vpFace'");
    view = finder.findRequiredView(source, R.id.rl_input, "field 'rlInput'");
    target.rlInput = finder.castView(view, R.id.rl_input, "field 'rlInput'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // rl_cancel has no field here; it is looked up only to attach the hide handler.
    view = finder.findRequiredView(source, R.id.rl_cancel, "method 'hide'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.hide();
      }
    });
  }

  /**
   * Nulls the eleven injected fields; the click listeners set in inject stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.rlBottom = null;
    target.mPullListView = null;
    target.fab = null;
    target.ivAt = null;
    target.etMessage = null;
    target.ivFace = null;
    target.ivSend = null;
    target.llFace = null;
    target.vpFace = null;
    target.rlInput = null;
    target.toolbar = null;
  }
}
