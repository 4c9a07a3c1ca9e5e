/*
 * Builds a card with three game slots. initView inflates the layout, finds each slot's image and
 * name views, starts a request for the first page of three entries, and gives each slot a click
 * listener. The request's success callback logs the result and checks its code. No code here
 * writes to the slot views.
 */
package com.dalreza.client.fragment.customFragmentView;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.MaterialRippleLayout;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class HFiveGameViewPageView extends LinearLayout {
    private MaterialRippleLayout mrlFirstGame, mrlSecondGame, mrlThirdGame;
    private ImageView ivFirst, ivSecond, ivThird;
    private TextView tvFirst, tvSecond, tvThird;
    private Context mContext;

    /**
     * Sent as query parameters but, unlike in the article card's request, left out of the
     * signature.
     */
    private int page = 1;
    private int pageSize = 3;

    public HFiveGameViewPageView(Context context) {
        super(context);
        this.mContext = context;

        initView();
    }

    private void initView () {
        // Passing true attaches the inflated layout to this view, so the lookups below search this
        // view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_hfiveviewpage, this, true);

        mrlFirstGame = (MaterialRippleLayout) view.findViewById(R.id.mrl_first_hfive);
        mrlSecondGame = (MaterialRippleLayout) view.findViewById(R.id.mrl_second_hfive);
        mrlThirdGame = (MaterialRippleLayout) view.findViewById(R.id.mrl_third_hfive);

        ivFirst = (ImageView) view.findViewById(R.id.iv_first_hfive_header);
        ivSecond = (ImageView) view.findViewById(R.id.iv_second_hfive_header);
        ivThird = (ImageView) view.findViewById(R.id.iv_third_hfive_header);
        tvFirst = (TextView) view.findViewById(R.id.tv_first_hfive_name);
        tvSecond = (TextView) view.findViewById(R.id.tv_second_hfive_name);
        tvThird = (TextView) view.findViewById(R.id.tv_third_hfive_name);

        loadData();

        pressEvent(mrlFirstGame);
        pressEvent(mrlSecondGame);
        pressEvent(mrlThirdGame);
    }

    private void loadData () {
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.clearParamMap();
        httpManager.addQueryParam("page", page);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("ts", timeStamp);
        // Only the timestamp and the fixed suffix are hashed, so for ts 1000 the hashed text is
        // 1000 followed by the suffix, whatever page and pageSize are.
        httpManager.addQueryParam("sign", MD5Util.MD5(timeStamp + "SIGN_SECRET_PLACEHOLDER"));
        httpManager.create().getH5Game(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>(){
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                // The whole result is logged before the code check, so responses with a failing
                // code are logged too.
                Logger.e(jsonArrayResult.toString());
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE){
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
     * One listener is set per slot; the slot is passed in, so the same method serves all three.
     */
    private void pressEvent (final MaterialRippleLayout mrlGame) {
        mrlGame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Handler binds to the looper of the thread running onClick and runs its task
                // 300 ms after each tap; repeated taps each post their own task.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 300);
            }
        });

    }
}
