/*
 * Runs the login screen, which offers two ways to sign in: a phone-and-password form, and WeChat
 * SDK authorization whose code comes back later as a WXLoginEvent. Both ways send a request signed
 * with an MD5 over its parameters, a timestamp and a key, and show a loading overlay while they
 * wait. On a success code the screen waits 1500 ms, parses the returned user, copies its fields
 * into AppConstant statics and SharedPreferences, then fetches the impression status before
 * opening HomeMainActivity and finishing. Text watchers mirror the inputs into the phone and
 * password fields, and the click handlers read those fields.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dalreza.client.R;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ImpressionStatusEvent;
import com.dalreza.client.eventbus.event.WXLoginEvent;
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
 * 登录界面
 */
public class LoginPageActivity extends BaseActivity {

    @InjectView(R.id.et_userphone)
    protected EditText etPhone;

    @InjectView(R.id.et_pwd)
    protected EditText etPwd;

    @InjectView(R.id.iv_look)
    protected ImageView ivLook;

    @InjectView(R.id.iv_usericon)
    protected ImageView ivUserIcon;

    @InjectView(R.id.tv_phone_error)
    protected TextView tvPhoneError;

    @InjectView(R.id.tv_password_error)
    protected TextView tvPasswordError;

    /**
     * Login button. Its handler is a ripple-complete listener, so validation and the request start
     * only after the ripple animation ends, not on touch.
     */
    @InjectView(R.id.mv_login)
    protected RippleView mvLogin;

    @InjectView(R.id.ll_login)
    protected LinearLayout llLogin;

    @InjectView(R.id.id_llforgetpwd)
    protected LinearLayout llForgetPwd;

    @InjectView(R.id.ll_register)
    protected LinearLayout llRegister;

    /**
     * Outer layout; tapping it hides the soft keyboard.
     */
    @InjectView(R.id.rl_out)
    protected RelativeLayout rlOut;

    @InjectView(R.id.rl_loading)
    protected RelativeLayout rlLoginAnim; // 登录缓冲动画

    /**
     * The spinner is a separate view from the overlay, so the success path can hide it while the
     * overlay stays up showing the status text.
     */
    @InjectView(R.id.loadView)
    protected LoadingView loadingView;

    /**
     * Success paths set this to the success text after the spinner is hidden; no failure path
     * changes it.
     */
    @InjectView(R.id.tv_login_status)
    protected TextView tvLoginStatus; // 缓冲动画提示语义

    @InjectView(R.id.rv_wxlogin)
    protected RippleView rvWXLogin; // 微信登录

    /**
     * Loaded once in onCreate and reused each time the overlay is shown (show_in) or hidden
     * (show_out).
     */
    private Animation show_in, show_out;
    /**
     * Mirrors etPhone through its watcher. It starts as "" so the empty check in the login handler
     * works before anything is typed.
     */
    private String phone = "";
    /**
     * Mirrors etPwd through its watcher. It is stored after any successful login, including WX
     * login, where it holds whatever was typed, possibly "".
     */
    private String password = "";
    /**
     * Holds the last label name read in a label loop. If one item fails to parse, the value left
     * from the previous item is added to the list for it.
     */
    private String labelName = "";
    /**
     * Created once in onCreate and only appended to. Each parsed label adds one entry here and one
     * in labelbg, so the two lists stay index-aligned.
     */
    private List<String> labellist; //标签列表
    private List<Integer> labelbg; //标签背景
    /**
     * When true, the next eye tap switches to the "invisible" icon and the masked input type, then
     * flips this flag.
     */
    private Boolean islook = true;
    /**
     * Authorization code taken from the latest WXLoginEvent and sent to WXLogin.
     */
    private String code = ""; //登陆code
    /**
     * 1 marks phone login and 2 marks WX login. Each path sets it before storing it under
     * "login_app_type".
     */
    private int loginType = 1; //登陆类型

    /**
     * App id passed both to createWXAPI and as the openId of each authorization request.
     */
    private static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * WX SDK handle created in onCreate. The WX button handler uses it to send the authorization
     * request.
     */
    private IWXAPI api; //微信API

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding the views, registering on the event bus and initialising
        // SharedPreferencesManager must happen before any listener or callback below runs, because
        // they all touch the views or getInstance().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginpage);

