/*
 * Lets the user edit a signature of at most 20 characters and submit it to the server. onCreate
 * prefills the input from shared preferences. It then attaches a watcher that keeps the sign field
 * in step with the text and updates a remaining-character counter. onComplete sends sign with a
 * token, a timestamp and an MD5 digest, and shows a loading dialog until the reply arrives. On a
 * success code it stores sign locally, posts a FragChangePersonMsgEvent and closes; any other
 * outcome dismisses the dialog, shows a failure toast and leaves the screen open.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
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
import com.dalreza.client.network.request.ChangeInfoRequest;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.loadinganim.ShapeLoadingDialog;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetupSignatureActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.et_signature)
    protected EditText etSignature;
    @InjectView(R.id.tv_number)
    protected TextView tvNumber;

    /**
     * Holds the latest signature text and starts empty. It is set from preferences or by the
     * watcher, and it is what onComplete sends and stores.
     */
    private String sign = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setsignature);
        ButterKnife.inject(this);

        // Initialises the preferences helper with this context before any getInstance call in this
        // class.
        SharedPreferencesManager.init(this);

        // A non-empty stored value is copied into sign and the input, with the cursor placed after
        // its last character. The watcher is attached afterwards, so this prefill sets sign
        // directly.
        if (!SharedPreferencesManager.getInstance().getString("sign").equals("")) {
            sign = SharedPreferencesManager.getInstance().getString("sign");
            etSignature.setText(sign);
            etSignature.setSelection(sign.length());
        }

        changeSign();
    }

    private void changeSign() {
        etSignature.addTextChangedListener(new TextWatcher() {

            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s!=null){
                    sign = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = etSignature.getSelectionStart();
                editEnd = etSignature.getSelectionEnd();
                tvNumber.setText(20 - s.length() + "");
                boolean nOverMaxLength = s.length() > 20;
                if (nOverMaxLength) {
                    Toast.makeText(SetupSignatureActivity.this, "只能输入20个字", Toast.LENGTH_SHORT).show();
                    s.delete(20, s.length());
                    etSignature.setTextKeepState(s);
                }
            }
        });
    }

    public void onComplete(View view){

        final ShapeLoadingDialog shapeLoadingDialog = new ShapeLoadingDialog(SetupSignatureActivity.this);
        shapeLoadingDialog.setLoadingText("修改中...请稍等...");
        shapeLoadingDialog.show();

        RestAdapter restAdapter = HttpManager.getInstance().getAdapter();
        ChangeInfoRequest changeInfoRequest = restAdapter.create(ChangeInfoRequest.class);
        // The same timeStamp value is both sent and mixed into the digest, so the two match.
        int timeStamp = (int) System.currentTimeMillis();
        String token = SharedPreferencesManager.getInstance().getString("token");

        // request signature: MD5 of signature text, timestamp and the shared salt
        changeInfoRequest.changeSign(token ,sign, timeStamp, MD5Util.MD5(sign + timeStamp +
                "YOUR_REQUEST_SALT"), new CustomCallback<Result>() {
            @Override
            public void success(Result data, Response response) {
                super.success(data, response);
                Logger.e(data.toString());
                // Only ErrorCode.SUCCESS_CODE counts as success. The local preference is written
                // only on this path, so a failed request leaves the stored signature unchanged.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    // The 300 ms delay keeps the dialog up briefly before it is dismissed, the
                    // value is stored, the event is posted and the activity finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shapeLoadingDialog.dismiss();
                            Toast.makeText(SetupSignatureActivity.this, "修改个性签名成功", Toast.LENGTH_SHORT).show();
                            SharedPreferencesManager.getInstance().putString("sign", sign);
                            new EventBusHelper().post(new FragChangePersonMsgEvent());
                            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                            finish();
                        }
                    }, 300);
                } else {
                    // A non-success code leaves the activity open so the user can submit again.
                    shapeLoadingDialog.dismiss();
                    Toast.makeText(SetupSignatureActivity.this, "修改个性签名失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                shapeLoadingDialog.dismiss();
                Toast.makeText(SetupSignatureActivity.this, "修改个性签名失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        new EventBusHelper().unregister(this);
    }

    /**
     * Takes a View so it can serve as a click handler; it exits with the same transition as the
     * back key.
     */
    public void onBack(View view) {
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onKeyDown(keyCode, event);
                break;
        }
        return retValue;
    }
}
