/*
 * Binds six views of an AttentionFriendActivity through ButterKnife: a list, a side bar, a view
 * held in the field dialog, a title, a progress bar and the toolbar. inject resolves each id as
 * required and casts it to the field's type, throwing if a view is absent or has the wrong type.
 * reset nulls the same six fields.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.SideBar;

public class AttentionFriendActivity$$ViewInjector<T extends AttentionFriendActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_country, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_country, "field 'listView'");
    view = finder.findRequiredView(source, R.id.sidrbar, "field 'sideBar'");
    target.sideBar = finder.castView(view, R.id.sidrbar, "field 'sideBar'");
    view = finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
    target.dialog = finder.castView(view, R.id.dialog, "field 'dialog'");
    // The tvTitle field takes the view with id tv_catalog, not one called tv_title, so a layout
    // change must keep that id.
    view = finder.findRequiredView(source, R.id.tv_catalog, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_catalog, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.pb_more, "field 'pbMore'");
    target.pbMore = finder.castView(view, R.id.pb_more, "field 'pbMore'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Leaves all six view fields null, so any code that touches them afterwards needs a new inject
   * first.
   */
  @Override public void reset(T target) {
    target.listView = null;
    target.sideBar = null;
    target.dialog = null;
    target.tvTitle = null;
    target.pbMore = null;
    target.toolbar = null;
  }
}
