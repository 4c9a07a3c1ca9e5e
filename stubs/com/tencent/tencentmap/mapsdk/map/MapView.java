/*
 * Stand-in for the Tencent map SDK's map view (com.tencent.tencentmap.mapsdk.map), written from
 * WeekendsMapForTencentActivity. Map rendering is not rebuilt: this is a plain view (a light grey
 * FrameLayout) that holds the TencentMap and its UiSettings and lists the titles of the markers
 * whose info window is shown. The lifecycle calls are taken as the activity forwards them; after
 * onDestroy the labels are gone.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final TencentMap map = new TencentMap(this);
    private final UiSettings uiSettings = new UiSettings();
    private final LinearLayout labels;
    private final List<Marker> labelled = new ArrayList<>();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#E8E8E8"));
        labels = new LinearLayout(context);
        labels.setOrientation(LinearLayout.VERTICAL);
        addView(labels, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TencentMap getMap() {
        return map;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    void showLabel(Marker marker) {
        if (labelled.contains(marker)) {
            return;
        }
        labelled.add(marker);
        TextView label = new TextView(getContext());
        label.setText(marker.getTitle());
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        labels.addView(label);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The view holds no saved map state to restore.
    }

    public void onResume() {
        // Nothing is drawn continuously, so there is nothing to resume.
    }

    public void onPause() {
        // Nothing is drawn continuously, so there is nothing to pause.
    }

    public void onStop() {
        // Nothing is drawn continuously, so there is nothing to stop.
    }

    public void onDestroy() {
        labelled.clear();
        labels.removeAllViews();
    }
}
