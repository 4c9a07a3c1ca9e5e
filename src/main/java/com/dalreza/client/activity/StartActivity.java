/*
 * Splash screen that reports the device and app version, then routes the user to login or home.
 * onCreate copies saved values into AppConstant and sends the report through LoginRequest.getArea.
 * Whether that call succeeds or fails, the activity waits TIME_DIVIDER ms and then checks the
 * stored token. Without a token it opens LoginPageActivity; with one it fetches the impression
 * status through the shared HttpManager, caches it and opens HomeMainActivity. While the screen is
 * in the foreground it also receives location updates and writes the address and coordinates to
 * SharedPreferencesManager.
 */
package com.dalreza.client.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dalreza.client.R;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ImpressionStatusEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.LoginRequest;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.AppUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.TencentLocationUtils;
import com.dalreza.client.view.widget.CalculateTextSizeView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own TencentLocationListener, so the location callbacks below arrive on this instance
 * between onResume and onPause.
 */
public class StartActivity extends AppCompatActivity implements TencentLocationListener {
    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    private IWXAPI api;
    /**
     * Delay in milliseconds between the version-report reply (or its failure) and the routing
     * decision, giving the splash at least half a second on screen.
     */
    private static final long TIME_DIVIDER = 500;
    private static final long TIME_MAX_DIVIDER = 6 * 1000;
    /**
     * Obtained in onCreate before onResume runs, so startLocation and stopLocation can rely on it
     * being set.
     */
    private TencentLocationManager mLocationManager;
    private String mRequestParams;

