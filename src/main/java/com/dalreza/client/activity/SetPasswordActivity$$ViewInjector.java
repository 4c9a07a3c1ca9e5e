/*
 * Binds the password-change screen's three input fields and two tip labels to the activity by
 * resource id, and clears those references again on reset. inject and reset touch the same five
 * fields, so adding a field means editing both methods.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class SetPasswordActivity$$ViewInjector<T extends com.dalreza.client.activity.SetPasswordActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up by id in source and then cast to its field type. The quoted field name
   * is passed along, so a missing view or a view of the wrong type fails with an exception naming
   * that field.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'etOldpwd'");
    target.etOldpwd = (EditText) finder.castView(view, R.id.et_old_pwd, "field 'etOldpwd'");
    view = finder.findRequiredView(source, R.id.et_new_pwd, "field 'etNewpwd'");
    target.etNewpwd = (EditText) finder.castView(view, R.id.et_new_pwd, "field 'etNewpwd'");
    view = finder.findRequiredView(source, R.id.et_again_pwd, "field 'etAgainpwd'");
    target.etAgainpwd = (EditText) finder.castView(view, R.id.et_again_pwd, "field 'etAgainpwd'");
    view = finder.findRequiredView(source, R.id.tv_first_tip, "field 'tvFirstTip'");
    target.tvFirstTip = (TextView) finder.castView(view, R.id.tv_first_tip, "field 'tvFirstTip'");
    view = finder.findRequiredView(source, R.id.tv_second_tip, "field 'tvSecondTip'");
    target.tvSecondTip = (TextView) finder.castView(view, R.id.tv_second_tip, "field 'tvSecondTip'");
  }

  @Override public void reset(T target) {
    target.etOldpwd = null;
    target.etNewpwd = null;
    target.etAgainpwd = null;
    target.tvFirstTip = null;
    target.tvSecondTip = null;
  }
}
