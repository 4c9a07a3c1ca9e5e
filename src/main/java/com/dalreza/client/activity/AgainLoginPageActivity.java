/*
 * Logs a returning user back in: the phone number and avatar are read from shared preferences, so
 * only the password is asked for. Each edit copies the text into the password field, and a
 * finished ripple on the login button sends the phone, the hashed password, a millisecond
 * timestamp and a signature to the login endpoint. On a success code, the reply's user record and
 * labels go into AppConstant statics and shared preferences. HttpManager is then reset with the
 * returned token and the impression status is requested before the home screen opens. A rejected
 * login shows the server message, and a transport failure shows a toast; both hide the loading
 * overlay 1.5 seconds later.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ImpressionStatusEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.LoginRequest;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.DeviceUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.PasswordTextWatcher;
import com.dalreza.client.view.widget.RippleView;
import com.dalreza.client.view.widget.loadinganim.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 再次登录
 * 
 */
public class AgainLoginPageActivity extends BaseActivity {

    /**
     * Shows the avatar URL stored under "usericon", loaded as a circle in onCreate.
     */
    @InjectView(R.id.iv_usericon)
    protected ImageView ivUserIcon;
    /**
     * Shows the stored "phone" value, which is the same key the login request reads.
     */
    @InjectView(R.id.tv_user)
    protected TextView tvUser;
    @InjectView(R.id.iv_forgetpwd)
    protected TextView tvForgetpwd;
    /**
     * Switches to the full login screen after clearing the stored avatar.
     */
    @InjectView(R.id.tv_tologin)
    protected TextView tvTolgin;
    @InjectView(R.id.et_pwd)
    protected EditText etPwd;
    /**
     * Hidden on every edit; shown with either the empty-password text or the server's error
     * message.
     */
    @InjectView(R.id.tv_password_error)
    protected TextView tvPasswordError;
    @InjectView(R.id.iv_look)
    protected ImageView ivLook;
    /**
     * Starts the login only when its ripple animation completes, not on the first touch.
     */
    @InjectView(R.id.rv_login)
    protected RippleView rvLogin;
    @InjectView(R.id.ll_login)
    protected LinearLayout llLogin;
    @InjectView(R.id.rl_out)
    protected RelativeLayout rlOut;
    /**
     * Overlay that is scaled in when a request starts and scaled out 1.5 seconds after a failure.
     */
    @InjectView(R.id.rl_loading)
    protected RelativeLayout rlLoginAnim;
    @InjectView(R.id.loadView)
    protected LoadingView loadingView;
    @InjectView(R.id.tv_login_status)
    protected TextView tvLoginStatus;

