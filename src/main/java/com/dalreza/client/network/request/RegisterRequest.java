package com.dalreza.client.network.request;

import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.result.Result;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Registration calls (used through {@code HttpManager.getAdapter()}, no token header).
 */
public interface RegisterRequest {

    /** Occupation tree: items {title, occId, children[{title, occId}]}. */
    @GET("/getOccur")
    void getOccur(Callback<JsonArrayResult> callback);

    /** Asks an SMS code for phone; message holds the code, -9 when the phone is taken. */
    @GET("/register")
    void register(@Query("phone") String phone, @Query("ts") long ts, @Query("sign") String sign,
                  Callback<Result> callback);

    /**
     * Creates the account: phone, plain password, type (callers send 1), extra (callers send ""), city;
     * message holds the token, data the user.
     */
    @GET("/registerConfirm")
    void registerConfirm(@Query("phone") String phone, @Query("password") String password,
                         @Query("type") int type, @Query("extra") String extra, @Query("city") String city,
                         @Query("ts") long ts, @Query("sign") String sign, Callback<JsonResult> callback);
}
