/*
 * Binds ChangePersonIntro's intro editor and character counter to the views with ids etIntro and
 * tv_number, failing if either is missing. reset sets both fields back to null.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class ChangePersonIntro$$ViewInjector<T extends ChangePersonIntro>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etIntro, "field 'etIntro'");
    target.etIntro = finder.castView(view, R.id.etIntro, "field 'etIntro'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
  }

  @Override public void reset(T target) {
    target.etIntro = null;
    target.tvNumber = null;
  }
}
