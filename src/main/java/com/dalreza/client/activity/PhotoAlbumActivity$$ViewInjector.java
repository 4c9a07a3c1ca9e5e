/*
 * Binds PhotoAlbumActivity's two view fields for ButterKnife: inject finds each required view by
 * id in the source and casts it to the field's type, and reset sets both fields back to null.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.RefreshListView;

public class PhotoAlbumActivity$$ViewInjector<T extends com.dalreza.client.activity.PhotoAlbumActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field in the error ButterKnife raises when the id is missing
        // from the layout.
        view = (View) finder.findRequiredView(source, R.id.lv_album, "field 'lvAllbum'");
        target.lvAllbum = (RefreshListView) finder.castView(view, R.id.lv_album, "field 'lvAllbum'");
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override public void reset(T target) {
        target.lvAllbum = null;
        target.toolbar = null;
    }
}
