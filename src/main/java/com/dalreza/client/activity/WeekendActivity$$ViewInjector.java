/*
 * Binds the toolbar and both list views of WeekendActivity by id, and clears them on reset.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.RefreshListView;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

public class WeekendActivity$$ViewInjector<T extends WeekendActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        // Field names differ from the ids here: lv_activities fills rlvWeek and plv_weeks fills
        // mPullListView, so renaming an id or a field means changing both the lookup and the
        // string.
        view = finder.findRequiredView(source, R.id.lv_activities, "field 'rlvWeek'");
        target.rlvWeek = finder.castView(view, R.id.lv_activities, "field 'rlvWeek'");
        view = finder.findRequiredView(source, R.id.plv_weeks, "field 'mPullListView'");
        target.mPullListView = finder.castView(view, R.id.plv_weeks, "field 'mPullListView'");
    }

    /**
     * Nulls each field that inject set.
     */
    @Override public void reset(T target) {
        target.toolbar = null;
        target.rlvWeek = null;
        target.mPullListView = null;
    }
}
