package com.dalreza.client.network.request;

import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.result.Result;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Profile, password and upload calls (used through {@code HttpManager.getAdapter()}).
 */
public interface ChangeInfoRequest {

    /** Resets the password of phone to the plain password (forgotten password). */
    @GET("/SetupPassword")
    void SetupPassword(@Query("phone") String phone, @Query("password") String password, @Query("ts") int ts,
                       @Query("sign") String sign, Callback<Result> callback);

    /** Uploads a new avatar; message holds its URL. */
    @Multipart
    @POST("/changeHeadImage")
    void changeHeadImage(@Part("token") String token, @Part("file") TypedFile file, @Part("ts") Integer ts,
                         @Part("sign") String sign, Callback<JsonResult> callback);

    /** Sets the user's labels; labelIds = comma-joined label ids. */
    @GET("/changeLabel")
    void changeLabel(@Query("token") String token, @Query("labelIds") String labelIds, @Query("ts") int ts,
                     @Query("sign") String sign, Callback<Result> callback);

    /** Changes the password: oldPassword as MD5, newPassword plain, ts = a nonce. */
    @GET("/changePassword")
    void changePassword(@Query("token") String token, @Query("oldPassword") String oldPassword,
                        @Query("newPassword") String newPassword, @Query("ts") int ts,
                        @Query("sign") String sign, Callback<Result> callback);

    /** Sets the signature text (sign is the request signature). */
    @GET("/changeSign")
    void changeSign(@Query("token") String token, @Query("signature") String signature, @Query("ts") int ts,
                    @Query("sign") String sign, Callback<Result> callback);

    /** Asks an SMS code for phone (forgotten password); message holds the code. */
    @GET("/getCode")
    void getCode(@Query("phone") String phone, @Query("ts") int ts, @Query("sign") String sign,
                 Callback<Result> callback);

    /** Label catalog: items {labelId, labelName}. */
    @GET("/getTabList")
    void getTabList(@Query("token") String token, @Query("ts") int ts, @Query("sign") String sign,
                    Callback<JsonArrayResult> callback);

    /** Uploads a certification image; message holds its URL. */
    @Multipart
    @POST("/uploadImage")
    void uploadImage(@Part("token") String token, @Part("file") TypedFile file, @Part("ts") Integer ts,
                     @Part("sign") String sign, Callback<JsonResult> callback);

    /** Synchronous upload of an impression image (no token); message holds its name. */
    @Multipart
    @POST("/uploadImage")
    JsonResult uploadImage(@Part("file") TypedFile file, @Part("ts") Integer ts, @Part("sign") String sign);
}
