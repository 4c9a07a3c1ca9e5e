/*
 * Fills GiftRecommendActivity's four @InjectView fields from its layout and empties them again.
 * inject finds each id as a required view and casts it to the field's type. reset nulls the same
 * fields, so after ButterKnife.reset in onDestroy the activity's reply handler sees lvGift as null
 * and drops a late server answer.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

/**
 * Binds GiftRecommendActivity's toolbar, title, gift list and empty hint to their layout ids.
 */
public class GiftRecommendActivity$$ViewInjector<T extends GiftRecommendActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.lv_gift, "field 'lvGift'");
    target.lvGift = finder.castView(view, R.id.lv_gift, "field 'lvGift'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.tvTitle = null;
    target.lvGift = null;
    target.tvEmpty = null;
  }
}
