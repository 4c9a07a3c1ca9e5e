/*
 * Lets the user choose between two emotional stages, "1" and "2", and saves the choice through
 * changeInfo. onCreate reads the stored "emotionStage" int to show one of two marks, and each
 * ripple view's listener sets emotionStage and switches the marks together. onComplete sends the
 * stage behind a loading dialog. After a success callback it stores the stage locally, posts a
 * ForumUpdateEvent and a FragChangePersonMsgEvent, and finishes.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ForumUpdateEvent;
import com.dalreza.client.eventbus.event.FragChangePersonMsgEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.RippleView;
import com.dalreza.client.view.widget.loadinganim.ShapeLoadingDialog;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserEmotionalActivity extends BaseActivity {


    @InjectView(R.id.rv_single)
    protected RippleView rvSingle;
    @InjectView(R.id.rv_love)
    protected RippleView rvLove;
    @InjectView(R.id.iv_select_single)
    protected ImageView ivSingle;
    @InjectView(R.id.iv_select_love)
    protected ImageView ivLove;

    /**
     * Kept as the string "1" or "2" because it is sent as a query param, and parsed back to an int
     * when stored. It starts as "1".
     */
    private String emotionStage = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_emotional_state);
        ButterKnife.inject(this);
        // A stored 1 shows the single mark and a stored 2 the love mark. Any other value falls
        // back to the single mark with "1".
        if (SharedPreferencesManager.getInstance().getInt("emotionStage") == 1){
            ivSingle.setVisibility(View.VISIBLE);
            ivLove.setVisibility(View.GONE);
            emotionStage = "1";
        }else if(SharedPreferencesManager.getInstance().getInt("emotionStage") == 2){
            ivSingle.setVisibility(View.GONE);
            ivLove.setVisibility(View.VISIBLE);
            emotionStage = "2";
        }else {
            ivSingle.setVisibility(View.VISIBLE);
            ivLove.setVisibility(View.GONE);
            emotionStage = "1";
        }
        pressEvent();
    }
    /**
     * Each ripple view sets emotionStage and makes only its own mark visible, so exactly one mark
     * shows after either fires.
     */
    private void pressEvent(){
        rvSingle.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                emotionStage = "1";
                ivSingle.setVisibility(View.VISIBLE);
                ivLove.setVisibility(View.GONE);
            }
        });
        rvLove.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                emotionStage = "2";
                ivSingle.setVisibility(View.GONE);
                ivLove.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows a loading dialog, then sends the current emotionStage to changeInfo. The dialog is
     * dismissed in both callbacks.
     */
    public void onComplete(View view) {
        final ShapeLoadingDialog mShapeLoadingDialog = new ShapeLoadingDialog(this);
        mShapeLoadingDialog.setLoadingText("修改中...请稍等...");
        mShapeLoadingDialog.show();

        // ts is in seconds here. The sign is the MD5 of ts followed by a fixed suffix, so it does
        // not cover emotionStage.
        int ts = (int) (System.currentTimeMillis() / 1000);

        final HttpManager httpManager = HttpManager.getInstance();
        httpManager.clearParamMap();
        httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        httpManager.addQueryParam("emotionStage", emotionStage);
        // The birthday param is added with a null value alongside the stage.
        httpManager.addQueryParam("birthday", null);
        httpManager.addQueryParam("ts", ts);
        httpManager.addQueryParam("sign", MD5Util.MD5(ts + "SIGN_SALT_PLACEHOLDER"));

        httpManager.create().changeInfo(httpManager.getQueryMap(), new CustomCallback<Result>(){
            @Override
            public void success(final Result result, Response response) {
                super.success(result, response);
                Logger.e(result.toString());
                // Closing waits 300 ms, and the dialog stays up until then. The success path does
                // not inspect the result's code.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mShapeLoadingDialog.dismiss();
                        Toast.makeText(UserEmotionalActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        // The stored stage changes only here, on success, so the next onCreate
                        // preselects the new mark. The two events carry the stage to other
                        // listeners.
                        SharedPreferencesManager.getInstance().putInt("emotionStage", Integer.parseInt(emotionStage));
                        new EventBusHelper().post(new ForumUpdateEvent(Integer.parseInt(emotionStage)));
                        new EventBusHelper().post(new FragChangePersonMsgEvent());
                        // The transition animations are set just before finish so that they apply
                        // to closing this screen.
                        UserEmotionalActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                        UserEmotionalActivity.this.finish();
                    }
                }, 300);
            }

            // On failure the dialog closes and the stored stage stays as it was.
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Toast.makeText(UserEmotionalActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                mShapeLoadingDialog.dismiss();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    /**
     * Closes without sending a request, so the stored stage stays as it was.
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * The back key finishes the same way and returns true. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
