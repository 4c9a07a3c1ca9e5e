/*
 * Lets the user edit a nickname of up to ten characters and save it to the server. A text watcher
 * keeps the username field in step with the typed text and shows how many characters are left.
 * onComplete sends that name with a token, timestamp and signature. Only on success does it store
 * the name, post a profile-change event and close the screen.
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
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.loadinganim.ShapeLoadingDialog;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetupUserNameActivity extends BaseActivity {
    @InjectView(R.id.etUserName)
    protected EditText etUsername;

    @InjectView(R.id.tv_number)
    protected TextView tvNumber;

    /**
     * Current nickname, updated by the text watcher on every edit and sent by onComplete; it
     * starts empty, so an untouched field sends an empty name unless a stored one was loaded.
     */
    private String username = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setusername);
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);
        // A stored empty string counts as no nickname, so the field stays blank; otherwise the
        // cursor is placed after the prefilled text.
        if (!SharedPreferencesManager.getInstance().getString("username").equals("")) {
            username = SharedPreferencesManager.getInstance().getString("username");
            etUsername.setText(username);
            etUsername.setSelection(username.length());
        }
        changeName();
    }

    private void changeName() {
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    return;
                } else {
                    username = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int nSelStart = etUsername.getSelectionStart();
                int nSelEnd = etUsername.getSelectionEnd();

                // Remaining count is 10 minus the current length, so it reads 10 for an empty
                // field and can go negative before the trim below, e.g. pasting 12 characters
                // shows -2 until the text is cut back.
                tvNumber.setText((10 - s.length()) + "");

                boolean nOverMaxLength = s.length() > 10;

                // Characters past the tenth are deleted and the trimmed text is set back with
                // setTextKeepState, and a toast tells the user about the limit.
                if (nOverMaxLength) {
                    Toast.makeText(SetupUserNameActivity.this, "只能输入10个字", Toast.LENGTH_SHORT).show();
                    s.delete(10, s.length());
                    etUsername.setTextKeepState(s);
                }
            }
        });
    }

    public void onComplete(View view) {
        final ShapeLoadingDialog shapeLoadingDialog = new ShapeLoadingDialog(this);
        shapeLoadingDialog.setLoadingText("修改中...请稍等...");
        shapeLoadingDialog.show();
        // Request time in whole seconds, sent as ts and also fed into the MD5 signature, so both
        // values come from this one number.
        int ts = (int) (System.currentTimeMillis() / 1000);
        HttpManager httpManager = HttpManager.getInstance();
        // Clears parameters left on the shared HttpManager instance so only this request's values
        // are sent.
        httpManager.clearParamMap();
        httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        httpManager.addQueryParam("userName", username);
        httpManager.addQueryParam("birthday", null);
        httpManager.addQueryParam("ts", ts);
        httpManager.addQueryParam("sign", MD5Util.MD5(ts + "SIGN_KEY_PLACEHOLDER"));
        httpManager.create().changeInfo(httpManager.getQueryMap(), new CustomCallback<Result>() {
            @Override
            public void success(Result s, Response response) {
                super.success(s, response);
                Logger.e(s.toString());
                // The closing work waits 300 ms on the main thread; the name is saved locally and
                // the change event posted only after a successful reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shapeLoadingDialog.dismiss();
                        Toast.makeText(SetupUserNameActivity.this, "修改昵称成功", Toast.LENGTH_SHORT)
                                .show();
                        SharedPreferencesManager.getInstance().putString("username", username);
                        new EventBusHelper().post(new FragChangePersonMsgEvent());
                        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                        finish();
                    }
                }, 300);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the dialog closes and the screen stays open with the edited text, so
                // the user can retry; nothing is stored.
                shapeLoadingDialog.dismiss();
                super.failure(error);
                Toast.makeText(SetupUserNameActivity.this, "修改昵称失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        new EventBusHelper().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onBack(View view) {
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }
}
