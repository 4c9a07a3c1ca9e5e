/*
 * Builds a card for a festival. loadData requests it with a timestamp and signature, and on
 * success setFestivalData fills an image, the full name, a shortened name and a day count. The
 * request is started from the constructor, so the text views keep their layout values until the
 * callback runs. Tapping the gift slot opens the gift screen.
 */
package com.dalreza.client.fragment.customFragmentView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.GiftRecommendActivity;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.widget.MaterialRippleLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FestivalViewPageView extends LinearLayout {
    private Context mContext;
    private TextView tvFestival, tvFestivalName, tvFestivalNum;
    private MaterialRippleLayout mrlGift;
    private ImageView ivFestival;

    public FestivalViewPageView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_festivalviewpage, this, true);
        ivFestival = (ImageView) view.findViewById(R.id.iv_festival);
        tvFestival = (TextView) view.findViewById(R.id.tv_festival_day);
        tvFestivalName = (TextView) view.findViewById(R.id.tv_day);
        tvFestivalNum = (TextView) view.findViewById(R.id.tv_number_day);
        mrlGift = (MaterialRippleLayout) view.findViewById(R.id.mrl_gift);

        loadData();
        pressEvent();
    }

    private void loadData() {
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.clearParamMap();
        httpManager.addQueryParam("ts", timeStamp);
        // Only the timestamp and a fixed suffix are hashed; for ts 1000 the hashed text is 1000
        // followed by the suffix.
        httpManager.addQueryParam("sign", MD5Util.MD5(timeStamp + "SIGN_SECRET_PLACEHOLDER"));
        httpManager.create().getFestival(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    try {
                        // A missing field throws JSONException, and a date format error surfaces
                        // as ParseException from setFestivalData. Both are printed; the second
                        // leaves the image and names already set while the count stays unset.
                        JSONObject jsonObject = new JSONObject(jsonResult.getData().toString());
                        String festivalImg = jsonObject.getString("img").toString();
                        String festivalName = jsonObject.getString("name").toString();
                        // festivalTime is treated as epoch milliseconds, since it is passed
                        // straight to new Date(long).
                        long festivalTime = jsonObject.getLong("festivalTime");
                        setFestivalData(festivalName, festivalImg, festivalTime);
                    } catch (JSONException j) {
                        j.printStackTrace();
                    } catch (ParseException e) {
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

    private void setFestivalData(String festivalName, String festivalImg, long festivalTime) throws ParseException {
        ImageUtil.loadLocalImage(getContext(), festivalImg, ivFestival);
        tvFestival.setText(festivalName);
        // Drops the last seven characters, so the name must be at least seven long: a
        // ten-character name shows its first three, and a shorter one throws
        // StringIndexOutOfBoundsException, which neither catch in the callback handles.
        tvFestivalName.setText(festivalName.substring(0, festivalName.length() - 7));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Both dates pass through the same day-only format, which drops the time of day so the
        // subtraction below counts calendar days; TimeUtil.getFestivalDate must return text
        // beginning in yyyy-MM-dd form, or parse throws.
        Date festival = sdf.parse(TimeUtil.getFestivalDate(new Date(festivalTime)));
        Date today = sdf.parse(TimeUtil.getFestivalDate(new Date(System.currentTimeMillis())));

        // Integer division by the milliseconds in a day: a festival two days ahead gives 172800000
        // / 86400000 = 2, and a festival already past gives a negative count.
        long diff = (festival.getTime() - today.getTime()) / (24 * 60 * 60 * 1000);

        // A zero difference shows a fixed character instead of the number 0.
        if (diff == 0) {
            tvFestivalNum.setText("今");
        } else {
            tvFestivalNum.setText(diff + "");
        }
    }

    private void pressEvent() {
        mrlGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift screen is opened with no extras.
                ActivityUtil.gotoActivityWithoutBundle(mContext, GiftRecommendActivity.class);
            }
        });
    }
}