        //绑定view
        ButterKnife.inject(this);
        //注册EventBus
        new EventBusHelper().register(this);
        //初始化SharedPreferencesManager
        SharedPreferencesManager.init(this);

        // Sets the stored login type to phone login (1) before any login is attempted. The WX
        // button overwrites it with 2.
        SharedPreferencesManager.getInstance().putInt("login_app_type", 1);

        // Both lists must exist before a success callback appends labels to them.
        labellist = new ArrayList<>();
        labelbg = new ArrayList<>();

        //软键盘
        DeviceUtil.showKeyboard(etPhone);

        // 动画设置
        show_in = AnimationUtils.loadAnimation(this, R.anim.login_scale_in);
        // Overlay animations: show_in is played when a request starts, show_out when it fails.
        show_out = AnimationUtils.loadAnimation(this, R.anim.login_scale_out);

        //加载本地图片
        ImageUtil.loadCircleLocalImage(LoginPageActivity.this, R.mipmap.logo, ivUserIcon);

        // The third argument, true, asks the SDK to check the app signature when it creates the
        // API handle.
        api = WXAPIFactory.createWXAPI(this, APP_ID,true);

        // The WX button only starts authorization. The code arrives in onEventMainThread once a
        // WXLoginEvent is posted, and the server login runs there.
        rvWXLogin.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The type is stored as 2 before the request is sent, so it stays 2 even if
                // authorization never comes back.
                loginType = 2;
                SharedPreferencesManager.getInstance().putInt("login_app_type",loginType);
                SendAuth.Req req = new SendAuth.Req();
                req.openId = APP_ID;
                // This scope requests access to the user's profile information, not only a silent
                // login.
                req.scope = "snsapi_userinfo";
                // In the OAuth flow the state value is returned unchanged with the response.
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
            }
        });

        //输入框事件处理
        editListener();

        //点击事件
        pressEvent();

    }

    /**
     * 输入框事件处理
     */
    private void editListener(){

        //用户输入手机号码
        etPhone.addTextChangedListener(new TextWatcher() { //增加textChangeListener方法来监听输入中的手机号码
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit to the phone field hides its error, and the whole current text replaces
                // phone, so the field never lags the view.
                tvPhoneError.setVisibility(View.GONE);
                if (s!=null){phone = s.toString();}
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //用户输入密码
        etPwd.addTextChangedListener(new PasswordTextWatcher(etPwd) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // As with the phone field: any edit clears the password error and copies the full
                // text into password.
                tvPasswordError.setVisibility(View.GONE);
                if (s!=null){password = s.toString();}
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * 微信授权返回code
     * @param wxLoginEvent
     */
    public void onEventMainThread(WXLoginEvent wxLoginEvent){
        // Stores the code, then repeats the phone-login flow with WXLogin, signing code plus a
        // timestamp in seconds instead of the phone and password.
        code = wxLoginEvent.getCode(); //接收code值

        //加载登录动画
        rlLoginAnim.clearAnimation();
        // clearAnimation stops any overlay animation still running, so show_in starts fresh, and
        // the overlay and spinner are made visible for the request.
        rlLoginAnim.startAnimation(show_in);
        rlLoginAnim.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        //向后台发送登录请求
        RestAdapter adapter = HttpManager.getInstance().getAdapter();
        // A new LoginRequest proxy is created from the shared adapter on each event.
        LoginRequest request = adapter.create(LoginRequest.class);

        //获取时间戳为秒
        final long timeStamp = System.currentTimeMillis()/1000;
        // The sign is the MD5 of the string concatenation of the code, the timestamp in seconds
        // and the key. For example, code "c1" and timeStamp 1234 give the MD5 of "c11234" followed
        // by the key.
        String sign = MD5Util.MD5(code+timeStamp+ "YOUR_SIGN_KEY");
        request.WXLogin(code,timeStamp,sign, new CustomCallback<JsonResult>() {
            @Override
            public void success(final JsonResult data, Response response) {
                super.success(data, response);
                // Only ErrorCode.SUCCESS_CODE counts as success. Any other code takes the else
                // branch, which shows the server message.
                if (ErrorCode.SUCCESS_CODE==data.getCode()){
                    //登录成功
                    new Handler().postDelayed(new Runnable() {
                        // Runs 1500 ms after the response, on the looper of the thread that
                        // created the Handler, so the overlay stays up for at least that long.
                        public void run() {

                            // Only the spinner is hidden here. The overlay stays visible to show
                            // the success text until the activity finishes.
                            loadingView.setVisibility(View.GONE);
                            tvLoginStatus.setText("登录成功");
                            loginType = 2;
                            //保存login_app_type
                            SharedPreferencesManager.getInstance().putInt("login_app_type", loginType);

                            //解析user值
                            ContactUser user = null;
                            JSONArray labels = null;
                            try {
                                // Parses the data twice: once into ContactUser, and once as a raw
                                // JSONObject to copy the labelsList string into the user. That
                                // string is then read back as a JSONArray. An exception at any
                                // step is only logged, leaving labels null.
                                user = JsonUtil.parse(data.getData().toString(), ContactUser.class);
                                JSONObject jsonObject = new JSONObject(String.valueOf(data.getData()));
                                user.setLabelList(jsonObject.getString("labelsList"));
                                labels = new JSONArray(user.getLabelList());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                            if (labels!=null){
                                // Each element is re-parsed from its string form and its
                                // "labelName" is cast to String. Every label gets the same red
                                // background, so labelbg ends up the same length as labellist.
                                for (int i = 0; i < labels.length(); i++) {
                                    try {
                                        JSONObject item = new JSONObject(labels.get(i).toString());
                                        labelName = (String) item.get("labelName");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    labellist.add(labelName);
                                    labelbg.add(R.drawable.label_red_bg);
                                }
                            }

                            //全局变量设置
                            AppConstant.APP_YULIN = user.getYulin();
                            // Publishes the user to app-wide statics. The token is read from the
                            // result's message field, not from its data.
                            AppConstant.APP_HEADER = user.getImg();
                            AppConstant.APP_TOKEN = data.getMessage();
                            AppConstant.APP_HXKEY = user.getHxKey();
                            AppConstant.APP_NAME = user.getUserName();

                            // Persists the session for later use: phone and password come from the
                            // mirrored input fields, the token from the message, and the profile
                            // fields from the parsed user.
                            SharedPreferencesManager.getInstance().putString("phone", phone);
                            SharedPreferencesManager.getInstance().putPassword(password);
                            SharedPreferencesManager.getInstance().putString("token", data.getMessage());
                            SharedPreferencesManager.getInstance().putString("username", user.getUserName());
                            SharedPreferencesManager.getInstance().putString("yulin",user.getYulin());
                            SharedPreferencesManager.getInstance().putString("usericon",user.getImg());
                            SharedPreferencesManager.getInstance().putString("occur",user.getOccupation());
                            SharedPreferencesManager.getInstance().putString("sign",user.getIs());
                            SharedPreferencesManager.getInstance().putString("birthday",user.getBirthday());
                            SharedPreferencesManager.getInstance().putString("constellation",user.getConstellation());
                            SharedPreferencesManager.getInstance().putInt("sex",user.getGender());
                            SharedPreferencesManager.getInstance().putInt("age",user.getAge());
                            SharedPreferencesManager.getInstance().putInt("fansCount",user.getFansCount());
                            SharedPreferencesManager.getInstance().putInt("attentionCount",user.getAttentionCount());
                            SharedPreferencesManager.getInstance().putInt("emotionStage",user.getEmotionStage());
                            // The label names and their backgrounds are stored as two parallel
                            // lists under separate keys.
                            SharedPreferencesManager.getInstance().putListString("label",labellist);
                            SharedPreferencesManager.getInstance().putListInt("labelbg",labelbg);


                            //获取印象申请状态
                            HttpManager manager = HttpManager.getInstance();
                            // The impression request uses a timestamp in seconds cast to int,
                            // unlike the long timestamp used for the login request.
                            int timestamp = ((int) (System.currentTimeMillis() / 1000));
                            // The shared HttpManager keeps a parameter map, so it is cleared first
                            // to keep earlier requests' parameters out of this query.
                            manager.clearParamMap();
                            manager.setHeader("token", data.getMessage());
                            manager.addQueryParam("ts", timestamp);
                            // The impression sign is the MD5 of the timestamp followed by the key.
                            // With timestamp 1234 it hashes "1234" plus the key.
                            String sign = MD5Util.MD5(timestamp + "YOUR_SIGN_KEY");
                            manager.addQueryParam("sign", sign);

                            // Whatever the outcome of this request, both callbacks open
                            // HomeMainActivity and finish. The impression status only adds stored
                            // data and does not block the login.
                            manager.create().getImpressionStatus(manager.getQueryMap(), new CustomCallback<JsonResult>() {
                                @Override
                                public void success(JsonResult data, Response response) {
                                    super.success(data, response);
                                    Logger.e("印象申请状态："+data.toString());
                                    if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(data.getData().toString());
                                            int status = jsonObject.getInt("status");
                                            // impression_status is saved before the status-3
                                            // branch, so a missing key there still leaves the
                                            // status stored.
                                            SharedPreferencesManager.getInstance().putInt("impression_status", status);

                                            // Only status 3 reads title, img, url and userAge,
                                            // stores them and posts ImpressionStatusEvent. A
                                            // missing key throws JSONException, which skips the
                                            // remaining stores and the event.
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
                                    // Reached after the code check for both success and
                                    // non-success codes, so navigation does not depend on the
                                    // status result.
                                    ActivityUtil.gotoActivityWithoutBundle(LoginPageActivity.this,HomeMainActivity.class);
                                    finish();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    super.failure(error);
                                    Logger.e(error.toString());
                                    // A network failure here is only logged, and the user still
                                    // goes to the home screen.
                                    ActivityUtil.gotoActivityWithoutBundle(LoginPageActivity.this,HomeMainActivity.class);
                                    finish();
                                }
                            });
                        }
                    }, 1500);

                }else {
                    //登录失败
                    new Handler().postDelayed(new Runnable() {
                        // Only the overlay hiding is delayed by 1500 ms. The error text below
                        // appears at once, while the overlay is still showing.
                        public void run() {
                            rlLoginAnim.clearAnimation();
                            rlLoginAnim.startAnimation(show_out);
                            rlLoginAnim.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 1500);
                    // A failure code shows the server's message under the password field and hides
                    // any phone error, so only one error is visible.
                    tvPhoneError.setVisibility(View.GONE);
                    tvPasswordError.setVisibility(View.VISIBLE);
                    tvPasswordError.setText(data.getMessage());
                }

            }
            @Override
            public void failure(RetrofitError error) {
                // Unlike the phone path, a transport failure here hides the overlay at once, with
                // no delay, and shows a generic retry toast.
                super.failure(error);
                Logger.e(error.toString());
                rlLoginAnim.clearAnimation();
                rlLoginAnim.startAnimation(show_out);
                rlLoginAnim.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                Toast.makeText(LoginPageActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 所有点击事件
     */
    private void pressEvent(){

        //点击空白处键盘收回
        rlOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the keyboard opened in onCreate when the user taps outside the inputs.
                DeviceUtil.hideKeyboard(LoginPageActivity.this);
            }
        });

        //忘记密码
        llForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password-recovery screen without finishing this one.
                ActivityUtil.gotoActivityWithoutBundle(LoginPageActivity.this, ForgetPasswordActivity.class);
            }
        });

        //点击眼睛，切换密码可见状态
        ivLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap alternates between the two branches by flipping islook at the end.
                if (islook) {
                    ivLook.setBackgroundResource(R.mipmap.login_password_invisible);
                    // TYPE_CLASS_TEXT combined with the password variation makes the field mask
                    // its text.
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text. The same is done in the other branch.
                    etPwd.setSelection(etPwd.getText().length());
                    islook = !islook;
                } else {
                    ivLook.setBackgroundResource(R.mipmap.login_password_visible);
                    // This branch sets the password variation without a text class.
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPwd.setSelection(etPwd.getText().length());
                    islook = !islook;
                }
            }
        });

        //没有帐号，立即注册
        llRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens registration without finishing this screen.
                ActivityUtil.gotoActivityWithoutBundle(LoginPageActivity.this, RegisterPageActivity.class);
            }
        });

        //登录事件
        mvLogin.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                //收起键盘
                DeviceUtil.hideKeyboard(LoginPageActivity.this);

                // The phone is checked first, so at most one error shows per tap. The check is
                // exact equality with "", so whitespace-only input passes.
                if (phone.equals("")){
                    tvPhoneError.setVisibility(View.VISIBLE);
                    tvPhoneError.setText("*手机号码不能为空");
                }else if(password.equals("")){
                    tvPasswordError.setVisibility(View.VISIBLE);
                    tvPasswordError.setText("*密码不能为空");
                }else {
                    //加载登录动画
                    rlLoginAnim.clearAnimation();
                    // Same overlay start as the WX path. No network call is made until both fields
                    // are non-empty.
                    rlLoginAnim.startAnimation(show_in);
                    rlLoginAnim.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.VISIBLE);

                    //向后台发送登录请求
                    RestAdapter adapter = HttpManager.getInstance().getAdapter();
                    LoginRequest request = adapter.create(LoginRequest.class);

                    //获取时间戳为毫秒
                    final long timeStamp = System.currentTimeMillis();
                    // This timestamp is in milliseconds, not the seconds used by WXLogin. The
                    // password is sent as its MD5, while the sign hashes the raw password. For
                    // example, phone "13", password "pw" and timeStamp 5000 give the MD5 of
                    // "13pw5000" followed by the key.
                    request.login(phone, MD5Util.MD5(password), timeStamp, MD5Util.MD5(phone + password + timeStamp + "YOUR_SIGN_KEY"), new CustomCallback<JsonResult>() {
                        @Override
                        public void success(final JsonResult data, Response response) {
                            super.success(data, response);
                            Logger.e("登录成功返回数据："+data.toString());
                            // Same success handling as the WX path, except that loginType is set
                            // to 1.
                            if (ErrorCode.SUCCESS_CODE==data.getCode()){
                                //登录成功
                                new Handler().postDelayed(new Runnable() {
                                    // Runs 1500 ms later and repeats the WX success steps: parse
                                    // the user and labels, fill the statics and preferences, then
                                    // fetch the impression status.
                                    public void run() {


                                        loadingView.setVisibility(View.GONE);
                                        tvLoginStatus.setText("登录成功");
                                        // Records phone login (1). It overwrites the default
                                        // stored in onCreate, as well as any 2 left by an
                                        // unfinished WX authorization.
                                        loginType = 1;
                                        //保存login_app_type
                                        SharedPreferencesManager.getInstance().putInt("login_app_type", loginType);

                                        //解析user值
                                        ContactUser user = null;
                                        JSONArray labels = null;
                                        try {
                                            // A failure here is only logged. Labels then stay null
                                            // and no label is added.
                                            user = JsonUtil.parse(data.getData().toString(), ContactUser.class);
                                            JSONObject jsonObject = new JSONObject(String.valueOf(data.getData()));
                                            user.setLabelList(jsonObject.getString("labelsList"));
                                            labels = new JSONArray(user.getLabelList());
                                        } catch (Exception e) {
                                            Logger.e(e.toString());
                                        }
                                        if (labels!=null){
                                            for (int i = 0; i < labels.length(); i++) {
                                                try {
                                                    JSONObject item = new JSONObject(labels.get(i).toString());
                                                    labelName = (String) item.get("labelName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                labellist.add(labelName);
                                                labelbg.add(R.drawable.label_red_bg);
                                            }
                                        }

                                        //全局变量设置
                                        AppConstant.APP_YULIN = user.getYulin();
                                        // The token again comes from the message field of the
                                        // login result.
                                        AppConstant.APP_HEADER = user.getImg();
                                        AppConstant.APP_TOKEN = data.getMessage();
                                        AppConstant.APP_HXKEY = user.getHxKey();
                                        AppConstant.APP_NAME = user.getUserName();

                                        // Stores the phone and the raw password through
                                        // putPassword, together with the token and profile fields.
                                        SharedPreferencesManager.getInstance().putString("phone", phone);
                                        SharedPreferencesManager.getInstance().putPassword(password);
                                        SharedPreferencesManager.getInstance().putString("token", data.getMessage());
                                        SharedPreferencesManager.getInstance().putString("username", user.getUserName());
                                        SharedPreferencesManager.getInstance().putString("yulin",user.getYulin());
                                        SharedPreferencesManager.getInstance().putString("usericon",user.getImg());
                                        SharedPreferencesManager.getInstance().putString("occur",user.getOccupation());
                                        SharedPreferencesManager.getInstance().putString("sign",user.getIs());
                                        SharedPreferencesManager.getInstance().putString("birthday",user.getBirthday());
                                        SharedPreferencesManager.getInstance().putString("constellation",user.getConstellation());
                                        SharedPreferencesManager.getInstance().putInt("sex",user.getGender());
                                        SharedPreferencesManager.getInstance().putInt("age",user.getAge());
                                        SharedPreferencesManager.getInstance().putInt("fansCount",user.getFansCount());
                                        SharedPreferencesManager.getInstance().putInt("attentionCount",user.getAttentionCount());
                                        SharedPreferencesManager.getInstance().putInt("emotionStage",user.getEmotionStage());
                                        SharedPreferencesManager.getInstance().putListString("label",labellist);
                                        SharedPreferencesManager.getInstance().putListInt("labelbg",labelbg);


                                        //获取印象申请状态
                                        HttpManager manager = HttpManager.getInstance();
                                        int timestamp = ((int) (System.currentTimeMillis() / 1000));
                                        // The shared parameter map is reset before the token
                                        // header and the signed ts are added.
                                        manager.clearParamMap();
                                        manager.setHeader("token", data.getMessage());
                                        manager.addQueryParam("ts", timestamp);
                                        String sign = MD5Util.MD5(timestamp + "YOUR_SIGN_KEY");
                                        manager.addQueryParam("sign", sign);

                                        // Both outcomes lead to HomeMainActivity followed by
                                        // finish.
                                        manager.create().getImpressionStatus(manager.getQueryMap(), new CustomCallback<JsonResult>() {
                                            @Override
                                            public void success(JsonResult data, Response response) {
                                                super.success(data, response);
                                                Logger.e("印象申请状态："+data.toString());
                                                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(data.getData().toString());
                                                        int status = jsonObject.getInt("status");
                                                        SharedPreferencesManager.getInstance().putInt("impression_status", status);

                                                        // Extra impression fields are read and the event is
                                                        // posted only for status 3.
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
                                                ActivityUtil.gotoActivityWithoutBundle(LoginPageActivity.this,HomeMainActivity.class);
                                                finish();
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                super.failure(error);
                                                Logger.e(error.toString());
                                                ActivityUtil.gotoActivityWithoutBundle(LoginPageActivity.this,HomeMainActivity.class);
                                                finish();
                                            }
                                        });
                                    }
                                }, 1500);

                            }else {
                                //登录失败
                                new Handler().postDelayed(new Runnable() {
                                    // After 1500 ms the overlay plays show_out and is hidden along
                                    // with the spinner. The server message is set immediately
                                    // below.
                                    public void run() {
                                        rlLoginAnim.clearAnimation();
                                        rlLoginAnim.startAnimation(show_out);
                                        rlLoginAnim.setVisibility(View.GONE);
                                        loadingView.setVisibility(View.GONE);
                                    }
                                }, 1500);
                                // The server's message replaces the password error text, and the
                                // phone error is hidden.
                                tvPhoneError.setVisibility(View.GONE);
                                tvPasswordError.setVisibility(View.VISIBLE);
                                tvPasswordError.setText(data.getMessage());
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A transport failure is logged, and after the same 1500 ms delay the
                            // overlay is hidden and a toast reports a wrong account or password.
                            super.failure(error);
                            Logger.e(error.toString());
                            //服务端返回错误信息----消息提示框
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    rlLoginAnim.clearAnimation();
                                    rlLoginAnim.startAnimation(show_out);
                                    rlLoginAnim.setVisibility(View.GONE);
                                    loadingView.setVisibility(View.GONE);
                                    Toast.makeText(LoginPageActivity.this, "登录失败，账号或密码错误", Toast.LENGTH_SHORT).show();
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
        // Clear the resources.
        super.onDestroy();
        // Releases the injected view references once the activity is destroyed.
        ButterKnife.reset(this);
        // Unregisters from the event bus so a later WXLoginEvent is not delivered to this
        // destroyed activity.
        new EventBusHelper().unregister(this);
    }

    /**
     * 按下键盘上返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press (repeat count 0) is handled. It sends the task to the
        // background instead of finishing, and returning true consumes the key. Repeats and other
        // keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
