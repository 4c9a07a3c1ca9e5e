/*
 * Fills ForumDetailActivity's four injected fields from the source view when ButterKnife.inject
 * runs, and nulls them again on ButterKnife.reset. Each id is resolved with findRequiredView,
 * which fails at inject time when the layout lacks it. castView then converts the view to the
 * field's declared type, so a layout change that drops or retypes one of these ids breaks inject.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

/**
 * ButterKnife binder for ForumDetailActivity (the build runs without the annotation processor).
 * Every lookup is required; the fields must stay non-private in the activity.
 */
public class ForumDetailActivity$$ViewInjector<T extends ForumDetailActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_delete_forum, "field 'tvDeleteForum'");
        target.tvDeleteForum = finder.castView(view, R.id.tv_delete_forum, "field 'tvDeleteForum'");
        view = finder.findRequiredView(source, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.lv_forum, "field 'lvForum'");
        target.lvForum = finder.castView(view, R.id.lv_forum, "field 'lvForum'");
    }

    @Override
    public void reset(T target) {
        target.tvTitle = null;
        target.tvDeleteForum = null;
        target.mRefreshLayout = null;
        target.lvForum = null;
    }
}
