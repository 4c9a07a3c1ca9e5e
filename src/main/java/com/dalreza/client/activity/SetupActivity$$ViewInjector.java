/*
 * Binds the three ripple rows of the settings screen to SetupActivity's fields when that activity
 * calls ButterKnife.inject, and nulls them again on reset.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.MaterialRippleLayout;

public class SetupActivity$$ViewInjector<T extends com.dalreza.client.activity.SetupActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws if an id is absent from source, so the layout must contain all three
   * rows before inject runs.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mrlPwd, "field 'mrlPwd'");
    target.mrlPwd = (MaterialRippleLayout) finder.castView(view, R.id.mrlPwd, "field 'mrlPwd'");
    view = finder.findRequiredView(source, R.id.mrlFunction, "field 'mrlFunction'");
    target.mrlFunction = (MaterialRippleLayout) finder.castView(view, R.id.mrlFunction, "field 'mrlFunction'");
    view = finder.findRequiredView(source, R.id.mrlQuit, "field 'mrlQuit'");
    target.mrlQuit = (MaterialRippleLayout) finder.castView(view, R.id.mrlQuit, "field 'mrlQuit'");
  }

  @Override public void reset(T target) {
    target.mrlPwd = null;
    target.mrlFunction = null;
    target.mrlQuit = null;
  }
}
