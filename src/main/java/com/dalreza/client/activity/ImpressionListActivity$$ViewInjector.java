/*
 * Connects three views from the inflated layout to the fields of ImpressionListActivity, and later
 * disconnects them. inject looks up each id as a required view and casts it to the field's type.
 * reset sets the same fields back to null. ButterKnife.reset in the activity's onDestroy reaches
 * reset, so any network callback that arrives later finds mRefreshLayout null.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;

public class ImpressionListActivity$$ViewInjector<T extends ImpressionListActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_left_title, "field 'tvLeftTitle'");
        target.tvLeftTitle = (TextView) finder.castView(view, R.id.tv_left_title, "field 'tvLeftTitle'");
        view = finder.findRequiredView(source, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
        target.mRefreshLayout = (BGARefreshLayout) finder.castView(view, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.lv_ar, "field 'lvAr'");
        target.lvAr = (ListView) finder.castView(view, R.id.lv_ar, "field 'lvAr'");
    }

    /**
     * Nulls only the three fields that inject assigned. The activity's other views, such as the
     * footer widgets, are not touched.
     */
    @Override public void reset(T target) {
        target.tvLeftTitle = null;
        target.mRefreshLayout = null;
        target.lvAr = null;
    }
}
