/*
 * Copies WebViewActivity's toolbar, title and web view from the inflated layout into its fields,
 * then clears them on reset.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

/**
 * Binds WebViewActivity's toolbar, title and web view to their layout ids.
 */
public class WebViewActivity$$ViewInjector<T extends WebViewActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required: a missing id fails, naming the quoted field, and castView returns the
   * view as the field's type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.wv_content, "field 'wvContent'");
    target.wvContent = finder.castView(view, R.id.wv_content, "field 'wvContent'");
  }

  /**
   * WebViewActivity's onDestroy reaches this through ButterKnife.reset.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.tvTitle = null;
    target.wvContent = null;
  }
}
