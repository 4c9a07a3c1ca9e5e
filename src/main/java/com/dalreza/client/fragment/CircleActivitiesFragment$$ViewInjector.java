/*
 * Binds the two views that CircleActivitiesFragment marks with @InjectView. inject looks each id
 * up in the source view and casts it to the field's type. reset sets both fields back to null, so
 * the fragment no longer holds those views.
 */
package com.dalreza.client.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.circlerefreshlayout.CircleRefreshLayout;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

public class CircleActivitiesFragment$$ViewInjector<T extends com.dalreza.client.fragment.CircleActivitiesFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted description names the field in
    // that failure.
    view = finder.findRequiredView(source, R.id.crlayout, "field 'circleRefreshLayout'");
    target.circleRefreshLayout = (CircleRefreshLayout) finder.castView(view, R.id.crlayout, "field 'circleRefreshLayout'");
    view = finder.findRequiredView(source, R.id.plv_card, "field 'mPullListView'");
    target.mPullListView = (PullToRefreshListView) finder.castView(view, R.id.plv_card, "field 'mPullListView'");
  }

  @Override public void reset(T target) {
    target.circleRefreshLayout = null;
    target.mPullListView = null;
  }
}
