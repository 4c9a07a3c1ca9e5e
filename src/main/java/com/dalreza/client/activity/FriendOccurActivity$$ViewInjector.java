/*
 * Binds the occupation list and toolbar of FriendOccurActivity: inject finds each view by id in
 * the source and casts it into the matching field, and reset clears both fields so the activity no
 * longer references them.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class FriendOccurActivity$$ViewInjector<T extends com.dalreza.client.activity.FriendOccurActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the layout has no view
    // with this id.
    view = finder.findRequiredView(source, R.id.lv_occupation, "field 'lvOccupation'");
    target.lvOccupation = (ListView) finder.castView(view, R.id.lv_occupation, "field 'lvOccupation'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void reset(T target) {
    target.lvOccupation = null;
    target.toolbar = null;
  }
}
