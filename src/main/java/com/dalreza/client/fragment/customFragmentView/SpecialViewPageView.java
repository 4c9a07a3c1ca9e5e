/*
 * Shows the newest special item in a card, opens its detail screen on tap, and links to the full
 * news list. The constructor calls initView, which inflates the layout, starts loadData and
 * attaches both listeners. loadData asks for page 1 with one item per page. It tags each parsed
 * News with source 4, appends it to newsList and loads its image into the card. The card click
 * reads newsList.get(0), so it does nothing until a result has arrived.
 */
package com.dalreza.client.fragment.customFragmentView;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.activity.NewsListActivity;
import com.dalreza.client.activity.WeekyActivity;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.News;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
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

/**
 * Description: 达人特辑
 */
public class SpecialViewPageView extends LinearLayout {

    private Context mContext;
    private int page = 1;
    /**
     * One item per request. The value also goes into the sign.
     */
    private int pageSize = 1;
    /**
     * Kept as a field and reassigned on each load.
     */
    private HttpManager manager;

    /**
     * Appended to only in the success callback. loadData runs once, from initView, so the list is
     * never cleared and index 0 is always the first item received.
     */
    private List<News> newsList;
    private ImageView ivSpecial;
    private MaterialRippleLayout mrlSpecial;
    private LinearLayout llMore;

    public SpecialViewPageView(Context context){
        super(context);
        this.mContext = context;
        newsList = new ArrayList<>();
        initView();
    }

    private void initView(){
        View viewSpecial = LayoutInflater.from(mContext).inflate(R.layout.view_specialviewpage, this, true);
        mrlSpecial = (MaterialRippleLayout) viewSpecial.findViewById(R.id.mrl_special);
        ivSpecial = (ImageView) viewSpecial.findViewById(R.id.iv_special);
        llMore = (LinearLayout) viewSpecial.findViewById(R.id.llMore);
        loadData();
        pressEvent();
    }

    private void pressEvent(){
        mrlSpecial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a response arrives, or after a failure, the list is empty and the tap is
                // ignored.
                if(newsList.size() != 0){
                    final Intent intent = new Intent(mContext, WeekyActivity.class);
                    intent.putExtra("news", (Serializable)newsList.get(0));
                    mContext.startActivity(intent);
                }
            }
        });
        // Needs no loaded data.
        llMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(mContext, NewsListActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    //获取数据包括特辑
    private void loadData() {
        int ts = (int) (System.currentTimeMillis() / 1000);
        manager = HttpManager.getInstance();
        manager.clearParamMap();
        manager.addQueryParam("queryData", "");
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", ts);
        // The numbers are added before the string is joined. With page 1, pageSize 1 and ts 100
        // the MD5 input is "102" followed by the suffix.
        String sign = MD5Util.MD5(page + pageSize + ts + "SIGN_SALT_PLACEHOLDER");
        manager.addQueryParam("sign", sign);
        manager.create().getSpecial(manager.getQueryMap(),
                new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult jsonArrayResult, Response response) {
                        super.success(jsonArrayResult, response);
                        Logger.e(jsonArrayResult.toString());
                        if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                            final JsonArray jsonArray = jsonArrayResult.getData();
                            final int count = jsonArray.size();
                            for(int i=0; i<count; i++) {
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                    News news = (News) JsonUtil.parse(jsonObject.toString(), News.class);
                                    // Every parsed item is given source 4 before it is stored and
                                    // passed on to the detail screen.
                                    news.setSource(4);
                                    newsList.add(news);
                                    // Each item with a non-empty image replaces the card image, so
                                    // with several items the last one shown is the last loaded,
                                    // while the click opens the first.
                                    if(!news.getImg().equals("")){
                                        ImageUtil.loadAnimationImage(mContext,news.getImg(),ivSpecial);
                                    }
                                } catch (JSONException e) {
                                    Logger.e(e.toString());
                                } catch (NoSuchTableException e) {
                                    Logger.e(e.toString());
                                } catch (Exception e) {
                                    Logger.e(e.toString());
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the card keeps its layout image and taps on it stay ignored.
                        super.failure(error);
                        Logger.e(error.toString());
                    }
                });
    }
}