    /**
     * Bound by ButterKnife.inject in onCreate and released by ButterKnife.reset in onDestroy, so
     * it is only usable between those two calls.
     */
    @InjectView(R.id.tv_calculate)
    protected CalculateTextSizeView tvCalculate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.inject(this);
        // The same APP_ID is used to create the IWXAPI instance and to register the app with it.
        api = WXAPIFactory.createWXAPI(this, APP_ID,true);
        api.registerApp(APP_ID);
        tvCalculate.setText("你好欢迎光临全新改版的小柠乐APP，我们致力于为企业白领寻找一份在大都市难能可贵的爱情，在这里你可能不会得到你想要的，但是你能明白你想要的");
        // The custom view is given the welcome text and then told to lay it out over two lines.
        tvCalculate.setLineCounts(2);
        mLocationManager = TencentLocationManager.getInstance(this);
        // Coordinates from later updates are reported in the GCJ-02 system, and onLocationChanged
        // stores them unchanged apart from the cast to float.
        mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        // Records that the start screen has been shown at least once.
        SharedPreferencesManager.getInstance().putBoolean("welcome", true);
        // Loads the saved avatar, token and "yulin" value into static fields before any request is
        // made.
        AppConstant.APP_HEADER = SharedPreferencesManager.getInstance().getString("usericon");
        AppConstant.APP_TOKEN = SharedPreferencesManager.getInstance().getString("token");
        AppConstant.APP_YULIN = SharedPreferencesManager.getInstance().getString("yulin");
        long currentTime = System.currentTimeMillis();
        // Unix time in whole seconds, e.g. 12345678 ms gives ts 12345; it is both sent and mixed
        // into the signature.
        int ts = (int) (System.currentTimeMillis() / 1000);
        TelephonyManager tm = (TelephonyManager) StartActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
        String mode = android.os.Build.MODEL;
        // The first argument is a comma-joined device string, e.g. device id "abc", model "X1",
        // version name "2.0" and code 20 give "abc,X1,2.0,20".
        String number = tm.getDeviceId() + ",";
        String model = mode + ",";
        String verName = AppUtil.getVerName(this) + ",";
        int versionCode = AppUtil.getVerCode(this);
        LoginRequest loginRequest = HttpManager.getInstance().getAdapter().create(LoginRequest.class);
        // The signature hashes the two "0" arguments, the timestamp and the key in that order,
        // e.g. ts 12345 gives MD5 of "0012345" followed by the key.
        loginRequest.getArea(number + model + verName + versionCode, "0", "0", ts, MD5Util.MD5("00" + ts + "SIGN_KEY_PLACEHOLDER"), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                Logger.e(jsonResult.toString());
                // The server's versionNum is kept globally; if the installed code is lower, e.g.
                // 19 against 20, an update toast is shown before routing continues.
                AppConstant.VERSION_CODE = jsonResult.getData().get("versionNum").getAsInt();
                if (AppUtil.getVerCode(StartActivity.this) < jsonResult.getData().get("versionNum").getAsInt()) {
                    Toast.makeText(StartActivity.this, "你有新版本可更新，请及时更新", Toast.LENGTH_SHORT).show();
                }
                    // Routing is deferred by TIME_DIVIDER on a new Handler rather than run
                    // directly in the callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An empty stored token means no saved login, so the user goes to
                            // LoginPageActivity and this screen finishes.
                            if (SharedPreferencesManager.getInstance().getString("token").equals("")) {
                                ActivityUtil.gotoActivityWithoutBundle(StartActivity.this, LoginPageActivity.class);
                                finish();
                            } else {
                                HttpManager httpManager = HttpManager.getInstance();
                                int ts = (int) (System.currentTimeMillis() / 1000);
                                // HttpManager is a shared singleton, so its parameter map is
                                // cleared before this request's header, ts and sign are added;
                                // getQueryMap then hands over only those values.
                                httpManager.clearParamMap();
                                httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
                                httpManager.addQueryParam("ts", ts);
                                // This signature hashes only the timestamp and the key, e.g. ts
                                // 12345 gives MD5 of "12345" followed by the key.
                                httpManager.addQueryParam("sign", MD5Util.MD5(ts + "SIGN_KEY_PLACEHOLDER"));
                                httpManager.create().getImpressionStatus(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
                                    @Override
                                    public void success(JsonResult s, Response response) {
                                        super.success(s, response);
                                        Logger.e(s.toString());
                                        // Any other code still leads to HomeMainActivity, just
                                        // without caching the impression status.
                                        if (s.getCode() == ErrorCode.SUCCESS_CODE) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(s.getData().toString());
                                                // The status is always stored; title, image, url and
                                                // age are stored only when it equals 3, and an
                                                // ImpressionStatusEvent is posted after they are
                                                // written.
                                                int userstatus = jsonObject.getInt("status");
                                                SharedPreferencesManager.getInstance().putInt("impression_status", userstatus);
                                                if (userstatus == 3) {
                                                    SharedPreferencesManager.getInstance().putString("impression_title", jsonObject.getString("title"));
                                                    SharedPreferencesManager.getInstance().putString("impression_img", jsonObject.getString("img"));
                                                    SharedPreferencesManager.getInstance().putString("impression_url", jsonObject.getString("url"));
                                                    SharedPreferencesManager.getInstance().putInt("impression_age", jsonObject.getInt("userAge"));
                                                    new EventBusHelper().post(new ImpressionStatusEvent());
                                                }
                                                ActivityUtil.gotoActivityWithoutBundle(StartActivity.this, HomeMainActivity.class);
                                                finish();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            ActivityUtil.gotoActivityWithoutBundle(StartActivity.this, HomeMainActivity.class);
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // A network failure of the status request still opens
                                        // HomeMainActivity.
                                        super.failure(error);
                                        Logger.e(error.toString());
                                        ActivityUtil.gotoActivityWithoutBundle(StartActivity.this, HomeMainActivity.class);
                                        finish();
                                    }
                                });
                            }
                        }
                    }, TIME_DIVIDER);
            }

            // When the version report fails, routing runs the same token check and status request
            // as the success branch, minus the version update and the success-path logging.
            @Override
            public void failure(RetrofitError error) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SharedPreferencesManager.getInstance().getString("token").equals("")) {
                            ActivityUtil.gotoActivityWithoutBundle(StartActivity.this, LoginPageActivity.class);
                            finish();
                        } else {
                            HttpManager httpManager = HttpManager.getInstance();
                            int ts = (int) (System.currentTimeMillis() / 1000);
                            httpManager.clearParamMap();
                            httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
                            httpManager.addQueryParam("ts", ts);
                            httpManager.addQueryParam("sign", MD5Util.MD5(ts + "SIGN_KEY_PLACEHOLDER"));
                            httpManager.create().getImpressionStatus(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
                                @Override
                                public void success(JsonResult s, Response response) {
                                    super.success(s, response);
                                    if (s.getCode() == ErrorCode.SUCCESS_CODE) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s.getData().toString());
                                            int userstatus = jsonObject.getInt("status");
                                            SharedPreferencesManager.getInstance().putInt("impression_status", userstatus);
                                            if (userstatus == 3) {
                                                SharedPreferencesManager.getInstance().putString("impression_title", jsonObject.getString("title"));
                                                SharedPreferencesManager.getInstance().putString("impression_img", jsonObject.getString("img"));
                                                SharedPreferencesManager.getInstance().putString("impression_url", jsonObject.getString("url"));
                                                SharedPreferencesManager.getInstance().putInt("impression_age", jsonObject.getInt("userAge"));
                                                new EventBusHelper().post(new ImpressionStatusEvent());
                                            }
                                            ActivityUtil.gotoActivityWithoutBundle(StartActivity.this, HomeMainActivity.class);
                                            finish();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ActivityUtil.gotoActivityWithoutBundle(StartActivity.this, HomeMainActivity.class);
                                        finish();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    super.failure(error);
                                    Logger.e(error.toString());
                                    ActivityUtil.gotoActivityWithoutBundle(StartActivity.this, HomeMainActivity.class);
                                    finish();
                                }
                            });
                        }
                    }
                }, TIME_DIVIDER);
            }
        });
    }


    /**
     * Releases the views bound in onCreate so tvCalculate is not used after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    /**
     * Location updates start each time the screen becomes visible and are stopped again in
     * onPause, so the listener is not called while paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocation();
    }

    /**
     * Requests an update every 5000 ms with this activity as listener; mRequestParams keeps a text
     * form of the request plus the coordinate type name.
     */
    private void startLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setInterval(5000);
        mLocationManager.requestLocationUpdates(request, this);
        mRequestParams = request.toString() + ", 坐标系="
                + TencentLocationUtils.toString(mLocationManager.getCoordinateType());
    }

    private void stopLocation() {
        mLocationManager.removeUpdates(this);
    }

    /**
     * error and reason are not read; the address and the coordinates are written on every
     * callback.
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // The double longitude and latitude are narrowed to float because they are stored with
        // putFloat.
        float lng = (float) location.getLongitude();
        float lat = (float) location.getLatitude();
        // init is called with this context before getInstance, so the writes below go through an
        // instance set up from this activity.
        SharedPreferencesManager.init(this);
        SharedPreferencesManager.getInstance().putString("location_activity", location.getAddress());
        SharedPreferencesManager.getInstance().putFloat("lng", lng);
        SharedPreferencesManager.getInstance().putFloat("lat", lat);
    }

    /**
     * Status changes from location providers are received but not acted on.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
}
