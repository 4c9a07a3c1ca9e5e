/*
 * Binds the activity's view fields to views looked up by resource id in source, casting each to
 * its field's type. It also attaches debounced click listeners that forward taps on the at icon to
 * showAt and on the emoji icon to showFace. reset nulls the same 27 fields again. inject must run
 * once the content view exists, because each lookup is required and a missing id stops binding at
 * that point.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalreza.client.R;

public class CircleDetailActivity$$ViewInjector<T extends com.dalreza.client.activity.CircleDetailActivity> implements ButterKnife.Injector<T> {

  /**
   * Each pair looks up a required view and then casts it. The quoted text names the field, and the
   * method where there is one, in the error the finder raises when the id is absent or the view
   * has the wrong type. Fields are bound in declaration order.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_header, "field 'ivHeader'");
    target.ivHeader = finder.castView(view, R.id.iv_header, "field 'ivHeader'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_open, "field 'tvOpen'");
    target.tvOpen = finder.castView(view, R.id.tv_open, "field 'tvOpen'");
    // The ids and field names differ here: the comment-count view goes into tvReply and the
    // like-count view into tvLike.
    view = finder.findRequiredView(source, R.id.tv_comment_number, "field 'tvReply'");
    target.tvReply = finder.castView(view, R.id.tv_comment_number, "field 'tvReply'");
    view = finder.findRequiredView(source, R.id.tv_like_number, "field 'tvLike'");
    target.tvLike = finder.castView(view, R.id.tv_like_number, "field 'tvLike'");
    // rll_comment is the outer rounded box (llComment) and ll_comment is the inner list of comment
    // rows (llCommentContent); the activity hides the first and appends to the second.
    view = finder.findRequiredView(source, R.id.rll_comment, "field 'llComment'");
    target.llComment = finder.castView(view, R.id.rll_comment, "field 'llComment'");
    view = finder.findRequiredView(source, R.id.ll_comment, "field 'llCommentContent'");
    target.llCommentContent = finder.castView(view, R.id.ll_comment, "field 'llCommentContent'");
    view = finder.findRequiredView(source, R.id.ll_multi, "field 'llMulti'");
    target.llMulti = finder.castView(view, R.id.ll_multi, "field 'llMulti'");
    view = finder.findRequiredView(source, R.id.ll_single, "field 'llFirst'");
    target.llFirst = finder.castView(view, R.id.ll_single, "field 'llFirst'");
    view = finder.findRequiredView(source, R.id.ll_two, "field 'llSecond'");
    target.llSecond = finder.castView(view, R.id.ll_two, "field 'llSecond'");
    view = finder.findRequiredView(source, R.id.ll_third, "field 'llThird'");
    target.llThird = finder.castView(view, R.id.ll_third, "field 'llThird'");
    view = finder.findRequiredView(source, R.id.ll_four, "field 'llFour'");
    target.llFour = finder.castView(view, R.id.ll_four, "field 'llFour'");
    view = finder.findRequiredView(source, R.id.ll_five, "field 'llFive'");
    target.llFive = finder.castView(view, R.id.ll_five, "field 'llFive'");
    view = finder.findRequiredView(source, R.id.ll_six, "field 'llSix'");
    target.llSix = finder.castView(view, R.id.ll_six, "field 'llSix'");
    view = finder.findRequiredView(source, R.id.ll_seven, "field 'llSeven'");
    target.llSeven = finder.castView(view, R.id.ll_seven, "field 'llSeven'");
    view = finder.findRequiredView(source, R.id.ll_eight, "field 'llEight'");
    target.llEight = finder.castView(view, R.id.ll_eight, "field 'llEight'");
    view = finder.findRequiredView(source, R.id.ll_night, "field 'llNight'");
    target.llNight = finder.castView(view, R.id.ll_night, "field 'llNight'");
    view = finder.findRequiredView(source, R.id.ll_delete, "field 'llDelete'");
    target.llDelete = finder.castView(view, R.id.ll_delete, "field 'llDelete'");
    // The at icon is both a field and a click target, so its description names the field and
    // showAt together.
    view = finder.findRequiredView(source, R.id.iv_at, "field 'ivAt' and method 'showAt'");
    target.ivAt = finder.castView(view, R.id.iv_at, "field 'ivAt'");
    // The debounced listener ignores a second click that arrives before the first has been
    // handled, then calls showAt, which takes no view argument.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showAt();
        }
      });
    view = finder.findRequiredView(source, R.id.et_message, "field 'etMessage'");
    target.etMessage = finder.castView(view, R.id.et_message, "field 'etMessage'");
    view = finder.findRequiredView(source, R.id.iv_face, "field 'ivFace' and method 'showFace'");
    target.ivFace = finder.castView(view, R.id.iv_face, "field 'ivFace'");
    // Unlike showAt, showFace receives the clicked view p0.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showFace(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_send, "field 'ivSend'");
    target.ivSend = finder.castView(view, R.id.iv_send, "field 'ivSend'");
    view = finder.findRequiredView(source, R.id.ll_face, "field 'llFace'");
    target.llFace = finder.castView(view, R.id.ll_face, "field 'llFace'");
    view = finder.findRequiredView(source, R.id.vp_face, "field 'vpFace'");
    target.vpFace = finder.castView(view, R.id.vp_face, "field 'vpFace'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Clears each field that inject set, so the activity holds no view references after teardown.
   * Code that runs later sees null views, which is why the success callback in sendReply checks
   * etMessage before touching the UI.
   */
  @Override public void reset(T target) {
    target.ivHeader = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvContent = null;
    target.tvOpen = null;
    target.tvReply = null;
    target.tvLike = null;
    target.llComment = null;
    target.llCommentContent = null;
    target.llMulti = null;
    target.llFirst = null;
    target.llSecond = null;
    target.llThird = null;
    target.llFour = null;
    target.llFive = null;
    target.llSix = null;
    target.llSeven = null;
    target.llEight = null;
    target.llNight = null;
    target.llDelete = null;
    target.ivAt = null;
    target.etMessage = null;
    target.ivFace = null;
    target.ivSend = null;
    target.llFace = null;
    target.vpFace = null;
    target.toolbar = null;
  }
}
