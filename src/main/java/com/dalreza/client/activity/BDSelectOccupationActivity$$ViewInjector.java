/*
 * Looks up the occupation list view and the toolbar in the source by resource id, casts each into
 * the matching field of the target activity, and nulls both fields again on reset.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class BDSelectOccupationActivity$$ViewInjector<T extends BDSelectOccupationActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, so a
        // layout missing either view stops injection.
        view = finder.findRequiredView(source, R.id.lv_occupation, "field 'lvOccupation'");
        target.lvOccupation = finder.castView(view, R.id.lv_occupation, "field 'lvOccupation'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void reset(T target) {
        // Clearing both fields drops the activity's references to its views after teardown.
        target.lvOccupation = null;
        target.toolbar = null;
    }
}
