/*
 * Binds mapView from R.id.mapview, with findRequiredView failing if the layout lacks it, and reset
 * sets the field back to null.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.tencent.tencentmap.mapsdk.map.MapView;
import com.dalreza.client.R;

public class WeekendsMapForTencentActivity$$ViewInjector<T extends WeekendsMapForTencentActivity> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mapview, "field 'mapView'");
        target.mapView = finder.castView(view, R.id.mapview, "field 'mapView'");
    }

    @Override public void reset(T target) {
        target.mapView = null;
    }
}
