package com.dalreza.client.network.request;

import com.dalreza.client.network.result.JsonArrayResult;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Friend search and recommendation calls (used through {@code HttpManager.getAdapter()}).
 */
public interface FriendsRequest {

    /**
     * Searches users: queryData = text, gender, occurId = occupation id, label = label id, paged.
     */
    @GET("/getFriends")
    void getFriends(@Query("token") String token, @Query("queryData") String queryData,
                    @Query("gender") Integer gender, @Query("occurId") Integer occurId,
                    @Query("label") String label, @Query("page") Integer page,
                    @Query("pageSize") Integer pageSize, @Query("ts") int ts, @Query("sign") String sign,
                    Callback<JsonArrayResult> callback);

    /** Recommended users, row = how many. */
    @GET("/getPraise")
    void getPraise(@Query("token") String token, @Query("row") int row, @Query("ts") int ts,
                   @Query("sign") String sign, Callback<JsonArrayResult> callback);

    /** Users online at the same time, row = how many. */
    @GET("/getSameOnline")
    void getSameOnline(@Query("token") String token, @Query("row") int row, @Query("ts") int ts,
                       @Query("sign") String sign, Callback<JsonArrayResult> callback);

    /** Recommended users (third list), row = how many. */
    @GET("/gettransmit")
    void gettransmit(@Query("token") String token, @Query("row") int row, @Query("ts") int ts,
                     @Query("sign") String sign, Callback<JsonArrayResult> callback);
}
