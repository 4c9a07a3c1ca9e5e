/*
 * Fills ImageSelectorActivity's toolbar, done-button and grid fields from its layout and clears
 * them. inject looks up each id as a required view and casts it to the field's declared type.
 * reset nulls the same three fields and is reached through ButterKnife.reset in the activity's
 * onDestroy.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

/**
 * Binds ImageSelectorActivity's toolbar, done button and picture grid to their layout ids.
 */
public class ImageSelectorActivity$$ViewInjector<T extends ImageSelectorActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_done, "field 'tvDone'");
    target.tvDone = finder.castView(view, R.id.tv_done, "field 'tvDone'");
    view = finder.findRequiredView(source, R.id.gv_images, "field 'gvImages'");
    target.gvImages = finder.castView(view, R.id.gv_images, "field 'gvImages'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.tvDone = null;
    target.gvImages = null;
  }
}
