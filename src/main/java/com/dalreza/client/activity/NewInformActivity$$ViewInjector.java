/*
 * Binds the seven views NewInformActivity marks with @InjectView. Each one is looked up by id,
 * cast to the declared field type and stored on the activity, and reset clears all seven. The
 * activity calls inject from onCreate and reset from onDestroy, so the fields are non-null only
 * between those two calls.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class NewInformActivity$$ViewInjector<T extends com.dalreza.client.activity.NewInformActivity> implements ButterKnife.Injector<T> {
  /**
   * A missing id or a wrong view type stops injection at that view with an error naming the field.
   * A layout change must therefore keep all seven ids with matching view types, or the activity
   * fails to start.
   */
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) finder.castView(view, R.id.ll_back, "field 'llBack'");
    view = (View) finder.findRequiredView(source, R.id.rl_comment_inform, "field 'rlCommentInform'");
    target.rlCommentInform = (RelativeLayout) finder.castView(view, R.id.rl_comment_inform, "field 'rlCommentInform'");
    view = (View) finder.findRequiredView(source, R.id.rl_praise_inform, "field 'rlPraiseInform'");
    target.rlPraiseInform = (RelativeLayout) finder.castView(view, R.id.rl_praise_inform, "field 'rlPraiseInform'");
    view = (View) finder.findRequiredView(source, R.id.rl_reply_inform, "field 'rlReplyInform'");
    target.rlReplyInform = (RelativeLayout) finder.castView(view, R.id.rl_reply_inform, "field 'rlReplyInform'");
    view = (View) finder.findRequiredView(source, R.id.rl_chat_inform, "field 'rlChatInform'");
    target.rlChatInform = (RelativeLayout) finder.castView(view, R.id.rl_chat_inform, "field 'rlChatInform'");
    view = (View) finder.findRequiredView(source, R.id.iv_one_transmit, "field 'ivOneTransmit'");
    target.ivOneTransmit = (ImageView) finder.castView(view, R.id.iv_one_transmit, "field 'ivOneTransmit'");
    view = (View) finder.findRequiredView(source, R.id.iv_second_transmit, "field 'ivSecondTransmit'");
    target.ivSecondTransmit = (ImageView) finder.castView(view, R.id.iv_second_transmit, "field 'ivSecondTransmit'");
  }

  /**
   * After this runs, every bound field is null. Any listener attached in initEvent that still
   * fires would then read a null field.
   */
  public void reset(T target) {
    target.llBack = null;
    target.rlCommentInform = null;
    target.rlPraiseInform = null;
    target.rlReplyInform = null;
    target.rlChatInform = null;
    target.ivOneTransmit = null;
    target.ivSecondTransmit = null;
  }
}
