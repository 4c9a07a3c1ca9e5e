/*
 * Stores the et_name view found in the source in etName; reset clears that reference.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

/**
 * Binds ImpressionNameActivity's name field to its layout id.
 */
public class ImpressionNameActivity$$ViewInjector<T extends ImpressionNameActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing et_name makes this lookup throw, naming the field in its message.
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
  }

  @Override public void reset(T target) {
    target.etName = null;
  }
}
