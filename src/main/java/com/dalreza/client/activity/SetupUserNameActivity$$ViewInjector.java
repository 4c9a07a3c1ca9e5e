/*
 * Binds the two views of SetupUserNameActivity onto its fields: inject looks up each id in the
 * given source and casts the view to the field's type, and reset nulls the same fields so the
 * activity no longer holds its views.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class SetupUserNameActivity$$ViewInjector<T extends SetupUserNameActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etUserName, "field 'etUsername'");
    target.etUsername = finder.castView(view, R.id.etUserName, "field 'etUsername'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
  }

  @Override public void reset(T target) {
    target.etUsername = null;
    target.tvNumber = null;
  }
}
