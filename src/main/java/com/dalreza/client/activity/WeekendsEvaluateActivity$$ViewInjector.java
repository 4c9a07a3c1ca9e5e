/*
 * Binds the views of the comment screen into the fields of a WeekendsEvaluateActivity and clears
 * them again. inject runs when the activity calls ButterKnife.inject, and reset runs when it calls
 * ButterKnife.reset on destroy.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.RefreshListView;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

public class WeekendsEvaluateActivity$$ViewInjector<T extends com.dalreza.client.activity.WeekendsEvaluateActivity> implements ButterKnife.Injector<T> {
    /**
     * Each view is looked up by id as a required view and then cast to the field's type. The
     * quoted field name is used in the error text if a view is missing or has the wrong type. The
     * list field rlv_weeks is bound to R.id.lv_card, and mPullListView is bound to R.id.plv_reply.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.lv_card, "field 'rlv_weeks'");
        target.rlv_weeks = finder.castView(view, R.id.lv_card, "field 'rlv_weeks'");
        view = finder.findRequiredView(source, R.id.plv_reply, "field 'mPullListView'");
        target.mPullListView = finder.castView(view, R.id.plv_reply, "field 'mPullListView'");
        view = finder.findRequiredView(source, R.id.rl_input, "field 'rlInput'");
        target.rlInput = finder.castView(view, R.id.rl_input, "field 'rlInput'");
        view = finder.findRequiredView(source, R.id.llMsg, "field 'llMsg'");
        target.llMsg = finder.castView(view, R.id.llMsg, "field 'llMsg'");
        view = finder.findRequiredView(source, R.id.et_message, "field 'etMessage'");
        target.etMessage = finder.castView(view, R.id.et_message, "field 'etMessage'");
        view = finder.findRequiredView(source, R.id.rl_hint, "field 'rlHint'");
        target.rlHint = finder.castView(view, R.id.rl_hint, "field 'rlHint'");
    }

    /**
     * Sets all seven bound fields to null so the activity no longer holds its views, which means
     * code that runs after this must check them for null.
     */
    @Override public void reset(T target) {
        target.toolbar = null;
        target.rlv_weeks = null;
        target.mPullListView = null;
        target.rlInput = null;
        target.llMsg = null;
        target.etMessage = null;
        target.rlHint = null;
    }
}
