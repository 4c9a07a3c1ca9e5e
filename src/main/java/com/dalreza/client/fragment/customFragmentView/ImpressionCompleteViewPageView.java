/*
 * Shows a six-slot page of impressions. The first slot comes from values kept in
 * SharedPreferencesManager, and the other five are filled from a paged list request. Building the
 * view reads the stored "sex" value to pick the requested gender, fills the first slot and starts
 * the first request. A FragChangePersonMsgEvent repeats that request. Each request's result
 * replaces the shared impressionList, and setImpData copies list items 0 to 4 into slots two to
 * six, wiring each slot's click to open ImpressionContentActivity.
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
import com.dalreza.client.activity.ImpressionContentActivity;
import com.dalreza.client.activity.ImpressionListActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.FragChangePersonMsgEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Impression;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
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

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ImpressionCompleteViewPageView extends LinearLayout {
    private Context mContext;
    private List<Impression> impressionList;
    private MaterialRippleLayout mrlFirstImp, mrlSecondImp, mrlThirdImp, mrlFourImp, mrlFiveImp, mrlSixImp, mrlMoreImp;
    private MaterialRippleLayout mrlApply;
    private TextView tvFirAge, tvSecAge, tvThrAge, tvFouAge, tvFivAge, tvSixAge, tvFirTitle, tvSecTitle, tvThrTitle, tvFouTitle, tvFivTitle, tvSixTitle, tvMoreOther;
    private ImageView ivFir, ivSec, ivThr, ivFou, ivFiv, ivSix;
    /**
     * Request parameters: always page 1 and six items, though only the first five results get a
     * slot, so the item at index 5 is never shown.
     */
    private int page = 1;
    private int pageSize = 6;
    /**
     * Gender sent to the server, recomputed from the stored "sex" before each request.
     */
    private int gender = 1;

    public ImpressionCompleteViewPageView(Context context) {
        super(context);
        mContext = context;
        // The preference manager must be initialised before initView, because initView and
        // loadData read it through getInstance.
        SharedPreferencesManager.init(mContext);
        new EventBusHelper().registerWhileAttached(this);
        // Created before initView, since initView starts the request whose callback fills this
        // list.
        impressionList = new ArrayList<>();
        initView();
    }

    private void initView() {
        // With attachToRoot true the layout is added to this LinearLayout, so the returned view is
        // this view and every lookup below searches its children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_impressionviewpage, this, true);
        mrlFirstImp = (MaterialRippleLayout) view.findViewById(R.id.mrl_first_impression);
        mrlSecondImp = (MaterialRippleLayout) view.findViewById(R.id.mrl_second_impression);
        mrlThirdImp = (MaterialRippleLayout) view.findViewById(R.id.mrl_third_impression);
        mrlFourImp = (MaterialRippleLayout) view.findViewById(R.id.mrl_four_impression);
        mrlFiveImp = (MaterialRippleLayout) view.findViewById(R.id.mrl_five_impression);
        mrlApply = (MaterialRippleLayout) view.findViewById(R.id.mrl_apply_impression);
        mrlMoreImp = (MaterialRippleLayout) view.findViewById(R.id.mrl_more_impression);
        mrlSixImp = (MaterialRippleLayout) view.findViewById(R.id.mrl_six_impression);

        mrlApply.setVisibility(GONE);
        mrlSixImp.setVisibility(VISIBLE);

        ivFir = (ImageView) view.findViewById(R.id.iv_first_header);
        ivSec = (ImageView) view.findViewById(R.id.iv_second_header);
        ivThr = (ImageView) view.findViewById(R.id.iv_third_header);
        ivFou = (ImageView) view.findViewById(R.id.iv_four_header);
        ivFiv = (ImageView) view.findViewById(R.id.iv_five_header);
        ivSix = (ImageView) view.findViewById(R.id.iv_six_header);

        tvFirTitle = (TextView) view.findViewById(R.id.tv_first_name);
        tvSecTitle = (TextView) view.findViewById(R.id.tv_second_name);
        tvThrTitle = (TextView) view.findViewById(R.id.tv_third_name);
        tvFouTitle = (TextView) view.findViewById(R.id.tv_four_name);
        tvFivTitle = (TextView) view.findViewById(R.id.tv_five_name);
        tvSixTitle = (TextView) view.findViewById(R.id.tv_six_name);

        tvFirAge = (TextView) view.findViewById(R.id.tv_first_age);
        tvSecAge = (TextView) view.findViewById(R.id.tv_second_age);
        tvThrAge = (TextView) view.findViewById(R.id.tv_third_age);
        tvFouAge = (TextView) view.findViewById(R.id.tv_four_age);
        tvFivAge = (TextView) view.findViewById(R.id.tv_five_age);
        tvSixAge = (TextView) view.findViewById(R.id.tv_six_age);

        tvMoreOther = (TextView) view.findViewById(R.id.tv_more_other);
        // A stored sex of 1 requests gender 2. Any other value, including an unset one, requests
        // gender 1.
        if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
            gender = 2;
            tvMoreOther.setText("去看看其他妹子吧");
        } else {
            gender = 1;
            tvMoreOther.setText("去看看其他人吧");
        }


        // The first slot never comes from the request. Its image, name and age are read from the
        // "impression_*" preference values.
        ImageUtil.loadAnimationImage(getContext(), SharedPreferencesManager.getInstance().getString("impression_img"), ivFir);
        tvFirTitle.setText(SharedPreferencesManager.getInstance().getString("impression_name"));
        tvFirAge.setText(SharedPreferencesManager.getInstance().getInt("impression_age") + "岁");

        loadData();
        pressEvent();
    }

    /**
     * Called by the event bus on the main thread, matching its onEventMainThread naming, so the
     * event reloads the page from page 1.
     */
    public void onEventMainThread(FragChangePersonMsgEvent event) {
        loadData();
    }

    private void pressEvent() {
        mrlFirstImp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Handler built here uses the calling thread's looper, so the activity starts on
                // the UI thread 300 ms after the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, ImpressionContentActivity.class);
                        // "po" marks the launch as the stored impression, passed as title, img and
                        // url extras rather than as a serialized Impression like the other slots.
                        intent.putExtra("po", true);
                        intent.putExtra("title", SharedPreferencesManager.getInstance().getString("impression_title"));
                        intent.putExtra("img", SharedPreferencesManager.getInstance().getString("impression_img"));
                        intent.putExtra("url", SharedPreferencesManager.getInstance().getString("impression_url"));
                        mContext.startActivity(intent);
                    }
                }, 300);
            }
        });

        mrlMoreImp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtil.gotoActivityWithoutBundle(mContext, ImpressionListActivity.class);
                    }
                }, 300);
            }
        });
    }

    //请求接口
    private void loadData() {
        // Repeats the gender choice from initView so that a change to the stored sex is picked up
        // on every reload.
        if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
            gender = 2;
            tvMoreOther.setText("去看看其他妹子吧");
        } else {
            gender = 1;
            tvMoreOther.setText("去看看其他人吧");
        }
        // Seconds since the epoch, cast to int, sent as "ts" and used in the signature.
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        HttpManager httpManager = HttpManager.getInstance();
        // Cleared first so that only this request's parameters go into the query map.
        httpManager.clearParamMap();
        httpManager.addQueryParam("gender", gender);
        httpManager.addQueryParam("page", page);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("ts", timeStamp);
        // page, pageSize and timeStamp are ints, so they are added arithmetically before the
        // string is appended. For example, page 1, pageSize 6 and ts 1000 give "1007" followed by
        // the key.
        httpManager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + "YOUR_SIGN_KEY"));
        httpManager.create().getIndexList(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                // Any other code leaves the list and every slot as they were.
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray jsonArray = jsonArrayResult.getData();
                    // replace results of any earlier load
                    impressionList.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        try {
                            // Each element is turned into text, checked as a JSON object, then
                            // parsed into an Impression. An element that fails is logged and
                            // skipped, so if element 1 fails, element 2 fills the third slot.
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            Impression impression = (Impression) JsonUtil.parse(jsonObject.toString(), Impression.class);
                            impressionList.add(impression);
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }

                    // List index n goes to slot n+2, because the first slot is already taken by
                    // the stored impression.
                    setImpData(impressionList, 0, ivSec, tvSecTitle, tvSecAge, mrlSecondImp);
                    setImpData(impressionList, 1, ivThr, tvThrTitle, tvThrAge, mrlThirdImp);
                    setImpData(impressionList, 2, ivFou, tvFouTitle, tvFouAge, mrlFourImp);
                    setImpData(impressionList, 3, ivFiv, tvFivTitle, tvFivAge, mrlFiveImp);
                    setImpData(impressionList, 4, ivSix, tvSixTitle, tvSixAge, mrlSixImp);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only a log entry is written, and the slots keep whatever the last
                // successful load showed.
                super.failure(error);
                Logger.e(error.toString());
            }
        });
    }

    /**
     * Fills one slot from impData[position] and replaces that slot's click listener.
     */
    private void setImpData(final List<Impression> impData, final int position, ImageView ivImg, TextView tvName, TextView tvAge, MaterialRippleLayout mrlContent) {
        // fewer results than slots: leave this slot unchanged
        if (position >= impData.size()) {
            return;
        }
        ImageUtil.loadAnimationImage(getContext(), impData.get(position).getImg(), ivImg);
        tvName.setText(impData.get(position).getUserName());
        tvAge.setText(impData.get(position).getUserAge() + "岁");
        // The item is captured as a final local, so the click opens it even after a later load
        // clears impressionList.
        final Impression impression = impData.get(position);
        mrlContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImpressionContentActivity.class);
                // The item is the one taken from the list when the slot was filled, so the slot
                // opens the impression it shows.
                intent.putExtra("impression", (Serializable) impression);
                // The impression is cast to Serializable for putExtra, so an Impression that did
                // not implement it would fail on click, not when the slot is filled.
                mContext.startActivity(intent);
            }
        });
    }
}
