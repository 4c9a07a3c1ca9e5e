/*
 * Runs a password reset by phone. The user enters a phone number, requests a verification code,
 * types the code and a new password, then submits. Text watchers copy each field into string
 * fields as the user types, and the click handlers read those fields. A successful code request
 * stores the server's message as the expected code. The submit handler compares that code with the
 * typed one before it sends a signed reset request. A 60-second CountDownTimer, shared by the
 * handlers, locks the code button; it is cancelled on submit, on a failed code request and in
 * onDestroy.
 */
package com.dalreza.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalreza.client.utils.PhoneUtil;
import com.dalreza.client.view.widget.PasswordTextWatcher;

import java.util.Timer;
import java.util.TimerTask;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * ButterKnife binds the views in onCreate, so they are null until inject runs and again after
 * reset in onDestroy.
 */
public class ForgetPasswordActivity extends BaseActivity {
    @InjectView(R.id.iv_look)
    protected ImageView ivLook;
    @InjectView(R.id.et_user_phone)
    protected EditText etPhone;
    @InjectView(R.id.et_pwd)
    protected EditText etPwd;
    @InjectView(R.id.btn_code)
    protected Button btnCode;
    @InjectView(R.id.etCode)
    protected EditText etCode;
    @InjectView(R.id.llupload)
    protected LinearLayout llUpload;

    /**
     * The expected code stays empty until a code request succeeds, and the submit check compares
     * the typed code against it.
     */
    private String rightCode = "";
    /**
     * phone, password and code mirror the edit texts through the watchers that initSour adds.
     */
    private String phone = "";
    private String password = "";
    private String code = "";

    /**
     * True until the password toggle is first pressed; each tap flips it.
     */
    private Boolean islook = true;

    /**
     * Set on each code request and cancelled by the handlers and onDestroy, so it is null before
     * the first request.
     */
    private CountDownTimer timer;
    private CustomCallback getCodeCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.inject(this);

