/*
 * Looks up the coordinates of an address passed in the intent with the Tencent search service and
 * shows it on a Tencent map, next to a second marker read from shared preferences. onCreate reads
 * the extras and starts geocoder. Its success callback centres the map, sets zoom and UI options
 * and adds both markers. When the service answers with its no-result message, the address is
 * replaced by a fixed district and geocoder runs again. Each lifecycle method passes its event to
 * mapView, which needs its own onCreate, onResume, onPause, onStop and onDestroy calls.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.UiSettings;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.utils.Logger;

import org.apache.http.Header;

public class WeekendsMapForTencentActivity extends BaseActivity {
    @InjectView(R.id.mapview)
    protected MapView mapView;

    private TencentMap tencentMap;
    /**
     * Hold the location found for address. Both are set in the success callback.
     */
    private float lng;
    private float lat;
    private int oeyId;
    private boolean fromMyWeeks = false;
    private String address = "";
    /**
     * Sent as the search region. Nothing in this class changes it from the empty string.
     */
    private String region = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tencent_map);
        ButterKnife.inject(this);
        // Must come after ButterKnife.inject, because mapView is null until injection.
        mapView.onCreate(savedInstanceState);

        if (getIntent().hasExtra("oeyId")) {
            oeyId = getIntent().getIntExtra("oeyId", oeyId);
        }

        if (getIntent().hasExtra("fromMyWeeks")) {
            fromMyWeeks = getIntent().getBooleanExtra("fromMyWeeks", fromMyWeeks);
        }

        if (getIntent().hasExtra("address")) {
            address = getIntent().getStringExtra("address");
        }
        Logger.e(oeyId + address);

        geocoder();//地址解析
    }

    /**
     * Starts an asynchronous lookup of address and returns at once. The map is set up only when
     * onSuccess runs.
     */
    private void geocoder() {
        TencentSearch tencentSearch = new TencentSearch(this);
        Address2GeoParam param = new Address2GeoParam()
                .address(address)
                .region(region);
        tencentSearch.address2geo(param, new HttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, BaseObject object) {
                        // Stops when there is no result or when the view was already released by
                        // ButterKnife.reset in onDestroy.
                        if (object == null || mapView == null) {
                            return;
                        }
                        // Assumes the result of address2geo is an Address2GeoResultObject, and
                        // reads the location from its result.
                        Address2GeoResultObject obj = (Address2GeoResultObject) object;
                        lng = obj.result.location.lng;
                        lat = obj.result.location.lat;

                        Logger.e("定位" + obj.result.location.toString());
                        tencentMap = mapView.getMap();
                        tencentMap.setCenter(new LatLng(lat, lng));
                        //设置初始放大级别
                        tencentMap.setZoom(15);

                        // use UISettings class to control the MapView style
                        UiSettings uiSettings = mapView.getUiSettings();
                        uiSettings.setLogoPosition(4);
                        uiSettings.setScaleViewPosition(2);
                        uiSettings.setZoomGesturesEnabled(true);

                        // add a marker
                        LatLng addressLocation = new LatLng(lat, lng);
                        // First marker: the geocoded address, titled with the address text and
                        // centred on the point by the 0.5 anchors.
                        Marker marker = tencentMap.addMarker(new MarkerOptions()
                                .position(addressLocation).title(address)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory
                                        .defaultMarker()).draggable(true));
                        marker.showInfoWindow();//自动显示标题文字(Title)

                        // These locals shadow the lng and lat fields, so the fields keep the
                        // geocoded point while the second marker uses the saved coordinates and
                        // the location_activity title.
                        float lng = SharedPreferencesManager.getInstance().getFloat("lng");
                        float lat = SharedPreferencesManager.getInstance().getFloat("lat");
                        String loc = SharedPreferencesManager.getInstance().getString("location_activity");
                        LatLng location = new LatLng(lat, lng);
                        Marker mar = tencentMap.addMarker(new MarkerOptions()
                                .position(location).title(loc)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory
                                        .defaultMarker()).draggable(true));
                        mar.showInfoWindow();//自动显示标题文字(Title)
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                        Logger.e("定为结果：" + message);
                        // Only this exact message triggers the retry with the default district.
                        // Every other failure is only logged.
                        if (message.equals("查询无结果")) {
                            Toast.makeText(WeekendsMapForTencentActivity.this, "定位不到此地址，请与活动负责人联系！", Toast.LENGTH_LONG).show();

                            //默认定位深圳市南山区
                            address = "深圳市南山区";
                            geocoder();//地址解析
                        }
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        // Runs before ButterKnife.reset, because reset sets mapView to null.
        mapView.onDestroy();
        super.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Destroys the map and finishes the screen, and returns true so the default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mapView.onDestroy();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
