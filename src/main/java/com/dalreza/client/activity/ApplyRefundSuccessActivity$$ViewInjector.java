/*
 * Binds the toolbar of an ApplyRefundSuccessActivity through ButterKnife, throwing if R.id.toolbar
 * is missing or is not a Toolbar; reset nulls that field again.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class ApplyRefundSuccessActivity$$ViewInjector<T extends ApplyRefundSuccessActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
  }
}
