/*
 * Runs the sign-up screen: the user enters a phone number, an SMS code and a password, and the
 * screen first asks the server to send a code, then submits the registration. Three text watchers
 * copy each field into a string field as it changes, and the two click handlers read those copies
 * rather than the views. The code request stores the server's code in rightCode and starts a
 * shared 60-second countdown timer; the register handler checks the typed code against rightCode
 * and cancels that timer when it gets a reply. Every request is signed with an MD5 of its
 * parameters plus a timestamp. A successful registration fills AppConstant and SharedPreferences
 * with the new profile and moves on to BasicDocumentActivity.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.RegisterRequest;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.RippleView;
import com.dalreza.client.view.widget.loadinganim.ShapeLoadingDialog;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 注册界面
 */
public class RegisterPageActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.inject in onCreate, so none of these views may be used before that
     * call.
     */
    @InjectView(R.id.et_user_phone)
    protected EditText etPhone;
    @InjectView(R.id.et_code)
    protected EditText etCode;
    @InjectView(R.id.et_pwd)
    protected EditText etPwd;
    @InjectView(R.id.rv_code)
    protected RippleView rvCode;
    @InjectView(R.id.ll_code)
    protected LinearLayout llCode;
    @InjectView(R.id.tv_code)
    protected TextView tvCode;
    @InjectView(R.id.rv_register)
    protected RippleView rvRegister;
    @InjectView(R.id.iv_look)
    protected ImageView ivLook;
    @InjectView(R.id.iv_agree)
    protected ImageView ivAgree;

    /**
     * Decides which branch the next onLookPwd tap takes; it starts true, so the first tap switches
     * the field to a password input type, and each tap flips it.
     */
    private boolean islook = true;
    /**
     * Set only by onAgree; the register button refuses to proceed while it is false.
     */
    private boolean isArgee = false;
    /**
     * Holds the message of the last successful code request; while it is empty, registration
     * always ends with the wrong-code toast.
     */
    private String rightCode = "";
    /**
     * phone, password and code hold the latest text of their fields, copied by the watchers in
     * editListener.
     */
    private String phone = "";
    private String password = "";
    private String code = "";
    /**
     * Read from the "location_activity" preference only at register time; it is sent to the server
     * and is part of the signature.
     */
    private String city = "";
    /**
     * Counts code requests started by the code button. It goes back to 0 only on a FAIL_CODE
     * reply, and once it reaches 2 the button stops sending requests.
     */
    private int count = 0;

    /**
     * Created anew for each code request and cancelled by both response handlers; it stays null
     * until the first request, which is why the register path checks it.
     */
    private CountDownTimer timer;
    /**
     * A new Retrofit proxy is created from the shared adapter on every click that sends a request.
     */
    private RegisterRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.inject, and both must run before the listeners
        // are attached. SharedPreferencesManager.init comes first because the register handler
        // later calls getInstance.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_page);
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);
        editListener();
        pressEvent();
    }

    /**
     * EditText监听
     */
    private void editListener() {
        // Each watcher copies the text on every change, so the string fields always mirror what
        // the user sees; a null sequence leaves the previous value in place.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    phone = s.toString();
                }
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
                if (s != null) {
                    code = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    password = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 按钮点击事件
     */
    private void pressEvent() {
        //获取验证码
        rvCode.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // An empty phone stops here with a toast. Otherwise count picks the branch: taps
                // that send a request raise it to 1 and then 2, and every later tap takes the next
                // branch.
                if (phone.equals("")) {
                    Toast.makeText(RegisterPageActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (count == 2) {
                    // No network call happens here. The code already received is written into
                    // etCode, with the cursor placed at its end, and count is not raised, so every
                    // later tap behaves the same until a FAIL_CODE reply resets it.
                    Toast.makeText(RegisterPageActivity.this, R.string.register_code, Toast.LENGTH_LONG).show();
                    tvCode.setText("获取验证码");
                    llCode.setBackgroundResource(R.drawable.shape_btn_blace);
                    etCode.setText(rightCode);
                    etCode.setSelection(rightCode.length());
                } else {
                    HttpManager manager = HttpManager.getInstance();
                    // The sign is the MD5 of the phone, the timestamp and a fixed suffix joined as
                    // text; for example, phone "13800000000" with timestamp 42 hashes
                    // "1380000000042" followed by the suffix.
                    long timeStamp = System.currentTimeMillis();
                    request = manager.getAdapter().create(RegisterRequest.class);
                    request.register(phone, timeStamp, MD5Util.MD5(phone + timeStamp + "YOUR_SIGN_SALT"), new CustomCallback<Result>() {
                        @Override
                        public void success(Result data, Response response) {
                            super.success(data, response);
                            Logger.e(data.toString());
                            if (!isCanceled()) {
                                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                    // The server returns the code in the message field; the
                                    // register handler compares the typed code against it exactly.
                                    rightCode = data.getMessage();
                                    Logger.e(rightCode);
                                } else if (data.getCode() == ErrorCode.FAIL_CODE) {
                                    // FAIL_CODE stops the countdown early and restores the button,
                                    // and it resets count to 0 so the number of requests is
                                    // counted again from zero.
                                    timer.cancel();
                                    tvCode.setTextColor(getResources().getColor(R.color.white));
                                    rvCode.setClickable(true);
                                    tvCode.setText("获取验证码");
                                    Toast.makeText(RegisterPageActivity.this, "手机号码格式不对,请检查后重新注册！", Toast.LENGTH_SHORT).show();
                                    count = 0;
                                } else if (data.getCode() == ErrorCode.EXIST_USER) {
                                    // EXIST_USER restores the button in the same way but leaves
                                    // count unchanged.
                                    timer.cancel();
                                    tvCode.setTextColor(getResources().getColor(R.color.white));
                                    rvCode.setClickable(true);
                                    tvCode.setText("获取验证码");
                                    Toast.makeText(RegisterPageActivity.this, "该用户已经注册", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A transport failure is only logged: the countdown keeps running and
                            // count has already been raised.
                            super.failure(error);
                            Logger.e(error.toString());
                        }
                    });

                    // A 60-second countdown that ticks once a second. The label shows the whole
                    // seconds left (59999 ms becomes "59"), each tick keeps the button
                    // unclickable, and onFinish re-enables it. The isFinishing checks keep the
                    // timer from touching the views of a closing activity.
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!RegisterPageActivity.this.isFinishing()) {
                                rvCode.setClickable(false);
                                tvCode.setTextColor(getResources().getColor(R.color.white));
                                tvCode.setText(millisUntilFinished / 1000 + "秒后重发");
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (!RegisterPageActivity.this.isFinishing()) {
                                tvCode.setTextColor(getResources().getColor(R.color.white));
                                rvCode.setClickable(true);
                                tvCode.setText("获取验证码");
                            }
                        }
                    };
                    // count is raised and the timer started as soon as the request is queued, so a
                    // tap counts whatever the reply turns out to be.
                    count += 1;
                    timer.start();
                }
            }
        });
        //注册界面按钮
        rvRegister.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                //点击注册
                if (!isArgee) {
                    // Checks run in a fixed order: agreement, phone present, code matches
                    // rightCode, then a password of at least 6 characters; exactly 6 is accepted.
                    Toast.makeText(RegisterPageActivity.this, "您没有同意遇邻协议哦！", Toast.LENGTH_SHORT).show();
                } else if (phone.equals("")) {
                    Toast.makeText(RegisterPageActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();

                } else if (!rightCode.equals("") && code.equals(rightCode)) {
                    code = rightCode;
                    if (password.length() < 6) {
                        Toast.makeText(RegisterPageActivity.this, "密码不能小于6位哦！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The loading dialog stays up until a reply arrives; the reply handlers
                        // are the only place it is dismissed.
                        city = SharedPreferencesManager.getInstance().getString("location_activity");
                        Logger.e("手机：" + phone + ",城市：" + city);
                        final ShapeLoadingDialog shapeLoadingDialog = new ShapeLoadingDialog(RegisterPageActivity.this);
                        shapeLoadingDialog.setLoadingText("注册中...请稍等...");
                        shapeLoadingDialog.show();
                        long timeStamp = System.currentTimeMillis();
                        HttpManager manager = HttpManager.getInstance();
                        request = manager.getAdapter().create(RegisterRequest.class);
                        // The sign joins phone, password, the literal 1 (which matches the third
                        // argument), city and timestamp, then the suffix. The empty-string
                        // argument is not part of the sign.
                        request.registerConfirm(phone, password, 1, "", city, timeStamp, MD5Util.MD5(phone + password + 1 + city + timeStamp + "YOUR_SIGN_SALT"), new CustomCallback<JsonResult>() {
                            @Override
                            public void success(final JsonResult data, Response response) {
                                super.success(data, response);
                                Logger.e(data.toString());
                                // Any HTTP reply stops the code countdown, whatever its result
                                // code.
                                if (timer != null) {
                                    timer.cancel();
                                }
                                if (!isCanceled()) {
                                    // On success the work is posted to a Handler with a 1000 ms
                                    // delay, so the dialog stays up for another second before the
                                    // screen changes.
                                    if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                        // 创建一个Handler
                                        Handler handler = new Handler();
                                        // 调用Handler的postDelayed()方法,设置延迟时间为1秒
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 在Runnable对象中添加我们延迟执行的代码,在此用于跳转页面
                                                shapeLoadingDialog.dismiss();
                                                Toast.makeText(RegisterPageActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                                                ContactUser user = null;
                                                try {
                                                    // The data payload is turned back into JSON text and
                                                    // parsed as a ContactUser. The message field holds
                                                    // the session token, which is stored both in
                                                    // AppConstant and in preferences.
                                                    user = (ContactUser) JsonUtil.parse(data.getData().toString(), ContactUser.class);
                                                } catch (Exception e) {
                                                    Logger.e(e.toString());
                                                }
                                                AppConstant.APP_YULIN = user.getYulin();
                                                AppConstant.APP_HEADER = user.getImg();
                                                AppConstant.APP_TOKEN = data.getMessage();
                                                AppConstant.APP_HXKEY = user.getHxKey();
                                                AppConstant.APP_NAME = user.getUserName();
                                                // The phone and password are saved through
                                                // SharedPreferencesManager, next to the profile
                                                // fields read from the parsed user.
                                                SharedPreferencesManager.getInstance().putString("phone", phone);
                                                SharedPreferencesManager.getInstance().putPassword(password);
                                                SharedPreferencesManager.getInstance().putString("token", data.getMessage());
                                                SharedPreferencesManager.getInstance().putString("username", user.getUserName());
                                                SharedPreferencesManager.getInstance().putString("yulin", user.getYulin());
                                                SharedPreferencesManager.getInstance().putString("usericon", user.getImg());
                                                SharedPreferencesManager.getInstance().putString("occur", user.getOccupation());
                                                SharedPreferencesManager.getInstance().putString("sign", user.getIs());
                                                SharedPreferencesManager.getInstance().putString("birthday", user.getBirthday());
                                                SharedPreferencesManager.getInstance().putString("constellation", user.getConstellation());
                                                SharedPreferencesManager.getInstance().putInt("sex", user.getGender());
                                                SharedPreferencesManager.getInstance().putInt("age", user.getAge());
                                                SharedPreferencesManager.getInstance().putInt("fansCount", user.getFansCount());
                                                SharedPreferencesManager.getInstance().putInt("attentionCount", user.getAttentionCount());
                                                SharedPreferencesManager.getInstance().putInt("emotionStage", user.getEmotionStage());
                                                // The activity finishes after starting the next
                                                // screen, so back navigation does not return to the
                                                // sign-up form.
                                                ActivityUtil.gotoActivityWithoutBundle(RegisterPageActivity.this, BasicDocumentActivity.class);
                                                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                                                finish();
                                            }
                                        }, 1000);
                                    }
                                    // EXIST_USER dismisses the dialog right away and shows a
                                    // toast; the countdown was already cancelled above.
                                    if (data.getCode() == ErrorCode.EXIST_USER) {
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                        shapeLoadingDialog.dismiss();
                                        Toast.makeText(RegisterPageActivity.this, "该用户已经注册", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                Logger.e(error.toString());
                                // A transport failure always dismisses the dialog and shows the
                                // failure toast.
                                shapeLoadingDialog.dismiss();
                                Toast.makeText(RegisterPageActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                                if (isCanceled()) {

                                }
                            }
                        });
                    }
                } else {
                    // Reached when no code has been received yet (rightCode is empty) or when the
                    // typed code differs from it.
                    Toast.makeText(RegisterPageActivity.this, "验证码不正确！请重新输入！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreate.
        ButterKnife.reset(this);
    }

    /**
     * 同意遇邻协议
     *
     * @param view
     */
    public void onAgree(View view) {
        // Each tap flips the agreement flag and swaps the checkbox image to match.
        if (!isArgee) {
            ivAgree.setBackgroundResource(R.mipmap.signup_item_selected);
            isArgee = true;
        } else {
            ivAgree.setBackgroundResource(R.mipmap.signup_item_unselected);
            isArgee = false;
        }
    }


    /**
     * 遇邻协议
     *
     * @param view
     */
    public void onllpro(View view) {
        // Opens the page that shows the agreement text; this screen stays on the back stack.
        ActivityUtil.gotoActivityWithoutBundle(this, WebViewActivity.class);
    }

    /**
     * 登录
     *
     * @param view
     */
    public void onLogin(View view) {
        // Finishing here keeps the sign-up screen off the back stack once the login screen opens.
        ActivityUtil.gotoActivityWithoutBundle(this, LoginPageActivity.class);
        finish();
    }

    /***
     * 切换密码是否可见
     *
     * @param view
     */
    public void onLookPwd(View view) {
        // Both branches set the icon and input type, then move the cursor to the end of the text,
        // because changing the input type can move the cursor. The flag is flipped at the end of
        // each branch.
        if (islook) {
            ivLook.setBackgroundResource(R.mipmap.login_password_invisible);
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPwd.setSelection(etPwd.getText().length());
            islook = islook ? false : true;
        } else {
            ivLook.setBackgroundResource(R.mipmap.login_password_visible);
            etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPwd.setSelection(etPwd.getText().length());
            islook = islook ? false : true;
        }
    }


}
