/*
 * Binds the two SwitchButton fields of SetupPrivacyActivity to sb_first and sb_second when
 * ButterKnife.inject runs on that activity. It fails with the quoted field name if a view is
 * missing or of another type; reset nulls both fields.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class SetupPrivacyActivity$$ViewInjector<T extends com.dalreza.client.activity.SetupPrivacyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sb_first, "field 'sbFirst'");
    target.sbFirst = finder.castView(view, R.id.sb_first, "field 'sbFirst'");
    view = finder.findRequiredView(source, R.id.sb_second, "field 'sbSecond'");
    target.sbSecond = finder.castView(view, R.id.sb_second, "field 'sbSecond'");
  }

  @Override public void reset(T target) {
    target.sbFirst = null;
    target.sbSecond = null;
  }
}
