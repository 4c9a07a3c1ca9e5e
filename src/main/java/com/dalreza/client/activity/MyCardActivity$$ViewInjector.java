/*
 * Binds three views found in a source to fields of a MyCardActivity target through a ButterKnife
 * finder; inject looks each up by id as required, casts it to the field's type and assigns it,
 * while reset nulls the same fields.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;

public class MyCardActivity$$ViewInjector<T extends com.dalreza.client.activity.MyCardActivity> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name identifies the binding in the error raised when the id is absent.
    view = finder.findRequiredView(source, R.id.tv_left_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_left_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.lv_card, "field 'lvCard'");
    target.lvCard = finder.castView(view, R.id.lv_card, "field 'lvCard'");
  }

  /**
   * Clears exactly the three fields inject set.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.mRefreshLayout = null;
    target.lvCard = null;
  }
}
