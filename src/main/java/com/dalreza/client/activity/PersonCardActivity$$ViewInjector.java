/*
 * Binds the four views of the PersonCardActivity layout to its fields and clears them again.
 * inject looks up each required id in the source, casts the view to the field's type and assigns
 * it. reset sets the same four fields back to null, so the activity must not use them after reset.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.RefreshListView;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

public class PersonCardActivity$$ViewInjector<T extends PersonCardActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in that error. Each castView call gets the same id and text for its own error.
    view = finder.findRequiredView(source, R.id.lv_card, "field 'lvCard'");
    target.lvCard = finder.castView(view, R.id.lv_card, "field 'lvCard'");
    view = finder.findRequiredView(source, R.id.plv_card, "field 'mPullListView'");
    target.mPullListView = finder.castView(view, R.id.plv_card, "field 'mPullListView'");
    view = finder.findRequiredView(source, R.id.tv_left_title, "field 'tvLeft'");
    target.tvLeft = finder.castView(view, R.id.tv_left_title, "field 'tvLeft'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void reset(T target) {
    target.lvCard = null;
    target.mPullListView = null;
    target.tvLeft = null;
    target.toolbar = null;
  }
}
