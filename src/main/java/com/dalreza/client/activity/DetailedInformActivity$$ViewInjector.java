/*
 * Binds the views of DetailedInformActivity's layout to its protected fields, and can clear them
 * again. inject looks up each view by resource id in the given source, casts it to the field's
 * widget type and assigns it. reset sets the same fields back to null. The Finder decides where
 * views are searched. Each quoted field description appears in ButterKnife's error message when a
 * required view is absent or has the wrong type.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

/**
 * The type parameter lets one injector serve DetailedInformActivity or any subclass, since every
 * assignment goes through the target's protected fields.
 */
public class DetailedInformActivity$$ViewInjector<T extends com.dalreza.client.activity.DetailedInformActivity> implements ButterKnife.Injector<T> {
  /**
   * Each pair of calls must keep its id and cast in step with the field's declared type in the
   * activity. findRequiredView fails when an id is absent from source, so all fifteen ids must
   * exist in the inflated layout before inject runs.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_userIcon, "field 'ivUserIcon'");
    target.ivUserIcon = (ImageView) finder.castView(view, R.id.iv_userIcon, "field 'ivUserIcon'");
    view = finder.findRequiredView(source, R.id.tv_userName, "field 'tvUserName'");
    target.tvUserName = (TextView) finder.castView(view, R.id.tv_userName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.iv_userSex, "field 'ivUserSex'");
    target.ivUserSex = (ImageView) finder.castView(view, R.id.iv_userSex, "field 'ivUserSex'");
    view = finder.findRequiredView(source, R.id.tv_occur, "field 'tvOccur'");
    target.tvOccur = (TextView) finder.castView(view, R.id.tv_occur, "field 'tvOccur'");
    view = finder.findRequiredView(source, R.id.tv_signature, "field 'tvSign'");
    target.tvSign = (TextView) finder.castView(view, R.id.tv_signature, "field 'tvSign'");
    view = finder.findRequiredView(source, R.id.rl_mycard, "field 'rlCard'");
    target.rlCard = (RelativeLayout) finder.castView(view, R.id.rl_mycard, "field 'rlCard'");
    view = finder.findRequiredView(source, R.id.ll_send_inform, "field 'llSend'");
    target.llSend = (LinearLayout) finder.castView(view, R.id.ll_send_inform, "field 'llSend'");
    view = finder.findRequiredView(source, R.id.ll_addContention, "field 'llAttention'");
    target.llAttention = (LinearLayout) finder.castView(view, R.id.ll_addContention, "field 'llAttention'");
    view = finder.findRequiredView(source, R.id.tv_upinfo, "field 'tvUpInfo'");
    target.tvUpInfo = (TextView) finder.castView(view, R.id.tv_upinfo, "field 'tvUpInfo'");
    // The id tv_addContention is the text label inside the follow row; it is distinct from
    // ll_addContention, bound just above to the row itself.
    view = finder.findRequiredView(source, R.id.tv_addContention, "field 'tv_addContention'");
    target.tv_addContention = (TextView) finder.castView(view, R.id.tv_addContention, "field 'tv_addContention'");
    view = finder.findRequiredView(source, R.id.tv_follow_count, "field 'tvFollowCount'");
    target.tvFollowCount = (TextView) finder.castView(view, R.id.tv_follow_count, "field 'tvFollowCount'");
    view = finder.findRequiredView(source, R.id.ll_follow, "field 'll_follow'");
    target.ll_follow = (LinearLayout) finder.castView(view, R.id.ll_follow, "field 'll_follow'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tv_age'");
    target.tv_age = (TextView) finder.castView(view, R.id.tv_age, "field 'tv_age'");
    view = finder.findRequiredView(source, R.id.tv_constellation, "field 'tv_constellation'");
    target.tv_constellation = (TextView) finder.castView(view, R.id.tv_constellation, "field 'tv_constellation'");
    view = finder.findRequiredView(source, R.id.tv_emotionstatus, "field 'tv_emotionStatus'");
    target.tv_emotionStatus = (TextView) finder.castView(view, R.id.tv_emotionstatus, "field 'tv_emotionStatus'");
  }

  /**
   * Nulls all fifteen bound fields so the activity no longer holds its views; any code that reads
   * a field after reset sees null.
   */
  @Override public void reset(T target) {
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.ivUserSex = null;
    target.tvOccur = null;
    target.tvSign = null;
    target.rlCard = null;
    target.llSend = null;
    target.llAttention = null;
    target.tvUpInfo = null;
    target.tv_addContention = null;
    target.tvFollowCount = null;
    target.ll_follow = null;
    target.tv_age = null;
    target.tv_constellation = null;
    target.tv_emotionStatus = null;
  }
}
