/*
 * Binds StartActivity's CalculateTextSizeView, found by id in the given source, to its tvCalculate
 * field. reset clears that field again so the activity drops the reference.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.CalculateTextSizeView;

public class StartActivity$$ViewInjector<T extends StartActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_calculate, "field 'tvCalculate'");
    target.tvCalculate = finder.castView(view, R.id.tv_calculate, "field 'tvCalculate'");
  }

  @Override public void reset(T target) {
    target.tvCalculate = null;
  }
}
