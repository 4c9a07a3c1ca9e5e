/*
 * Lets the user change their password: three text fields copy their text into string fields as the
 * user types, and onSubmit checks those strings before calling the server. Each edit hides the
 * error tip linked to that field, so a tip shown by onSubmit lasts only until the next keystroke
 * in a matching field. The old password is checked against the value held by
 * SharedPreferencesManager before any request is sent. The stored value is replaced with the new
 * password only after the server answers with the success code.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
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

/**
 * 密码修改
 */

public class SetPasswordActivity extends BaseActivity {

    /**
     * Bound by ButterKnife.inject in onCreate and released by ButterKnife.reset in onDestroy, so
     * these views are usable only between those two calls.
     */
    @InjectView(R.id.et_old_pwd)
    protected EditText etOldpwd;
    @InjectView(R.id.et_new_pwd)
    protected EditText etNewpwd;
    @InjectView(R.id.et_again_pwd)
    protected EditText etAgainpwd;
    /**
     * tvFirstTip is shown only when the old password does not match the stored one; tvSecondTip is
     * shared by the mismatch and empty-input errors, so onSubmit sets its text each time before
     * showing it.
     */
    @InjectView(R.id.tv_first_tip)
    protected TextView tvFirstTip;
    @InjectView(R.id.tv_second_tip)
    protected TextView tvSecondTip;

    /**
     * These start as empty strings so the equals checks in onSubmit never see null, and a field
     * the user never typed in counts as empty.
     */
    private String oldPassword = "", newPassword = "", confirmPassword = "";

    /**
     * True only when the launching intent carries a "home" extra set to true; without the extra it
     * stays false.
     */
    private boolean isFromHome = false;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_password);
        ButterKnife.inject(this);

        if (getIntent().hasExtra("home")) {
            isFromHome = getIntent().getBooleanExtra("home", false);
        }


        etOldpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // onTextChanged receives the field's whole current text, so each string always
                // holds what its field holds; hiding the tip clears an error that was shown for
                // the previous text.
                if (charSequence != null) {
                    oldPassword = charSequence.toString();
                    tvFirstTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etNewpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence != null) {
                    newPassword = charSequence.toString();
                    tvSecondTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etAgainpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence != null) {
                    confirmPassword = charSequence.toString();
                    // The confirm field hides tvSecondTip as well, because that tip reports the
                    // new/confirm mismatch that either field can resolve.
                    tvSecondTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Checks run in order: all three fields must be non-empty, the old password must match the
     * stored one, and the new password must equal the confirmation; a request is sent only if all
     * three pass. For example, a correct old password with new "abc" and confirm "abd" shows the
     * mismatch tip and sends nothing.
     */
    public void onSubmit(View view) {
        //首选判断输入框是否有输入
        if (!oldPassword.equals("") && !newPassword.equals("") && !confirmPassword.equals("")) {
            // A false result stops here and shows the first tip without a network call.
            if (!SharedPreferencesManager.getInstance().isPassword(oldPassword)) {
                tvFirstTip.setVisibility(View.VISIBLE);
            } else {
                if (!newPassword.equals(confirmPassword)) {
                    tvSecondTip.setText("两次密码不一致！");
                    tvSecondTip.setVisibility(View.VISIBLE);
                } else {
                    // Declared final so the callbacks below can dismiss it; each outcome of the
                    // request dismisses it once.
                    final ShapeLoadingDialog shapeLoadingDialog = new ShapeLoadingDialog(this);
                    shapeLoadingDialog.setLoadingText("修改中...请稍等...");
                    shapeLoadingDialog.show();

                    RestAdapter restAdapter = HttpManager.getInstance().getAdapter();
                    ChangeInfoRequest request = restAdapter.create(ChangeInfoRequest.class);
                    // The cast keeps only the low 32 bits of the millisecond clock, so the nonce
                    // can be negative. The same int is sent and also built into the signature, so
                    // the two stay consistent.
                    int nonce = (int) System.currentTimeMillis();
                    // The old password is sent as its MD5 digest and the new one as typed. In the
                    // signature, old "a", new "b" and nonce 123 become "ab123" followed by the
                    // salt before hashing.
                    String token = SharedPreferencesManager.getInstance().getString("token");
                    // the last argument before the callback signs the request: MD5 of both passwords, the nonce and the salt
                    request.changePassword(
                            token, MD5Util.MD5(oldPassword), newPassword, nonce,
                            MD5Util.MD5(oldPassword + newPassword + nonce + "YOUR_SIGN_SALT"),
                            new CustomCallback<Result>() {
                                @Override
                                public void success(final Result result, Response response) {
                                    super.success(result, response);
                                    Logger.e(result.toString());
                                    // On the success code, the dialog closes after a 600 ms delay;
                                    // any other code closes it at once and shows the failure
                                    // toast.
                                    if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                shapeLoadingDialog.dismiss();
                                                Toast.makeText(SetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                                // The stored password is updated only here, so later
                                                // isPassword checks compare against the new value.
                                                SharedPreferencesManager.getInstance().putPassword(newPassword);

                                                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                                                finish();
                                            }
                                        }, 600);
                                    } else {
                                        shapeLoadingDialog.dismiss();
                                        Toast.makeText(SetPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // A transport failure ends the same way as a non-success code:
                                    // dialog dismissed, failure toast shown, stored password
                                    // unchanged.
                                    super.failure(error);
                                    Logger.e(error.toString());
                                    shapeLoadingDialog.dismiss();
                                    Toast.makeText(SetPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        } else {
            // Reached when any of the three fields is empty, so the shared tip is given the
            // empty-input text.
            tvSecondTip.setText("密码不可为空！");
            tvSecondTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default handling does not run as well; every
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does the same as the back key, with the same slide-out animation; it takes a View so it can
     * serve as a click handler.
     */
    public void onBack(View v) {
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        this.finish();
    }
}
