/*
 * Binds NewsNoticeActivity's plain list, pull-to-refresh list and toolbar. inject finds each view
 * by resource id in the source, lets the finder fail when one is absent, and casts it to the
 * field's type. reset clears all three fields to null.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class NewsNoticeActivity$$ViewInjector<T extends com.dalreza.client.activity.NewsNoticeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_news, "field 'lvNews'");
    target.lvNews = finder.castView(view, R.id.lv_news, "field 'lvNews'");
    view = finder.findRequiredView(source, R.id.plv_news, "field 'mPullListView'");
    target.mPullListView = finder.castView(view, R.id.plv_news, "field 'mPullListView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Reached through ButterKnife.reset in onDestroy. The activity's other views, which are not
   * injected, are left alone.
   */
  @Override public void reset(T target) {
    target.lvNews = null;
    target.mPullListView = null;
    target.toolbar = null;
  }
}
