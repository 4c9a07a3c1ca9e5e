/*
 * Shows the forum's sections as tappable tiles, each with a post count. onCreateView inflates the
 * layout and binds the views through ButterKnife, then initView sends a signed request for the
 * counts and attaches click handlers to the tiles. The asynchronous success callback fills
 * countsList in a fixed order and writes it into the five count labels, but only while the views
 * are still bound. Tapping a tile opens MyCommunityActivity after a short delay, passing that
 * section's type number.
 */
package com.dalreza.client.fragment.forumfragmentview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.activity.MyCommunityActivity;
import com.dalreza.client.fragment.BaseFragment;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FourmTypeFragmentView extends BaseFragment {

    @InjectView(R.id.mrl_first)
    protected MaterialRippleLayout mrlFirst;
    @InjectView(R.id.mrl_second)
    protected MaterialRippleLayout mrlSecond;
    @InjectView(R.id.mrl_third)
    protected MaterialRippleLayout mrlThird;
    @InjectView(R.id.mrl_four)
    protected MaterialRippleLayout mrlFour;
    @InjectView(R.id.mrl_five)
    protected MaterialRippleLayout mrlFive;
    @InjectView(R.id.mrl_six)
    protected MaterialRippleLayout mrlSix;


    @InjectView(R.id.tv_first_type_count)
    protected TextView tvFirstCount;
    @InjectView(R.id.tv_second_type_count)
    protected TextView tvSecondCount;
    @InjectView(R.id.tv_third_type_count)
    protected TextView tvThirdCount;
    @InjectView(R.id.tv_four_type_count)
    protected TextView tvFourCount;
    @InjectView(R.id.tv_five_type_count)
    protected TextView tvFiveCount;
    @InjectView(R.id.tv_six_type_count)
    protected TextView tvSixCount;

    /**
     * Holds the counts in the order the labels read them, from index 0 for type 10 to index 4 for
     * type 14. It is recreated empty in each onCreateView before the request is sent.
     */
    private List<Integer> countsList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_forumtype, container, false);
        ButterKnife.inject(this, view);
        // Must exist before initView runs, since the request callback appends to it.
        countsList = new ArrayList<Integer>();
        initView(view);
        return view;
    }

    private void initView(final View view) {
        //获取当前时间的毫秒值 以秒单位
        int timeStamp = (int) (System.currentTimeMillis() / 1000L);
        HttpManager httpManager = HttpManager.getInstance();
        // HttpManager is a shared instance, so query parameters left over from an earlier request
        // are cleared before ts and sign are added.
        httpManager.clearParamMap();
        // timeStamp is seconds since the epoch, truncated to int. The same value is sent as ts and
        // hashed into sign, so both come from this one variable.
        httpManager.addQueryParam("ts", timeStamp);
        // The signature is the MD5 of the decimal timestamp followed by a fixed suffix string.
        String sign = MD5Util.MD5(timeStamp + "YOUR_SIGN_SALT");
        httpManager.addQueryParam("sign", sign);

        //获取各个版块帖子数量
        httpManager.create().getForumCounts(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                Logger.e("论坛各个版块帖子数：" + jsonResult.toString());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonResult.getData().toString());
                    // getInt throws JSONException on a missing or non-numeric key. The catch then
                    // skips the label update below, and any values already appended stay in the
                    // list.
                    countsList.add(jsonObject.getInt("type10Counts"));
                    countsList.add(jsonObject.getInt("type11Counts"));
                    countsList.add(jsonObject.getInt("type12Counts"));
                    countsList.add(jsonObject.getInt("type13Counts"));
                    countsList.add(jsonObject.getInt("type14Counts"));
                    // ButterKnife.reset in onDestroy nulls the labels, so a response that arrives
                    // after the fragment is destroyed only fills the list. Example: a type10Counts
                    // of 42 ends up in tvFirstCount as the text 42条帖子.
                    if (tvFirstCount != null) {
                        setForumTypeCount(countsList);
                    }
                } catch (JSONException e) {
                    Logger.e(e.toString());
                }

            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.getUrl());
            }
        });

        // Tiles map to section types 10 to 14 in order, the same numbers as the typeNNCounts keys
        // read in the callback.
        pressEvent(mrlFirst, 10);
        pressEvent(mrlSecond, 11);
        pressEvent(mrlThird, 12);
        pressEvent(mrlFour, 13);
        pressEvent(mrlFive, 14);

    }

    /**
     * 设置各个版块帖子数量
     * @param countsList
     */
    private void setForumTypeCount(List<Integer> countsList) {
        setCountData(countsList, 0, tvFirstCount);
        setCountData(countsList, 1, tvSecondCount);
        setCountData(countsList, 2, tvThirdCount);
        setCountData(countsList, 3, tvFourCount);
        setCountData(countsList, 4, tvFiveCount);

    }

    /**
     * 给版块数量设置数据
     * @param countList
     * @param position
     * @param tvCount
     */
    private void setCountData(List<Integer> countList, int position, TextView tvCount) {
        // position must be below the list size; the caller passes 0 to 4 only after all five adds
        // have succeeded.
        int typeCount = countList.get(position);
        String countText = String.valueOf(typeCount);
        tvCount.setText(countText + "条帖子");
    }

    /**
     * 点击事件
     * @param mrlContent
     * @param type
     */
    private void pressEvent(MaterialRippleLayout mrlContent, final int type) {
        // On each tap a new Handler is created on the thread running onClick, and the activity
        // launch runs 300 ms later. The type extra carries the tile's section number, 10 to 14.
        mrlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置点击后，延时300ms弹出activity
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, MyCommunityActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                }, 300);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls every bound view field through the generated injector's reset.
        ButterKnife.reset(this);
    }
}
