/*
 * Binds ActivitiesFragment's two view fields for ButterKnife. For each field, inject looks up the
 * required view by resource ID in the source and casts it into the target field. reset sets both
 * fields back to null, so the fragment no longer holds those view references.
 */
package com.dalreza.client.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;

public class ActivitiesFragment$$ViewInjector<T extends ActivitiesFragment> implements ButterKnife.Injector<T> {

  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.lv_card, "field 'lvCard'");
    target.lvCard = finder.castView(view, R.id.lv_card, "field 'lvCard'");
  }

  @Override public void reset(T target) {
    target.mRefreshLayout = null;
    target.lvCard = null;
  }
}
