/*
 * Binds the register screen's views into a RegisterPageActivity's fields and clears them again.
 * inject looks up nine views by resource id in source through the finder and casts each to its
 * field's type. reset nulls those same nine fields. inject must run before the fields are read,
 * and reset leaves them null until inject runs again.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.RippleView;

/**
 * T may be any subclass of RegisterPageActivity; its bound fields must be accessible from this
 * package for the direct assignments below.
 */
public class RegisterPageActivity$$ViewInjector<T extends RegisterPageActivity>
    implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair finds a required view, then casts it; the quoted text names the field in the error
    // raised when lookup or cast fails.
    view = finder.findRequiredView(source, R.id.et_user_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_user_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.rv_code, "field 'rvCode'");
    target.rvCode = finder.castView(view, R.id.rv_code, "field 'rvCode'");
    view = finder.findRequiredView(source, R.id.ll_code, "field 'llCode'");
    target.llCode = finder.castView(view, R.id.ll_code, "field 'llCode'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
    target.tvCode = finder.castView(view, R.id.tv_code, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.rv_register, "field 'rvRegister'");
    target.rvRegister = finder.castView(view, R.id.rv_register, "field 'rvRegister'");
    view = finder.findRequiredView(source, R.id.iv_look, "field 'ivLook'");
    target.ivLook = finder.castView(view, R.id.iv_look, "field 'ivLook'");
    view = finder.findRequiredView(source, R.id.iv_agree, "field 'ivAgree'");
    target.ivAgree = finder.castView(view, R.id.iv_agree, "field 'ivAgree'");
  }

  @Override
  public void reset(T target) {
    // Dropping every reference lets the views be released; reading a field afterwards yields null.
    target.etPhone = null;
    target.etCode = null;
    target.etPwd = null;
    target.rvCode = null;
    target.llCode = null;
    target.tvCode = null;
    target.rvRegister = null;
    target.ivLook = null;
    target.ivAgree = null;
  }
}
