/*
 * Binds the activity's views: it finds the required news list view and stores it in `listView`,
 * and gives the return button a click listener that calls `returnTo`. `reset` clears `listView` so
 * the activity stops holding that view after teardown.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.RefreshListView;

public class NewsInfoListActivity$$ViewInjector<T extends NewsInfoListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_news_infomation, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_news_infomation, "field 'listView'");
    view = finder.findRequiredView(source, R.id.rl_return, "method 'returnTo'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so a fast double tap calls `returnTo` only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.returnTo();
        }
      });
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
