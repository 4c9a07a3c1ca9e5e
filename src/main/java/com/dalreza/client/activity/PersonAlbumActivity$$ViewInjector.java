/*
 * Binds the album list and toolbar from the layout into a PersonAlbumActivity's fields, failing if
 * either id is missing, and nulls both again on reset.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.RefreshListView;

public class PersonAlbumActivity$$ViewInjector<T extends com.dalreza.client.activity.PersonAlbumActivity> implements ButterKnife.Injector<T> {

    /**
     * Each view is looked up as required and then cast to the field's type; the quoted field name
     * only labels the error.
     */
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_album, "field 'lvAllbum'");
        target.lvAllbum = finder.castView(view, R.id.lv_album, "field 'lvAllbum'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override public void reset(T target) {
        target.lvAllbum = null;
        target.toolbar = null;
    }
}
