/*
 * Declares the app's HTTP GET endpoints for Retrofit, which builds an implementation that turns
 * each call into a request to the annotated path. Most methods take a parameter map whose entries
 * become the query string; a few list each query parameter, ts and sign among them, in the order
 * shown. Void methods with a Callback run asynchronously and hand the parsed body to the callback,
 * while getUserInfo blocks and returns its JsonResult directly. The Callback type picks the answer
 * class: Result and ResultWork carry code and message only, JsonResult adds a data object and
 * JsonArrayResult a data array.
 */
package com.dalreza.client.network.request;

import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.result.ResultWork;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Server calls of the app. Map-style methods are used through {@code HttpManager.create()} (token header),
 * positional ones through {@code HttpManager.getAdapter()} (token passed as argument where needed).
 */
public interface BaseRequest {

    /**
     * Retrofit sends the path in the annotation, not the method name, so the trailing 2 must stay;
     * the answer is a bare Result with no data to read.
     */
    @GET("/addFriend2")
    void addFriend2(@QueryMap Map<String, Object> map, Callback<Result> callback);

    /**
     * The answer is a Result, so the callback sees only code and message; changeInfoBir below has
     * its own path and returns a data object.
     */
    @GET("/changeInfo")
    void changeInfo(@QueryMap Map<String, Object> map, Callback<Result> callback);

