/*
 * Binds ShowFriendActivity's return bar, friend ListView and Toolbar to its fields by id.
 * findRequiredView is passed each field's name to describe a missing view, and reset clears all
 * three fields so the activity no longer holds its views.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class ShowFriendActivity$$ViewInjector<T extends ShowFriendActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llreturn, "field 'llReturn'");
    target.llReturn = finder.castView(view, R.id.llreturn, "field 'llReturn'");
    view = finder.findRequiredView(source, R.id.lv_showfriend, "field 'lvShowfriend'");
    target.lvShowfriend = finder.castView(view, R.id.lv_showfriend, "field 'lvShowfriend'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Reached from the activity's onDestroy through ButterKnife.reset.
   */
  @Override public void reset(T target) {
    target.llReturn = null;
    target.lvShowfriend = null;
    target.toolbar = null;
  }
}
