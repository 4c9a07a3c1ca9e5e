/*
 * Shows one booking's refund screen from the Intent extras and, when the user submits, sends a
 * signed refund request for that booking. onCreate reads the saved token and the extras oeyId,
 * imgTitle, textTitle, price and time into fields. Each extra is applied only if present, so a
 * missing one leaves its default of 0 or an empty string. onReserve then uses token and oeyId to
 * build the request through the shared HttpManager, and opens the success screen only when the
 * server answers with the success code. The four onFirst to onFour handlers only change which
 * refund-method icon looks selected.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.ResultWork;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.TimeUtil;

import java.util.Date;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @description 申请退款流程页面
 */

public class ApplyRefundActivity extends BaseActivity {
    @InjectView(R.id.iv_title)
    protected ImageView ivTitle;
    @InjectView(R.id.tv_title)
    protected TextView tvTitle;
    @InjectView(R.id.tv_time)
    protected TextView tvTime;
    @InjectView(R.id.tv_refund_money)
    protected TextView tvRefundMoney;
    @InjectView(R.id.tv_money)
    protected TextView tvMoney;
    @InjectView(R.id.iv_first)
    protected ImageView ivFirst;
    @InjectView(R.id.iv_second)
    protected ImageView ivSecond;
    @InjectView(R.id.iv_third)
    protected ImageView ivThird;
    @InjectView(R.id.iv_four)
    protected ImageView ivFour;

    /**
     * Login token read from SharedPreferences in onCreate and sent as the token header by
     * onReserve.
     */
    private String token = "";
    private int oeyId;//订单标识(预约ID)
    private int oecstid;
    private String titleImg = "";
    private String title = "";
    private int price;
    private long createTime;
    private int height;
    private int width;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        ButterKnife.inject(this);
        this.token = SharedPreferencesManager.getInstance().getString("token");
        if (getIntent().hasExtra("oeyId")) {
            oeyId = getIntent().getIntExtra("oeyId", oeyId);
        }
        if (getIntent().hasExtra("imgTitle")) {
            titleImg = getIntent().getStringExtra("imgTitle");
            width = ivTitle.getMeasuredWidth();
            height = ivTitle.getMeasuredHeight();
            ImageUtil.loadFullImage(this, ImageUtil.getSmallImagePath(titleImg, width, height), ivTitle);
        }
        if (getIntent().hasExtra("textTitle")) {
            title = getIntent().getStringExtra("textTitle");
            tvTitle.setText(title);
        }
        if (getIntent().hasExtra("price")) {
            price = getIntent().getIntExtra("price", price);
            // Both text views show the same whole-number amount after a yuan sign, so price 120
            // gives "¥120".
            tvRefundMoney.setText("¥" + price);
            tvMoney.setText("¥" + price);
        }
        if (getIntent().hasExtra("time")) {
            createTime = getIntent().getLongExtra("time", createTime);
            // The extra is taken as epoch milliseconds, since it goes straight into new Date.
            tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(createTime)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    /**
     * @param view
     * @describe 申请退款
     */
    public void onReserve(View view) {
        // Seconds since the epoch, cut to an int; the same value is sent as ts and mixed into the
        // signature, so both must come from this one variable.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        HttpManager httpManager = HttpManager.getInstance();
        // HttpManager is a shared singleton, so parameters left from an earlier request are
        // cleared before this request's ones are added.
        httpManager.clearParamMap();
        httpManager.setHeader("token", token);
        httpManager.addQueryParam("oeyId", oeyId);
        httpManager.addQueryParam("ts", timestamp);
        // oeyId and timestamp are both ints, so Java adds them as numbers before joining the key
        // string: oeyId 12 and ts 1000 sign the MD5 of "1012" followed by the key.
        httpManager.addQueryParam("sign", MD5Util.MD5(oeyId + timestamp + "YOUR_SIGN_KEY"));
        httpManager.create().refund(httpManager.getQueryMap(), new CustomCallback<ResultWork>() {
            @Override
            public void success(ResultWork data, Response response) {
                super.success(data, response);
                Logger.e(data.toString());
                // Only the success code opens the success screen; any other code is just logged,
                // and the user stays on this page with no message.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    Intent intent = new Intent(ApplyRefundActivity.this, ApplyRefundSuccessActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                // Only transport or HTTP errors reach here; a request the server rejects arrives
                // in success with another code and shows no toast.
                Toast.makeText(ApplyRefundActivity.this, "申请失败，请与工作人员联系！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each of the four handlers gives one icon the pressed background and the other three the
     * plain one, so exactly one refund method looks selected; the choice lives only in the views.
     */
    public void onFirst(View view){
        ivFirst.setBackgroundResource(R.mipmap.apply_method_press);
        ivSecond.setBackgroundResource(R.mipmap.apply_method);
        ivThird.setBackgroundResource(R.mipmap.apply_method);
        ivFour.setBackgroundResource(R.mipmap.apply_method);
    }
    public void onSecond(View view){
        ivFirst.setBackgroundResource(R.mipmap.apply_method);
        ivSecond.setBackgroundResource(R.mipmap.apply_method_press);
        ivThird.setBackgroundResource(R.mipmap.apply_method);
        ivFour.setBackgroundResource(R.mipmap.apply_method);
    }
    public void onThird(View view){
        ivFirst.setBackgroundResource(R.mipmap.apply_method);
        ivSecond.setBackgroundResource(R.mipmap.apply_method);
        ivThird.setBackgroundResource(R.mipmap.apply_method_press);
        ivFour.setBackgroundResource(R.mipmap.apply_method);
    }
    public void onFour(View view){
        ivFirst.setBackgroundResource(R.mipmap.apply_method);
        ivSecond.setBackgroundResource(R.mipmap.apply_method);
        ivThird.setBackgroundResource(R.mipmap.apply_method);
        ivFour.setBackgroundResource(R.mipmap.apply_method_press);
    }
    /**
     * @param view
     * @describe 返回
     */
    public void back(View view) {
        finish();
    }
    /**
     * 返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page and returns true, so the key event is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
