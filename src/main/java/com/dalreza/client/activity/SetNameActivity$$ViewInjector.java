/*
 * Binds five views of SetNameActivity to its fields by id when ButterKnife injects it, and sets
 * them back to null on reset. Each lookup uses findRequiredView with the field's name as its
 * description, so an absent view is reported by that name, and then casts the view to the field's
 * type.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class SetNameActivity$$ViewInjector<T extends SetNameActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
      target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
      view = finder.findRequiredView(source, R.id.ll_complete, "field 'llComplete'");
      target.llComplete = finder.castView(view, R.id.ll_complete, "field 'llComplete'");
      view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
      target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
      view = finder.findRequiredView(source, R.id.etUserName, "field 'etUsername'");
      target.etUsername = finder.castView(view, R.id.etUserName, "field 'etUsername'");
      view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
      target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
    }

    /**
     * Nulls the same five fields that inject sets; SetNameActivity calls this through
     * ButterKnife.reset in onDestroy.
     */
    @Override public void reset(T target) {
      target.llBack = null;
      target.llComplete = null;
      target.toolbar = null;
      target.etUsername = null;
      target.tvNumber = null;
    }
  }
