/*
 * Binds SelectOccupationActivity's occupation ListView by id on inject, reporting the field name
 * if the view is absent, and sets it back to null on reset.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class SelectOccupationActivity$$ViewInjector<T extends SelectOccupationActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.lv_occupation, "field 'lvOccupation'");
      target.lvOccupation = finder.castView(view, R.id.lv_occupation, "field 'lvOccupation'");
    }

    @Override public void reset(T target) {
      target.lvOccupation = null;
    }
  }
