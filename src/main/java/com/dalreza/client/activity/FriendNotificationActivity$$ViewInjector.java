/*
 * Binds FriendNotificationActivity's notification list and toolbar by resource id through
 * ButterKnife's Finder. It nulls both fields on reset, and a missing id throws during inject.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class FriendNotificationActivity$$ViewInjector<T extends FriendNotificationActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_notification, "field 'lvNotification'");
        target.lvNotification = finder.castView(view, R.id.lv_notification, "field 'lvNotification'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void reset(T target) {
        target.lvNotification = null;
        target.toolbar = null;
    }
}