        // initEvent wires the click handlers before initSour adds the watchers and asks for the
        // keyboard.
        initEvent();
        initSour();
    }

    private void initSour() {

        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPwd.addTextChangedListener(new PasswordTextWatcher(etPwd) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final EditText editText = etPhone;
        // This local Timer shadows the timer field. It fires once after 100 ms on a background
        // thread to show the soft keyboard for the phone field.
        Timer timer = new Timer();//实例化Timer类
        timer.schedule(new TimerTask(){
            public void run(){

                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);

            }
        },100);

    }

    private void initEvent() {
        ivLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each branch swaps the icon and the input type, then puts the cursor back at the
                // end of the text.
                if (islook) {
                    ivLook.setBackgroundResource(R.mipmap.login_password_visible);
                    etPwd.setInputType(InputType.TYPE_NUMBER_VARIATION_NORMAL | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPwd.setSelection(etPwd.getText().length());
                    // Flips islook, so the next tap takes the other branch.
                    islook = islook ? false : true;
                } else {
                    ivLook.setBackgroundResource(R.mipmap.login_password_invisible);
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPwd.setSelection(etPwd.getText().length());
                    islook = islook ? false : true;
                }

            }
        });

        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The phone number is checked for emptiness, then for format with PhoneUtil. Only
                // after both checks pass do the countdown and the request start.
                if (phone.equals("")) {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    if (!PhoneUtil.isMobileNum(phone)) {
                        Toast.makeText(ForgetPasswordActivity.this, "手机号码格式不对", Toast.LENGTH_SHORT).show();
                    } else {

                        // Runs for 60,000 ms with a 1,000 ms tick. A tick with 59,500 ms left
                        // shows 59, because integer division drops the remainder.
                        timer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Ticks can still arrive after the activity starts finishing, so
                                // the button is left untouched then.
                                if (!isFinishing()) {
                                    btnCode.setClickable(false);
                                    btnCode.setText(millisUntilFinished / 1000 + "秒后重发");
                                }
                            }

                            @Override
                            public void onFinish() {
                                if (!isFinishing()) {
                                    btnCode.setClickable(true);
                                    btnCode.setText("获取验证码");
                                }
                            }
                        };
                        timer.start();


                        RestAdapter adapter = HttpManager.getInstance().getAdapter();
                        ChangeInfoRequest request = adapter.create(ChangeInfoRequest.class);
                        long time = System.currentTimeMillis();
                        // Seconds since the epoch, truncated to int. The same value goes into the
                        // request and into its signature.
                        int timeStamp = (int) (time / 1000);

                        // Kept in a field. isCanceled guards the stored code in success and the
                        // button reset in failure, but the timer is cancelled on failure either
                        // way.
                        getCodeCallback = new CustomCallback<Result>() {
                            @Override
                            public void success(Result message, Response response) {

                                if (!isCanceled()) {
                                    // On success the server's message text becomes the code to
                                    // expect. Any other result code is only logged and leaves
                                    // rightCode unchanged.
                                    if (message.getCode() == ErrorCode.SUCCESS_CODE) {
                                        //返回验证码
                                        rightCode = message.getMessage();
                                    } else {
                                        Logger.e(message.toString());
                                    }
                                }

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // A failed request stops the countdown so the button can be tapped
                                // again at once.
                                if (timer != null) {
                                    timer.cancel();
                                }
                                if (!isCanceled() && btnCode != null) {
                                    btnCode.setClickable(true);
                                    btnCode.setText("获取验证码");

                                    Logger.e(error.toString());
                                }

                            }
                        };
                        Logger.e(phone);
                        // The signature is the MD5 of phone, timestamp and a fixed key string,
                        // joined in that order.
                        request.getCode(phone, timeStamp, MD5Util.MD5(phone + timeStamp + "YOUR_SIGN_KEY"), getCodeCallback);
                    }
                }

            }
        });

        llUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submitting always stops the countdown, even when the phone check below fails.
                if (timer != null) {
                    timer.cancel();
                }
                if (phone.equals("")) {
                    Toast.makeText(ForgetPasswordActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The code button is re-enabled before the code and password checks, so it
                    // stays usable if either of them fails.
                    btnCode.setClickable(true);
                    btnCode.setText("获取验证码");

                    // Both values start empty. With no code fetched and nothing typed this check
                    // passes, and the next check shows the enter-code message. Any mismatch goes
                    // to the else branch.
                    if (rightCode.equals(code)) {
                        if (code.equals("")) {
                            Toast.makeText(ForgetPasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        } else {
                            if (password.equals("")) {
                                Toast.makeText(ForgetPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                            } else {

                                RestAdapter adapter = HttpManager.getInstance().getAdapter();
                                ChangeInfoRequest request = adapter.create(ChangeInfoRequest.class);
                                int timeStamp = (int) (System.currentTimeMillis() / 1000);

                                // Reads both fields again instead of relying on the values the
                                // watchers copied.
                                phone = etPhone.getText().toString();
                                password = etPwd.getText().toString();

                                // Signed like the code request, with the password placed after the
                                // phone and before the timestamp and key.
                                request.SetupPassword(phone, password, timeStamp, MD5Util.MD5(phone + password + timeStamp + "YOUR_SIGN_KEY"), new CustomCallback<Result>() {
                                    @Override
                                    public void success(Result message, Response response) {
                                        // Only the success code acts; any other result code shows
                                        // no message.
                                        if (message.getCode() == ErrorCode.SUCCESS_CODE) {

                                            Toast.makeText(ForgetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                            // Saves the new password locally, opens the login
                                            // screen with fromForgetPwd set, and closes this
                                            // screen.
                                            SharedPreferencesManager.getInstance().putPassword(password);
                                            Intent intent=new Intent(ForgetPasswordActivity.this,LoginPageActivity.class);
                                            intent.putExtra("fromForgetPwd",true);
                                            startActivity(intent);
                                            finish();

                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        Logger.e(error.toString());
                                        Toast.makeText(ForgetPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }
                    } else {
                        // Clears the wrong code so the user has to type it again.
                        etCode.setText("");//清空输入框内容
                        Toast.makeText(ForgetPasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    }


                }

            }
        });


    }


    @Override
    protected void onDestroy() {
        // Stops any further ticks once the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        // Releases the ButterKnife bindings after the base class teardown.
        ButterKnife.reset(this);
    }
}
