package com.dalreza.client.network.request;

import com.dalreza.client.network.result.JsonResult;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Start-up and login calls (used through {@code HttpManager.getAdapter()}, no token header).
 */
public interface LoginRequest {

    /**
     * Device report at start; deviceInfo = IMEI,model,versionName,versionCode; lng / lat are the position
     * ("0" when unknown). data holds the newest versionNum.
     */
    @GET("/getArea")
    void getArea(@Query("deviceInfo") String deviceInfo, @Query("lng") String lng, @Query("lat") String lat,
                 @Query("ts") int ts, @Query("sign") String sign, Callback<JsonResult> callback);

    /** Login with phone and MD5 of the password; message holds the token, data the user. */
    @GET("/login")
    void login(@Query("phone") String phone, @Query("password") String password, @Query("ts") long ts,
               @Query("sign") String sign, Callback<JsonResult> callback);

    /** Login with a WeChat auth code; answers as login. */
    @GET("/WXLogin")
    void WXLogin(@Query("code") String code, @Query("ts") long ts, @Query("sign") String sign,
                 Callback<JsonResult> callback);
}
