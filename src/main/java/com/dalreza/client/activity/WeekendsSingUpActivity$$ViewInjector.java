/*
 * Binds the sign-up screen's views to the activity's fields for ButterKnife. inject looks up each
 * view by its layout id in the given source and casts it into the matching field of the target.
 * reset nulls the same ten fields, so the field lists in both methods must stay in step with the
 * activity's @InjectView fields.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class WeekendsSingUpActivity$$ViewInjector<T extends com.dalreza.client.activity.WeekendsSingUpActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout without the id makes the finder fail, and the quoted
   * description names the field in that error. castView casts to the target field's type, so a
   * view of another class fails here rather than later.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
    view = finder.findRequiredView(source, R.id.iv_title, "field 'ivTitle'");
    target.ivTitle = finder.castView(view, R.id.iv_title, "field 'ivTitle'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.ll_argee, "field 'llArgee'");
    target.llArgee = finder.castView(view, R.id.ll_argee, "field 'llArgee'");
  }

  /**
   * Drops every view reference so the activity holds no views after it is destroyed. A field added
   * to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.rlBottom = null;
    target.ivTitle = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvMoney = null;
    target.tvAddress = null;
    target.etName = null;
    target.etPhone = null;
    target.llArgee = null;
  }
}
