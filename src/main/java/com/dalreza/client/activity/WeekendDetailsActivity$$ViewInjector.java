/*
 * Fills WeekendDetailsActivity's five view fields from its inflated layout by id, and nulls them
 * all on reset so the activity drops its views.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

/**
 * Binds WeekendDetailsActivity's toolbar, title, list, price and sign-up button to their layout ids.
 */
public class WeekendDetailsActivity$$ViewInjector<T extends WeekendDetailsActivity> implements ButterKnife.Injector<T> {
  /**
   * Runs from ButterKnife.inject in onCreate, before lvDetails gets its adapter; every lookup is
   * required, so a layout lacking one of these ids fails here.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.lv_details, "field 'lvDetails'");
    target.lvDetails = finder.castView(view, R.id.lv_details, "field 'lvDetails'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tv_singup, "field 'tvSingUp'");
    target.tvSingUp = finder.castView(view, R.id.tv_singup, "field 'tvSingUp'");
  }

  /**
   * Called through ButterKnife.reset in onDestroy; the success callback's null check on lvDetails
   * then skips a late answer.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.tvTitle = null;
    target.lvDetails = null;
    target.tvMoney = null;
    target.tvSingUp = null;
  }
}