    /**
     * Parsed as JsonResult, so on success getData gives the JsonObject the server sent, or null if
     * the body had no data field.
     */
    @GET("/changeInfoBir")
    void changeInfoBir(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    @GET("/deleteForum")
    void deleteForum(@QueryMap Map<String, Object> map, Callback<Result> callback);

    /**
     * Answers with Result, while deleteReply below answers with ResultWork; both classes hold code
     * and message, but each method's Callback type must match its declaration.
     */
    @GET("/deleteForumReply")
    void deleteForumReply(@QueryMap Map<String, Object> map, Callback<Result> callback);

    /**
     * Callers must pass a Callback<ResultWork> here; a Callback<Result> will not compile even
     * though the JSON shape is the same.
     */
    @GET("/deleteReply")
    void deleteReply(@QueryMap Map<String, Object> map, Callback<ResultWork> callback);

    @GET("/getAddFriend")
    void getAddFriend(@QueryMap Map<String, Object> map, Callback<Result> callback);

    /**
     * No item class is declared, so data comes back as a raw Gson JsonArray and each caller reads
     * element fields by name.
     */
    @GET("/getAlbumList")
    void getAlbumList(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getCertification")
    void getCertification(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    @GET("/getCircleDelete")
    void getCircleDelete(@QueryMap Map<String, Object> map, Callback<Result> callback);

    /**
     * Same pattern as getProvinces and getTowns: a parameter map in, a JsonArrayResult out.
     */
    @GET("/getCitys")
    void getCitys(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    /**
     * Every endpoint in this interface is a GET, so any free text in the map travels URL-encoded
     * in the query string rather than in a request body.
     */
    @GET("/getCommentPublish")
    void getCommentPublish(@QueryMap Map<String, Object> map, Callback<ResultWork> callback);

    @GET("/getContactFriends")
    void getContactFriends(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    /**
     * Only code and message come back, so the caller cannot read any changed friend data from this
     * answer.
     */
    @GET("/getDelFriend")
    void getDelFriend(@QueryMap Map<String, Object> map, Callback<Result> callback);

    /** Evaluations of weekend activity oeyId, paged (no token). */
    @GET("/getEvaluateList")
    void getEvaluateList(@Query("oeyId") int oeyId, @Query("page") int page, @Query("pageSize") int pageSize, @Query("ts") int ts, @Query("sign") String sign, Callback<JsonArrayResult> callback);

    /** Feedback of type typeId from userName / phone with text content (no token). */
    @GET("/getFeedback")
    void getFeedback(@Query("typeId") int typeId, @Query("userName") String userName, @Query("phone") String phone, @Query("content") String content, @Query("ts") int ts, @Query("sign") String sign, Callback<ResultWork> callback);

    @GET("/getFestival")
    void getFestival(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    /**
     * The path keeps its lowercase f; Retrofit sends the string as written, so changing its case
     * changes the request.
     */
    @GET("/getforumChangeStatus")
    void getforumChangeStatus(@QueryMap Map<String, Object> map, Callback<Result> callback);

    @GET("/getForumCounts")
    void getForumCounts(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    @GET("/getForumList")
    void getForumList(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    /**
     * Lowercase f here too, and unlike getforumChangeStatus this one answers with an array.
     */
    @GET("/getforumPushOut")
    void getforumPushOut(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    /** Like friend-circle post id. */
    @GET("/getFriendCircleStar")
    void getFriendCircleStar(@Query("token") String token, @Query("id") int id, @Query("ts") int ts, @Query("sign") String sign, Callback<Result> callback);

    @GET("/getFriendList")
    void getFriendList(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getH5Game")
    void getH5Game(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getHomeForum")
    void getHomeForum(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getHomeList")
    void getHomeList(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getImpression")
    void getImpression(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    /**
     * getImpressionAdd and getImpressionStar below answer with a bare Result, unlike the other
     * impression calls here, which return data.
     */
    @GET("/getImpressionAdd")
    void getImpressionAdd(@QueryMap Map<String, Object> map, Callback<Result> callback);

    @GET("/getImpressionIndex")
    void getImpressionIndex(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    /**
     * Separate from getImpressReply further down; both return a JsonResult, so mixing up the two
     * paths would still compile.
     */
    @GET("/getImpressionReply")
    void getImpressionReply(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    @GET("/getImpressionReplyList")
    void getImpressionReplyList(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getImpressionStar")
    void getImpressionStar(@QueryMap Map<String, Object> map, Callback<Result> callback);

    @GET("/getImpressionStatus")
    void getImpressionStatus(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    /**
     * The path is getImpressReply, not getImpressionReply; keep the two apart when editing.
     */
    @GET("/getImpressReply")
    void getImpressReply(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    @GET("/getIndexList")
    void getIndexList(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getMyCard")
    void getMyCard(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getMyWeekList")
    void getMyWeekList(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getMusicList")
    void getMusicList(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getNewForum")
    void getNewForum(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getNews")
    void getNews(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getNewsImg")
    void getNewsImg(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    @GET("/getNoticeForum")
    void getNoticeForum(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    /**
     * Returns a single object under data, not a list.
     */
    @GET("/getOrderInfo")
    void getOrderInfo(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    @GET("/getProvinces")
    void getProvinces(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    /**
     * ResultWork again, as with getCommentPublish, getQuestionReply and refund; the Callback type
     * has to match.
     */
    @GET("/getPublishQuestion")
    void getPublishQuestion(@QueryMap Map<String, Object> map, Callback<ResultWork> callback);

    @GET("/getQuestionReply")
    void getQuestionReply(@QueryMap Map<String, Object> map, Callback<ResultWork> callback);

    @GET("/getRecommendForums")
    void getRecommendForums(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getRecommendNews")
    void getRecommendNews(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    /** Comments of news id, paged (note: ts comes before id). */
    @GET("/getReplyList")
    void getReplyList(@Query("token") String token, @Query("page") int page, @Query("pageSize") int pageSize, @Query("ts") int ts, @Query("id") int id, @Query("sign") String sign, Callback<JsonArrayResult> callback);

    /**
     * Paging or filter keys, if any, come only from the caller's map; nothing here fixes their
     * names.
     */
    @GET("/getSameImpressionUsers")
    void getSameImpressionUsers(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getSdList")
    void getSdList(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getSpaceList")
    void getSpaceList(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getSpecial")
    void getSpecial(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    @GET("/getTopForumList")
    void getTopForumList(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    /**
     * Its answer shape matches getProvinces and getCitys.
     */
    @GET("/getTowns")
    void getTowns(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    /** Synchronous user lookup by hxKey; run off the main thread. */
    @GET("/getUserInfo")
    JsonResult getUserInfo(@QueryMap Map<String, Object> map);

    /**
     * Asynchronous, unlike the similarly named getUserInfo above, which returns its JsonResult
     * directly; this one delivers the JsonResult to the callback.
     */
    @GET("/getUserList")
    void getUserList(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    /** Consult questions of weekend activity oeyId, paged (no token). */
    @GET("/getWeekConsult")
    void getWeekConsult(@Query("oeyId") int oeyId, @Query("page") int page, @Query("pageSize") int pageSize, @Query("ts") int ts, @Query("sign") String sign, Callback<JsonArrayResult> callback);

    /**
     * Separate path from getMyWeekList above; both deliver arrays through JsonArrayResult.
     */
    @GET("/getWeekList")
    void getWeekList(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    /** Sign up for weekend activity oeyId with phone tel and name realName. */
    @GET("/getWeekSingup")
    void getWeekSingup(@Query("token") String token, @Query("oeyId") int oeyId, @Query("tel") String tel, @Query("realName") String realName, @Query("ts") int ts, @Query("sign") String sign, Callback<ResultWork> callback);

    /** Like news id, or a news comment id. */
    @GET("/like")
    void like(@Query("token") String token, @Query("id") int id, @Query("ts") int ts, @Query("sign") String sign, Callback<Result> callback);

    /**
     * Answered with a JsonResult, so data is an object; a JSON array there would not fit the
     * declared JsonObject field.
     */
    @GET("/moreReplyToEvaluate")
    void moreReplyToEvaluate(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    @GET("/publishFriendComment")
    void publishFriendComment(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    @GET("/publishLandReply")
    void publishLandReply(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    /**
     * Answered with ResultWork, so the callback gets code and message only.
     */
    @GET("/refund")
    void refund(@QueryMap Map<String, Object> map, Callback<ResultWork> callback);

    /** Comment content on news id. */
    @GET("/reply")
    void reply(@Query("token") String token, @Query("id") int id, @Query("content") String content, @Query("ts") int ts, @Query("sign") String sign, Callback<Result> callback);

    /** Reply content to news comment commentId, addressed to user toYulin. */
    @GET("/replyComment")
    void replyComment(@Query("token") String token, @Query("toYulin") String toYulin, @Query("commentId") int commentId, @Query("content") String content, @Query("ts") int ts, @Query("sign") String sign, Callback<JsonResult> callback);

    /** Submit certification image URLs (ID card realNameUrl, job proof jobUrl) returned by uploadImage. */
    @GET("/uploadInfo")
    void uploadInfo(@Query("token") String token, @Query("realNameUrl") String realNameUrl, @Query("jobUrl") String jobUrl, @Query("ts") int ts, @Query("sign") String sign, Callback<JsonResult> callback);

    /** Weekend event oeyId with its participants (caller: WeekendDetailsActivity). */
    @GET("/getWeekDetail")
    void getWeekDetail(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    /** Publish a friend-circle post / album entry: content and imgs, the comma-joined URLs from uploadImage (callers: FriendCircleWriteActivity, MyAlbumWriteActivity). */
    @GET("/publishFriendCircle")
    void publishFriendCircle(@QueryMap Map<String, Object> map, Callback<JsonResult> callback);

    /** Gift recommendations for the coming festival (caller: GiftRecommendActivity). */
    @GET("/getGiftRecommend")
    void getGiftRecommend(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);

    // called by ForumWriteActivity, IndexForumWriteActivity
    /** Publishes a post (forumType, title, content, anonymous, imgs "url1,url2," from uploadImage). */
    @GET("/publishForum")
    void publishForum(@QueryMap Map<String, Object> map, Callback<Result> callback);

    // called by ForumDetailActivity
    /** The floors of post forumId, oldest first, paged (page, pageSize). */
    @GET("/getForumReplyList")
    void getForumReplyList(@QueryMap Map<String, Object> map, Callback<JsonArrayResult> callback);
}
