/*
 * Binds the toolbar, signature input and remaining-count label of SetupSignatureActivity by id
 * when ButterKnife.inject runs on it. Each lookup fails with the quoted field name if the id is
 * missing or the view has the wrong type.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class SetupSignatureActivity$$ViewInjector<T extends com.dalreza.client.activity.SetupSignatureActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.et_signature, "field 'etSignature'");
    target.etSignature = finder.castView(view, R.id.et_signature, "field 'etSignature'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
  }

  /**
   * Clears the three bindings when ButterKnife.reset is called from onDestroy.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.etSignature = null;
    target.tvNumber = null;
  }
}
