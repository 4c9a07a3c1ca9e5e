/*
 * Binds the two ripple views and the two mark images of a UserEmotionalActivity from its layout
 * and clears them again. Each id is looked up as a required view, cast to the field's type and
 * assigned.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.RippleView;

public class UserEmotionalActivity$$ViewInjector<T extends com.dalreza.client.activity.UserEmotionalActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup fails with the quoted field name when the id is absent or has the wrong type.
   * Otherwise the cast view is stored in the matching field of target.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_single, "field 'rvSingle'");
    target.rvSingle = (RippleView) finder.castView(view, R.id.rv_single, "field 'rvSingle'");
    view = finder.findRequiredView(source, R.id.rv_love, "field 'rvLove'");
    target.rvLove = (RippleView) finder.castView(view, R.id.rv_love, "field 'rvLove'");
    view = finder.findRequiredView(source, R.id.iv_select_single, "field 'ivSingle'");
    target.ivSingle = (ImageView) finder.castView(view, R.id.iv_select_single, "field 'ivSingle'");
    view = finder.findRequiredView(source, R.id.iv_select_love, "field 'ivLove'");
    target.ivLove = (ImageView) finder.castView(view, R.id.iv_select_love, "field 'ivLove'");
  }

  /**
   * Nulls the four fields that inject set.
   */
  @Override public void reset(T target) {
    target.rvSingle = null;
    target.rvLove = null;
    target.ivSingle = null;
    target.ivLove = null;
  }
}
