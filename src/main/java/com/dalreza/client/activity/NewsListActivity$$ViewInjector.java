/*
 * Binds NewsListActivity's refresh layout, list and title views. inject looks each one up by
 * resource id in the given source, lets the finder fail when one is missing, and casts it to the
 * field's type. reset nulls the same three fields.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class NewsListActivity$$ViewInjector<T extends com.dalreza.client.activity.NewsListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.lv_ar, "field 'lvAr'");
    target.lvAr = finder.castView(view, R.id.lv_ar, "field 'lvAr'");
    view = finder.findRequiredView(source, R.id.tv_left_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_left_title, "field 'tvTitle'");
  }

  /**
   * Runs when the activity calls ButterKnife.reset in onDestroy. After that, callbacks still in
   * flight must not touch these fields unchecked.
   */
  @Override public void reset(T target) {
    target.mRefreshLayout = null;
    target.lvAr = null;
    target.tvTitle = null;
  }
}
