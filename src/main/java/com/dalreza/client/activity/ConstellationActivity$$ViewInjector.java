/*
 * Copies two views from the inflated layout into ConstellationActivity's fields when
 * ButterKnife.inject runs. Each id is resolved with findRequiredView, which fails if the layout
 * lacks it, and castView converts it to the field's type.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

/**
 * Binds ConstellationActivity's sign grid and avatar row to their layout ids.
 */
public class ConstellationActivity$$ViewInjector<T extends ConstellationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_constellation, "field 'gvConstellation'");
    target.gvConstellation = finder.castView(view, R.id.gv_constellation, "field 'gvConstellation'");
    view = finder.findRequiredView(source, R.id.ll_people, "field 'llPeople'");
    target.llPeople = finder.castView(view, R.id.ll_people, "field 'llPeople'");
  }

  /**
   * Runs through ButterKnife.reset in the activity's onDestroy; network callbacks arriving later
   * find llPeople null.
   */
  @Override public void reset(T target) {
    target.gvConstellation = null;
    target.llPeople = null;
  }
}
