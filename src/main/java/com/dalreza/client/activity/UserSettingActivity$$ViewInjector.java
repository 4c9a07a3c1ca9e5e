/*
 * Binds the five setting rows of UserSettingActivity to their views by id, and releases them
 * again. inject looks up each required view in source, casts it and stores it in the matching
 * field of target. reset sets all five fields back to null.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.RippleView;

public class UserSettingActivity$$ViewInjector<T extends UserSettingActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails with an error that names the field given in the string if the layout
        // has no view with that id.
        view = finder.findRequiredView(source, R.id.rvNewInfo, "field 'rvNewInfo'");
        target.rvNewInfo = finder.castView(view, R.id.rvNewInfo, "field 'rvNewInfo'");
        view = finder.findRequiredView(source, R.id.rvPwd, "field 'rvPwd'");
        target.rvPwd = finder.castView(view, R.id.rvPwd, "field 'rvPwd'");
        view = finder.findRequiredView(source, R.id.rvInvite, "field 'rvInvite'");
        target.rvInvite = finder.castView(view, R.id.rvInvite, "field 'rvInvite'");
        view = finder.findRequiredView(source, R.id.rvAboutUs, "field 'rvAboutUs'");
        target.rvAboutUs = finder.castView(view, R.id.rvAboutUs, "field 'rvAboutUs'");
        view = finder.findRequiredView(source, R.id.rvQuit, "field 'rvQuit'");
        target.rvQuit = finder.castView(view, R.id.rvQuit, "field 'rvQuit'");
    }

    @Override public void reset(T target) {
        target.rvNewInfo = null;
        target.rvPwd = null;
        target.rvInvite = null;
        target.rvAboutUs = null;
        target.rvQuit = null;
    }
}
