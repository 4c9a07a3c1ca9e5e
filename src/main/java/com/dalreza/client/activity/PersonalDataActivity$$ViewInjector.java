/*
 * Binds the thirteen view fields of PersonalDataActivity and clears them again. inject looks up
 * each id in source through the finder, casts the view to the field's type and assigns it, and
 * reset sets the same fields back to null. PersonalDataActivity reaches these through
 * ButterKnife.inject in onCreate and ButterKnife.reset in onDestroy.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.MaterialRippleLayout;

/**
 * T may be PersonalDataActivity or any subclass, since only the inherited fields are assigned.
 */
public class PersonalDataActivity$$ViewInjector<T extends com.dalreza.client.activity.PersonalDataActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for all lookups, and each view is cast and stored before the next find.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) finder.castView(view, R.id.ll_back, "field 'llBack'");
    view = finder.findRequiredView(source, R.id.mrlChangeHeader, "field 'mrlChangeHeader'");
    target.mrlChangeHeader = (MaterialRippleLayout) finder.castView(view, R.id.mrlChangeHeader, "field 'mrlChangeHeader'");
    view = finder.findRequiredView(source, R.id.mrlChangeName, "field 'mrlChangeName'");
    target.mrlChangeName = (MaterialRippleLayout) finder.castView(view, R.id.mrlChangeName, "field 'mrlChangeName'");
    view = finder.findRequiredView(source, R.id.mrlChangeSex, "field 'mrlChangeSex'");
    target.mrlChangeSex = (MaterialRippleLayout) finder.castView(view, R.id.mrlChangeSex, "field 'mrlChangeSex'");
    view = finder.findRequiredView(source, R.id.mrlIntroduction, "field 'mrlIntroduction'");
    target.mrlIntroduction = (MaterialRippleLayout) finder.castView(view, R.id.mrlIntroduction, "field 'mrlIntroduction'");
    // Field names need not follow the id: mrlAuthentication fills mrlAuth here, and iv_userImg
    // fills ivHeader below.
    view = finder.findRequiredView(source, R.id.mrlAuthentication, "field 'mrlAuth'");
    target.mrlAuth = (MaterialRippleLayout) finder.castView(view, R.id.mrlAuthentication, "field 'mrlAuth'");
    view = finder.findRequiredView(source, R.id.iv_userImg, "field 'ivHeader'");
    target.ivHeader = (ImageView) finder.castView(view, R.id.iv_userImg, "field 'ivHeader'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_user_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_user_sex, "field 'tvSex'");
    target.tvSex = (TextView) finder.castView(view, R.id.tv_user_sex, "field 'tvSex'");
    view = finder.findRequiredView(source, R.id.tv_Yulin_numble, "field 'tvYulin'");
    target.tvYulin = (TextView) finder.castView(view, R.id.tv_Yulin_numble, "field 'tvYulin'");
    view = finder.findRequiredView(source, R.id.tv_introduction, "field 'tvIntro'");
    target.tvIntro = (TextView) finder.castView(view, R.id.tv_introduction, "field 'tvIntro'");
    view = finder.findRequiredView(source, R.id.tv_auth, "field 'tvAuth'");
    target.tvAuth = (TextView) finder.castView(view, R.id.tv_auth, "field 'tvAuth'");
  }

  /**
   * Nulls all thirteen fields assigned by inject, so any later use of them in the activity, such
   * as a late network callback, sees null.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.llBack = null;
    target.mrlChangeHeader = null;
    target.mrlChangeName = null;
    target.mrlChangeSex = null;
    target.mrlIntroduction = null;
    target.mrlAuth = null;
    target.ivHeader = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvYulin = null;
    target.tvIntro = null;
    target.tvAuth = null;
  }
}
