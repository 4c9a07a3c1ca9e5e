/*
 * Wires the four view fields of CertificationActivity to the layout views with matching ids, and
 * clears them again. inject finds each view in source and casts it to the field's type. reset sets
 * the same four fields back to null.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class CertificationActivity$$ViewInjector<T extends CertificationActivity>
    implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout that lacks any of these ids fails here instead of leaving
   * a null field behind.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_photo_first, "field 'ivPhotoFirst'");
    target.ivPhotoFirst = finder.castView(view, R.id.iv_photo_first, "field 'ivPhotoFirst'");
    view = finder.findRequiredView(source, R.id.iv_photo_second, "field 'ivPhotoSecond'");
    target.ivPhotoSecond = finder.castView(view, R.id.iv_photo_second, "field 'ivPhotoSecond'");
    view = finder.findRequiredView(source, R.id.tv_idcard, "field 'tvIdCard'");
    target.tvIdCard = finder.castView(view, R.id.tv_idcard, "field 'tvIdCard'");
    view = finder.findRequiredView(source, R.id.tv_job, "field 'tvJob'");
    target.tvJob = finder.castView(view, R.id.tv_job, "field 'tvJob'");
  }

  @Override public void reset(T target) {
    target.ivPhotoFirst = null;
    target.ivPhotoSecond = null;
    target.tvIdCard = null;
    target.tvJob = null;
  }
}
