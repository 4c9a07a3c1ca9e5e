/*
 * Binds ImagePreviewActivity's four annotated views to their ids when ButterKnife.inject runs, and
 * clears them again on reset.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.CustomViewPager;

/**
 * 使用ButterKnife化时的注入器 A injector for ButterKnife
 *
 */
public class ImagePreviewActivity$$ViewInjector<T extends ImagePreviewActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the layout, so each of the four
        // fields is set or injection stops.
        view = finder.findRequiredView(source, R.id.tv_current, "field 'tvCurrent'");
        target.tvCurrent = finder.castView(view, R.id.tv_current, "field 'tvCurrent'");
        view = finder.findRequiredView(source, R.id.tv_total, "field 'tvTotal'");
        target.tvTotal = finder.castView(view, R.id.tv_total, "field 'tvTotal'");
        view = finder.findRequiredView(source, R.id.vp_image, "field 'vpImage'");
        target.vpImage = finder.castView(view, R.id.vp_image, "field 'vpImage'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void reset(T target) {
        // Drops the view references; ImagePreviewActivity calls this through ButterKnife.reset in
        // onDestroy.
        target.tvCurrent = null;
        target.tvTotal = null;
        target.vpImage = null;
        target.toolbar = null;
    }
}
