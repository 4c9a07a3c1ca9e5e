/*
 * Binds the activity's six view fields to views found by id in the given source, and clears them
 * again on reset. inject looks up each id as a required view and casts it to its field's type.
 * reset sets the same fields back to null so the activity stops holding the views.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.SideBar;

public class AddFriendsToGroupChatActivity$$ViewInjector<T extends AddFriendsToGroupChatActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each view is cast right after it is found,
        // before the next id overwrites it.
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.lv_country, "field 'listView'");
        target.listView = finder.castView(view, R.id.lv_country, "field 'listView'");
        view = finder.findRequiredView(source, R.id.pb_more, "field 'pbMore'");
        target.pbMore = finder.castView(view, R.id.pb_more, "field 'pbMore'");
        view = finder.findRequiredView(source, R.id.sidrbar, "field 'sideBar'");
        target.sideBar = finder.castView(view, R.id.sidrbar, "field 'sideBar'");
        view = finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
        target.dialog = finder.castView(view, R.id.dialog, "field 'dialog'");
        view = finder.findRequiredView(source, R.id.ll_complete, "field 'llComplete'");
        target.llComplete = finder.castView(view, R.id.ll_complete, "field 'llComplete'");
    }

    /**
     * Called through ButterKnife.reset in the activity's onDestroy; it nulls the same six fields
     * that inject sets.
     */
    @Override
    public void reset(T target) {
        target.toolbar = null;
        target.listView = null;
        target.pbMore = null;
        target.sideBar = null;
        target.dialog = null;
        target.llComplete = null;
    }
}
