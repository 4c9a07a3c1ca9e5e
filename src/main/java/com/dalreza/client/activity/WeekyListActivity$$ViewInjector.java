/*
 * Binds the pull-to-refresh container and the article ListView of WeekyListActivity by resource
 * id, failing at once if either is missing or has another type; reset nulls both, and the
 * activity's network callbacks check for that null.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;

public class WeekyListActivity$$ViewInjector<T extends WeekyListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = (BGARefreshLayout) finder.castView(view, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.lv_ar, "field 'lvAr'");
    target.lvAr = (ListView) finder.castView(view, R.id.lv_ar, "field 'lvAr'");
  }

  @Override public void reset(T target) {
    target.mRefreshLayout = null;
    target.lvAr = null;
  }
}