    /**
     * Mirrors the password box, kept current by the text watcher; an empty string means nothing
     * has been typed.
     */
    private String password = "";
    /**
     * Kept as a field, so a label entry that fails to parse adds the name from the previous entry
     * again.
     */
    private String labelName = "";
    private Animation show_in;
    private Animation show_out;
    /**
     * True before the first tap on the eye icon; each tap flips it, and its value picks which icon
     * and input type that tap applies.
     */
    private Boolean islook = true;
    /**
     * Label names and backgrounds are parallel lists: each name at index i has its drawable at the
     * same index in labelbg.
     */
    private List<String> labellist;
    private List<Integer> labelbg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_again_loginpage);
        // Must follow setContentView, because the injected fields are looked up in the inflated
        // layout; ButterKnife.reset in onDestroy undoes it.
        ButterKnife.inject(this);
        // Created once per activity instance and only appended to when a login reply is parsed.
        labellist = new ArrayList<>();
        labelbg = new ArrayList<>();
        DeviceUtil.showKeyboard(etPwd);
        show_in = AnimationUtils.loadAnimation(this, R.anim.login_scale_in);
        show_out = AnimationUtils.loadAnimation(this, R.anim.login_scale_out);
        tvUser.setText(SharedPreferencesManager.getInstance().getString("phone"));
        ImageUtil.loadCircleImage(AgainLoginPageActivity.this,
                SharedPreferencesManager.getInstance().getString("usericon"),
                ivUserIcon);
        // Both methods only attach listeners, so their order does not matter, but the views must
        // already be injected.
        pwdListener();
        pressEvent();
    }

    private void pwdListener() {
        // The overrides below do not call super, so only these bodies run for each edit.
        etPwd.addTextChangedListener(new PasswordTextWatcher(etPwd) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears an earlier error message.
                tvPasswordError.setVisibility(View.GONE);
                if (s != null) {
                    // Copies the whole text on each change, so password always equals the box's
                    // current content, including leading or trailing spaces.
                    password = s.toString();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void pressEvent() {
        // Tapping the outer layout dismisses the soft keyboard.
        rlOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.hideKeyboard(AgainLoginPageActivity.this);
            }
        });
        tvForgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(AgainLoginPageActivity.this,
                        ForgetPasswordActivity.class);
            }
        });
        tvTolgin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the saved avatar, then opens the full login screen with the fromAgain
                // flag and finishes this activity so back does not return here.
                SharedPreferencesManager.getInstance().putString("usericon", "");
                Intent intent = new Intent(AgainLoginPageActivity.this,
                        LoginPageActivity.class);
                intent.putExtra("fromAgain", true);
                startActivity(intent);
                finish();
            }
        });
        ivLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//小眼睛
                if (islook) {
                    ivLook.setBackgroundResource(R.mipmap.login_password_invisible);
                    // Sets the password input type, then moves the cursor after the last character
                    // so further typing appends.
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPwd.setSelection(etPwd.getText().length());
                    // Negates the flag, so the next tap takes the other branch.
                    islook = islook ? false : true;
                } else {
                    ivLook.setBackgroundResource(R.mipmap.login_password_visible);
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPwd.setSelection(etPwd.getText().length());
                    islook = islook ? false : true;
                }
            }
        });

        rvLogin.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {//登录
            @Override
            public void onComplete(RippleView rippleView) {
                // Only an exactly empty string is rejected here; a password of spaces is sent as
                // typed.
                if (password.equals("")) {
                    tvPasswordError.setVisibility(View.VISIBLE);
                    tvPasswordError.setText("*密码不能为空");
                } else {
                    // Restarts the scale-in animation on the overlay and shows the spinner while
                    // the request is in flight.
                    rlLoginAnim.clearAnimation();
                    rlLoginAnim.startAnimation(show_in);
                    rlLoginAnim.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    final String phone = SharedPreferencesManager.getInstance().getString("phone");
                    RestAdapter adapter = HttpManager.getInstance().getAdapter();
                    LoginRequest lr = adapter.create(LoginRequest.class);
                    // The timestamp goes into the request and into the signature. For phone
                    // 13800000000, password abc and time 1700000000000, the string hashed is
                    // 13800000000abc1700000000000 followed by the fixed suffix.
                    long time = System.currentTimeMillis();
                    lr.login(phone, MD5Util.MD5(password), time,
                            MD5Util.MD5(phone + password + time + "YOUR_SIGN_SALT"),
                            new CustomCallback<JsonResult>() {
                                @Override
                                public void success(final JsonResult data, Response response) {
                                    super.success(data, response);
                                    Logger.e("登录成功返回数据：" + data.getCode());
                                    // Any code other than the success code is treated as a
                                    // rejected login and shows data.getMessage() as the error.
                                    if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                        // The Handler binds to the looper of the thread running
                                        // this callback, and the result is applied 1500 ms after
                                        // the reply arrives.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingView.setVisibility(View.GONE);
                                                tvLoginStatus.setText("登录成功");
                                                // Records the value 1 under login_app_type for this
                                                // login path.
                                                SharedPreferencesManager.getInstance().putInt("login_app_type", 1);
                                                ContactUser bean = null;
                                                JSONArray jsonArray = null;
                                                // The user record is parsed first. If labelsList is
                                                // missing or malformed, the exception is logged and
                                                // bean stays set but jsonArray stays null, so no
                                                // labels are stored. If the first parse fails, bean
                                                // stays null.
                                                try {
                                                    bean = (ContactUser) JsonUtil.parse(data.getData().toString(), ContactUser.class);
                                                    JSONObject jsonObject = new JSONObject(String.valueOf(data.getData()));
                                                    String labelList = jsonObject.getString("labelsList");
                                                    bean.setLabelList(labelList);
                                                    jsonArray = new JSONArray(bean.getLabelList());
                                                } catch (Exception e) {
                                                    Logger.e(e.toString());
                                                }
                                                if (jsonArray != null) {
                                                    // Each array element is reparsed as an object and
                                                    // its labelName read; each entry gets the same red
                                                    // background drawable.
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        try {
                                                            JSONObject jo = new JSONObject(jsonArray.get(i).toString());
                                                            labelName = (String) jo.get("labelName");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        labellist.add(labelName);
                                                        labelbg.add(R.drawable.label_red_bg);
                                                    }
                                                }
                                                // The AppConstant statics hold the session for code
                                                // that reads them directly, and the token comes from
                                                // the reply's message field, not its data.
                                                AppConstant.APP_YULIN = bean.getYulin();
                                                AppConstant.APP_HEADER = bean.getImg();
                                                AppConstant.APP_TOKEN = data.getMessage();
                                                AppConstant.APP_HXKEY = bean.getHxKey();
                                                AppConstant.APP_NAME = bean.getUserName();
                                                // Writes the phone again with the password and the
                                                // profile fields, so later screens and the next
                                                // relogin read this account's values.
                                                SharedPreferencesManager.getInstance().putString("phone", phone);
                                                SharedPreferencesManager.getInstance().putPassword(password);
                                                SharedPreferencesManager.getInstance().putString("token", data.getMessage());
                                                SharedPreferencesManager.getInstance().putString("username", bean.getUserName());
                                                SharedPreferencesManager.getInstance().putString("yulin", bean.getYulin());
                                                SharedPreferencesManager.getInstance().putString("usericon", bean.getImg());
                                                SharedPreferencesManager.getInstance().putString("occur", bean.getOccupation());
                                                SharedPreferencesManager.getInstance().putString("sign", bean.getIs());
                                                SharedPreferencesManager.getInstance().putString("birthday", bean.getBirthday());
                                                SharedPreferencesManager.getInstance().putString("constellation", bean.getConstellation());
                                                SharedPreferencesManager.getInstance().putInt("sex", bean.getGender());
                                                SharedPreferencesManager.getInstance().putInt("age", bean.getAge());
                                                SharedPreferencesManager.getInstance().putInt("fansCount", bean.getFansCount());
                                                SharedPreferencesManager.getInstance().putInt("attentionCount", bean.getAttentionCount());
                                                SharedPreferencesManager.getInstance().putInt("emotionStage", bean.getEmotionStage());
                                                // Stored as parallel lists under "label" and
                                                // "labelbg", matching the in-memory lists.
                                                SharedPreferencesManager.getInstance().putListString("label", labellist);
                                                SharedPreferencesManager.getInstance().putListInt("labelbg", labelbg);

                                                final HttpManager hm = HttpManager.getInstance();
                                                // The sign uses seconds, not milliseconds. For
                                                // example, 1700000000123 ms becomes 1700000000,
                                                // which fits in an int until the value passes
                                                // 2147483647.
                                                final int timeStamp = (int) (System.currentTimeMillis() / 1000);
                                                // Clears the shared query map before adding ts and
                                                // sign, so the token header and these two parameters
                                                // belong to this request only.
                                                hm.clearParamMap();
                                                hm.setHeader("token", data.getMessage());
                                                hm.addQueryParam("ts", timeStamp);
                                                hm.addQueryParam("sign", MD5Util.MD5(timeStamp + "YOUR_SIGN_SALT"));
                                                hm.create().getImpressionStatus(hm.getQueryMap(), new CustomCallback<JsonResult>() {
                                                    @Override
                                                    public void success(JsonResult data, Response response) {
                                                        super.success(data, response);
                                                        Logger.e("印象申请状态：" + data.toString());
                                                        // A non-success code skips storing the impression
                                                        // data but still opens the home screen below.
                                                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(data.getData().toString());
                                                                int status = jsonObject.getInt("status");
                                                                // The status is always stored. Only status 3 also
                                                                // stores the title, image, url and age and posts an
                                                                // ImpressionStatusEvent.
                                                                SharedPreferencesManager.getInstance().putInt("impression_status", status);
                                                                if (status == 3) {
                                                                    SharedPreferencesManager.getInstance().putString("impression_title", jsonObject.getString("title"));
                                                                    SharedPreferencesManager.getInstance().putString("impression_img", jsonObject.getString("img"));
                                                                    SharedPreferencesManager.getInstance().putString("impression_url", jsonObject.getString("url"));
                                                                    SharedPreferencesManager.getInstance().putInt("impression_age", jsonObject.getInt("userAge"));
                                                                    new EventBusHelper().post(new ImpressionStatusEvent());
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        // Opens the home screen and finishes this activity
                                                        // whatever the impression result was.
                                                        ActivityUtil.gotoActivityWithoutBundle(AgainLoginPageActivity.this, HomeMainActivity.class);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        super.failure(error);
                                                        Logger.e(error.toString());
                                                        // A transport failure here does not undo the login;
                                                        // the home screen still opens.
                                                        ActivityUtil.gotoActivityWithoutBundle(AgainLoginPageActivity.this, HomeMainActivity.class);
                                                        finish();
                                                    }
                                                });
                                            }
                                        }, 1500);
                                    } else {
                                        // On a rejected login the overlay is scaled out after the
                                        // same 1500 ms delay, while the error text below appears
                                        // at once.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                rlLoginAnim.clearAnimation();
                                                rlLoginAnim.startAnimation(show_out);
                                                rlLoginAnim.setVisibility(View.GONE);
                                                loadingView.setVisibility(View.GONE);
                                            }
                                        }, 1500);
                                        tvPasswordError.setVisibility(View.VISIBLE);
                                        tvPasswordError.setText(data.getMessage());
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Network or conversion errors keep the user on this screen
                                    // with a short toast once the overlay is hidden.
                                    super.failure(error);
                                    Logger.e(error.toString());
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            rlLoginAnim.clearAnimation();
                                            rlLoginAnim.startAnimation(show_out);
                                            rlLoginAnim.setVisibility(View.GONE);
                                            loadingView.setVisibility(View.GONE);
                                            Toast.makeText(AgainLoginPageActivity.this, "登录失败",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }, 1500);
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the injected view references so they do not outlive the activity.
        ButterKnife.reset(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, is taken; it sends the whole task to the
        // background instead of finishing, and other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
