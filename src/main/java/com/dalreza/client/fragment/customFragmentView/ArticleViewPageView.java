/*
 * Builds a home-page card that shows three articles and a fourth image, each filled by its own
 * network request started from the constructor. initView inflates the layout into this view and
 * looks up the slot widgets. It then starts both requests and wires the "more" slot. The requests
 * finish later on their callbacks, so the slots keep their layout values until data arrives.
 * Article results are parsed into newsList, and the first three entries are bound to the three
 * slots by setArticleData, whose click handlers open the detail screen with the chosen entry.
 */
package com.dalreza.client.fragment.customFragmentView;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.activity.WeekyActivity;
import com.dalreza.client.activity.WeekyListActivity;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.News;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.MaterialRippleLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArticleViewPageView extends LinearLayout {
    private MaterialRippleLayout mrlFirstAr, mrlSecondAr, mrlThirdAr, mrlMoreAr;
    private ImageView ivFirstImg, ivSecondImg, ivThirdImg, ivFourImg;
    private TextView tvFirstAr, tvSecondAr, tvThirdAr;
    private Context mContext;
    /**
     * page and pageSize are sent as query parameters and also summed into the request signature;
     * nothing here changes them after construction.
     */
    private int page = 1;
    private int pageSize = 4;
    /**
     * Filled only by loadData's success callback and never cleared, so each successful response
     * appends to earlier entries; the slots read indices 0 to 2 of this list.
     */
    private List<News> newsList;

    public ArticleViewPageView(Context context) {
        super(context);
        this.mContext = context;
        newsList = new ArrayList<>();
        initView();
    }

    private void initView() {
        // Passing true attaches the inflated layout as children of this LinearLayout, so the
        // returned view is this view and the lookups below search it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_articleviewpage, this, true);
        mrlFirstAr = (MaterialRippleLayout) view.findViewById(R.id.mrl_first_article);
        mrlSecondAr = (MaterialRippleLayout) view.findViewById(R.id.mrl_second_article);
        mrlThirdAr = (MaterialRippleLayout) view.findViewById(R.id.mrl_third_article);
        mrlMoreAr = (MaterialRippleLayout) view.findViewById(R.id.mrl_more_article);

        ivFirstImg = (ImageView) view.findViewById(R.id.iv_first_article);
        ivSecondImg = (ImageView) view.findViewById(R.id.iv_second_article);
        ivThirdImg = (ImageView) view.findViewById(R.id.iv_third_article);
        ivFourImg = (ImageView) view.findViewById(R.id.iv_four);
        tvFirstAr = (TextView) view.findViewById(R.id.tv_first_article);
        tvSecondAr = (TextView) view.findViewById(R.id.tv_second_article);
        tvThirdAr = (TextView) view.findViewById(R.id.tv_third_article);

        // Both requests complete on their callbacks, so the article slots and the fourth image are
        // filled in whatever order the responses arrive.
        loadData();
        loadFourImgData();
        pressEvent();
    }

    private void loadFourImgData() {
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        HttpManager httpManager = HttpManager.getInstance();
        // Clearing first keeps parameters added by earlier requests out of this one; this request
        // adds no parameters of its own.
        httpManager.clearParamMap();
        httpManager.create().getNewsImg(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                Logger.e(jsonResult.toString());
                if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    try {
                        // The data is turned into a string and re-parsed with org.json; a missing
                        // img field throws JSONException, which is printed and leaves the fourth
                        // image unchanged.
                        JSONObject jsonObject = new JSONObject(jsonResult.getData().toString());
                        ImageUtil.loadImage(mContext, jsonObject.getString("img"),ivFourImg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });
    }

    private void loadData() {
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        HttpManager httpManager = HttpManager.getInstance();
        // Parameters are added only after clearing, so the query map holds this request's four
        // values.
        httpManager.clearParamMap();
        httpManager.addQueryParam("page", page);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("ts", timeStamp);
        // The three ints are added numerically before the string join, because + is evaluated left
        // to right and the suffix comes last: page 1, pageSize 4 and ts 1000 give 1005 followed by
        // the suffix, and that text is hashed.
        httpManager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + "SIGN_SECRET_PLACEHOLDER"));

        httpManager.create().getSdList(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray jsonArray = jsonArrayResult.getData();
                    int length = jsonArray.size();
                    for (int i = 0; i < length; i++) {
                        try {
                            // Each element is round-tripped through JSONObject before JsonUtil
                            // maps it to News; an item that fails either step is logged and
                            // skipped, so later items move down to lower indices and can take an
                            // earlier slot.
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            News news = (News) JsonUtil.parse(jsonObject.toString(), News.class);
                            // Every stored item is tagged with source 2.
                            news.setSource(2);
                            newsList.add(news);
                        } catch (JSONException j) {
                            Logger.e(j.toString());
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                    // Each call reads a fixed index, so a slot is bound only when that item was
                    // parsed.
                    if (newsList.size() > 0) setArticleData(newsList, 0, ivFirstImg, tvFirstAr, mrlFirstAr);
                    if (newsList.size() > 1) setArticleData(newsList, 1, ivSecondImg, tvSecondAr, mrlSecondAr);
                    if (newsList.size() > 2) setArticleData(newsList, 2, ivThirdImg, tvThirdAr, mrlThirdAr);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });
    }

    /**
     * Loads the entry's image and title into the given slot and replaces that slot's click
     * listener; position must be below newsList.size(), which the callers check before calling.
     */
    private void setArticleData(final List<News> newsList, final int position, ImageView ivAr, TextView tvAr, MaterialRippleLayout mrlAr) {
        ImageUtil.loadAnimationImage(mContext, newsList.get(position).getImg(), ivAr);
        tvAr.setText(newsList.get(position).getTitle());
        mrlAr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-argument Handler binds to the looper of the thread running onClick, so
                // the detail screen starts 300 ms after the tap; the entry is read from the list
                // when the task runs, not when the listener was set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getContext(), WeekyActivity.class);
                        // The cast requires News to be Serializable, otherwise it throws
                        // ClassCastException at click time; the entry travels under the key
                        // "news".
                        intent.putExtra("news", (Serializable) newsList.get(position));
                        mContext.startActivity(intent);
                    }
                }, 300);
            }
        });
    }

    private void pressEvent() {
        mrlMoreAr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list screen is opened with no extras, so it gets no data from this card.
                ActivityUtil.gotoActivityWithoutBundle(getContext(), WeekyListActivity.class);
            }
        });
    }
}
