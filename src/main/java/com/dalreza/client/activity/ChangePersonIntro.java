/*
 * Edits a personal introduction of at most 30 characters and submits it to the server. A text
 * watcher keeps intro equal to the editor's text and trims anything past 30 characters. onComplete
 * sends intro through the shared HttpManager. On success it saves intro under "intro" in
 * preferences, where onCreate reads it back the next time.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.FragChangePersonMsgEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.view.widget.loadinganim.ShapeLoadingDialog;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 修改个人基本信息-个人简介
 */

public class ChangePersonIntro extends BaseActivity {
    @InjectView(R.id.etIntro)
    protected EditText etIntro;
    @InjectView(R.id.tv_number)
    protected TextView tvNumber;

    /**
     * Current editor text, kept in sync by onTextChanged; onComplete sends it and, after success,
     * saves it.
     */
    private String intro = "";

    //创建页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_introduction);
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);
        // The watcher is attached only after the saved text is set. Loading therefore fills intro
        // directly, and the counter keeps its layout text until the first edit.
        if (!SharedPreferencesManager.getInstance().getString("intro").equals("")) {
            intro = SharedPreferencesManager.getInstance().getString("intro");
            etIntro.setText(intro);
            etIntro.setSelection(intro.length());
        }
        changeIntro();
    }

    //完成简介修改并提交
    public void onComplete(View view) {
        final ShapeLoadingDialog shapeLoadingDialog = new ShapeLoadingDialog(this);
        shapeLoadingDialog.setLoadingText("修改中...请稍等...");
        shapeLoadingDialog.show();
        HttpManager httpManager = HttpManager.getInstance();
        // The parameter map lives in the shared HttpManager instance, so it is cleared first to
        // drop parameters left by earlier requests. Only workDescript carries a value; the other
        // profile fields go as empty strings.
        httpManager.clearParamMap();
        httpManager.addQueryParam("userName","");
        httpManager.addQueryParam("gender","");
        httpManager.addQueryParam("occId","");
        httpManager.addQueryParam("occupation","");
        httpManager.addQueryParam("workDescript",intro);
        httpManager.create().changeInfo(httpManager.getQueryMap(), new CustomCallback<Result>() {
            @Override
            public void success(Result data, Response response) {
                super.success(data, response);
                // Preferences are updated only after a successful call, 300 ms later, together
                // with posting the change event and closing the activity.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        shapeLoadingDialog.dismiss();
                        Toast.makeText(ChangePersonIntro.this, "修改成功", Toast.LENGTH_SHORT).show();
                        SharedPreferencesManager.getInstance().putString("intro",intro);
                        EventBusHelper eventBusHelper = new EventBusHelper();
                        eventBusHelper.post(new FragChangePersonMsgEvent());
                        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                        finish();
                    }
                }, 300);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure dismisses the dialog at once and keeps the activity open, with the
                // edited text unsaved.
                shapeLoadingDialog.dismiss();
                super.failure(error);
                Toast.makeText(ChangePersonIntro.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //监控并限制简介字数
    private void changeIntro() {
        etIntro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null){
                    intro = charSequence.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int nSelStart = etIntro.getSelectionStart();
                int nSelEnd = etIntro.getSelectionEnd();

                // The counter shows the characters left: 28 typed shows 2, and 31 shows -1 until
                // the trim below runs. The trim changes the text again, so this method runs once
                // more and the counter settles at 0.
                tvNumber.setText("" + (30 - editable.length()));
                boolean nOverMaxLength = editable.length() > 30 ? true : false;
                if (nOverMaxLength) {
                    Toast.makeText(ChangePersonIntro.this, "只能输入30个字", Toast.LENGTH_SHORT).show();
                    // Removes everything past the 30th character at once. For example, typing a
                    // 31st character at the end deletes exactly that character.
                    editable.delete(30, editable.length());
                    // Setting the trimmed text back this way keeps the cursor position instead of
                    // resetting it.
                    etIntro.setTextKeepState(editable);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        EventBusHelper eventBusHelper = new EventBusHelper();
        eventBusHelper.unregister(this);
    }

    //返回
    public void onBack(View view) {
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity with the same slide animation as onBack and consumes the key;
        // other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
