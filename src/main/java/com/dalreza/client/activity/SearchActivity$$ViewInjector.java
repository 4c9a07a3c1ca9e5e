/*
 * Binds each view field of a SearchActivity to its layout view and clears those fields again.
 * inject looks up seven ids in the source, checks each view's type and stores it on the target.
 * reset nulls the same seven fields, so inject comes first and reset belongs at teardown.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class SearchActivity$$ViewInjector<T extends com.dalreza.client.activity.SearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // without one of these ids stops injection at that view.
    view = (View) finder.findRequiredView(source, R.id.search_toolbar, "field 'toolbar'");
    // castView checks the found view against the field's type before the assignment.
    target.toolbar = (Toolbar) finder.castView(view, R.id.search_toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) finder.castView(view, R.id.ll_back, "field 'llBack'");
    view = (View) finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = (ImageView) finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = (View) finder.findRequiredView(source, R.id.rl_search, "field 'rlSearch'");
    target.rlSearch = (RelativeLayout) finder.castView(view, R.id.rl_search, "field 'rlSearch'");
    view = (View) finder.findRequiredView(source, R.id.et_yulin, "field 'etYulin'");
    target.etYulin = (EditText) finder.castView(view, R.id.et_yulin, "field 'etYulin'");
    view = (View) finder.findRequiredView(source, R.id.lv_friends, "field 'lvFriends'");
    target.lvFriends = (ListView) finder.castView(view, R.id.lv_friends, "field 'lvFriends'");
    view = (View) finder.findRequiredView(source, R.id.ll_search, "field 'llSearch'");
    target.llSearch = (LinearLayout) finder.castView(view, R.id.ll_search, "field 'llSearch'");
  }

  @Override public void reset(T target) {
    // Nulling drops the activity's references to its views once the layout is no longer in use.
    target.toolbar = null;
    target.llBack = null;
    target.ivSearch = null;
    target.rlSearch = null;
    target.etYulin = null;
    target.lvFriends = null;
    target.llSearch = null;
  }
}
