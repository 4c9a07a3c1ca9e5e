/*
 * Binds five views of SelectLabelActivity to its fields by id when ButterKnife injects it, and
 * clears those fields on reset. Each view is looked up with findRequiredView, which reports the
 * quoted field name if the view is absent, and is then cast to the field's declared type.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class SelectLabelActivity$$ViewInjector<T extends SelectLabelActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
      target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
      view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
      target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
      view = finder.findRequiredView(source, R.id.ll_noselect, "field 'llNoselect'");
      target.llNoselect = finder.castView(view, R.id.ll_noselect, "field 'llNoselect'");
      view = finder.findRequiredView(source, R.id.gv_hot_label, "field 'gv_HotLabel'");
      target.gv_HotLabel = finder.castView(view, R.id.gv_hot_label, "field 'gv_HotLabel'");
      view = finder.findRequiredView(source, R.id.iv_label_replace, "field 'ivReplace'");
      target.ivReplace = finder.castView(view, R.id.iv_label_replace, "field 'ivReplace'");
    }

    /**
     * Nulls exactly the fields set in inject, so the activity keeps no view references once
     * ButterKnife.reset is called from its onDestroy.
     */
    @Override public void reset(T target) {
      target.toolbar = null;
      target.llBack = null;
      target.llNoselect = null;
      target.gv_HotLabel = null;
      target.ivReplace = null;
    }
  }
