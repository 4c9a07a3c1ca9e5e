/*
 * Binds the views of WeekendsActivitiesForMyListActivity for ButterKnife: inject() looks up five
 * layout ids in the source and stores each cast view in the matching protected field of the
 * target, and reset() clears those same fields. The activity calls inject() right after
 * setContentView and reset() from onDestroy.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.RefreshListView;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

/**
 * 我的活动列表视图注入
 */
public class WeekendsActivitiesForMyListActivity$$ViewInjector<T extends WeekendsActivitiesForMyListActivity> implements ButterKnife.Injector<T>{
  /**
   * findRequiredView fails with the quoted field description when an id is absent, so a layout
   * lacking any of these five ids stops injection. Note the pairing: lv_activities feeds rlvWeek
   * and plv_weeks feeds mPullListView.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_left_title, "field 'tvLeftTitle'");
    target.tvLeftTitle = finder.castView(view, R.id.tv_left_title, "field 'tvLeftTitle'");
    view = finder.findRequiredView(source, R.id.lv_activities, "field 'rlvWeek'");
    target.rlvWeek = finder.castView(view, R.id.lv_activities, "field 'rlvWeek'");
    view = finder.findRequiredView(source, R.id.plv_weeks, "field 'mPullListView'");
    target.mPullListView = finder.castView(view, R.id.plv_weeks, "field 'mPullListView'");
    view = finder.findRequiredView(source, R.id.rl_hint, "field 'rlHint'");
    target.rlHint = finder.castView(view, R.id.rl_hint, "field 'rlHint'");
  }

  /**
   * Nulls exactly the five fields inject() set. The activity's callbacks test mPullListView for
   * null, so after reset they skip their view updates.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.tvLeftTitle = null;
    target.rlvWeek = null;
    target.mPullListView = null;
    target.rlHint = null;
  }
}
