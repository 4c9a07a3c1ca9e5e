/*
 * Binds the views of UserInfoActivity by resource id and releases them again. inject runs the same
 * two steps for each of the thirteen fields in turn: the finder looks up the required view in
 * source, then casts it to the field's declared type (six RippleView rows, one ImageView, six
 * TextViews) and stores it on the target. reset sets every one of those fields back to null. The
 * pair follows the ButterKnife.Injector contract, so the library calls inject when the activity
 * binds and reset when it unbinds.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.RippleView;

// Generated code from Butter Knife. Do not modify!
public class UserInfoActivity$$ViewInjector<T extends com.dalreza.client.activity.UserInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * source is whatever ButterKnife.inject was given (here the activity itself), and finder knows
   * how to search it; the quoted text names the target field so a missing or wrongly typed view
   * can be reported against it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for every lookup; only the cast result is kept, so the order of
    // these pairs does not matter as long as each id matches its field.
    view = (View) finder.findRequiredView(source, R.id.rvChangeHeader, "field 'rvHeader'");
    target.rvHeader = (RippleView) finder.castView(view, R.id.rvChangeHeader, "field 'rvHeader'");
    view = (View) finder.findRequiredView(source, R.id.rvChangeName, "field 'rvName'");
    target.rvName = (RippleView) finder.castView(view, R.id.rvChangeName, "field 'rvName'");
    view = (View) finder.findRequiredView(source, R.id.rvChangeSex, "field 'rvSex'");
    target.rvSex = (RippleView) finder.castView(view, R.id.rvChangeSex, "field 'rvSex'");
    view = (View) finder.findRequiredView(source, R.id.rvBirthday, "field 'rvBirth'");
    target.rvBirth = (RippleView) finder.castView(view, R.id.rvBirthday, "field 'rvBirth'");
    view = (View) finder.findRequiredView(source, R.id.rvOccur, "field 'rvOccur'");
    target.rvOccur = (RippleView) finder.castView(view, R.id.rvOccur, "field 'rvOccur'");
    view = (View) finder.findRequiredView(source, R.id.rvEmotionalState, "field 'rvEmo'");
    target.rvEmo = (RippleView) finder.castView(view, R.id.rvEmotionalState, "field 'rvEmo'");
    view = (View) finder.findRequiredView(source, R.id.iv_userImg, "field 'ivHeader'");
    target.ivHeader = (ImageView) finder.castView(view, R.id.iv_userImg, "field 'ivHeader'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_user_name, "field 'tvName'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_sex, "field 'tvGender'");
    target.tvGender = (TextView) finder.castView(view, R.id.tv_user_sex, "field 'tvGender'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_birthday, "field 'tvBirth'");
    target.tvBirth = (TextView) finder.castView(view, R.id.tv_user_birthday, "field 'tvBirth'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_occur, "field 'tvOccur'");
    target.tvOccur = (TextView) finder.castView(view, R.id.tv_user_occur, "field 'tvOccur'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_constellation, "field 'tvConstellation'");
    target.tvConstellation = (TextView) finder.castView(view, R.id.tv_user_constellation, "field 'tvConstellation'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_emotional_state, "field 'tvEmo'");
    target.tvEmo = (TextView) finder.castView(view, R.id.tv_user_emotional_state, "field 'tvEmo'");
  }

  /**
   * Nulls exactly the fields inject filled, so the activity stops holding view references once it
   * is unbound; any use of these fields after reset gets null.
   */
  @Override public void reset(T target) {
    target.rvHeader = null;
    target.rvName = null;
    target.rvSex = null;
    target.rvBirth = null;
    target.rvOccur = null;
    target.rvEmo = null;
    target.ivHeader = null;
    target.tvName = null;
    target.tvGender = null;
    target.tvBirth = null;
    target.tvOccur = null;
    target.tvConstellation = null;
    target.tvEmo = null;
  }
}
