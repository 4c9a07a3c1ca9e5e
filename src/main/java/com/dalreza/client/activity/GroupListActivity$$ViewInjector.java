/*
 * Binds the progress bar, group list and toolbar of GroupListActivity. inject finds each required
 * view by id in the source and casts it into the target's field, failing with the quoted field
 * name if one is missing. reset nulls all three so the activity no longer references them after
 * ButterKnife.reset in onDestroy.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class GroupListActivity$$ViewInjector<T extends com.dalreza.client.activity.GroupListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pb_more, "field 'pbMore'");
    target.pbMore = (ProgressBar) finder.castView(view, R.id.pb_more, "field 'pbMore'");
    view = finder.findRequiredView(source, R.id.lv_group, "field 'lvGroup'");
    target.lvGroup = (ListView) finder.castView(view, R.id.lv_group, "field 'lvGroup'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void reset(T target) {
    target.pbMore = null;
    target.lvGroup = null;
    target.toolbar = null;
  }
}
