/*
 * Shows one weekend event and takes the user's name and phone to book it, then pays for the
 * booking through the Alipay SDK. onCreate fills the views from the Weekends passed in the intent
 * and picks a price by the stored sex, while two text watchers keep name and phone in step with
 * the inputs. onReserve sends a signed sign-up request and, on success, a second signed request
 * whose reply supplies the sign and trade number kept in the static SIGN and OUT_TRADE_NO fields.
 * getOrderInfo, paraFilter and createLinkString turn the order fields into a sorted query string,
 * PayTask runs on a worker thread, and mHandler reports the result on the main thread. Back
 * actions open the event's details screen with the same oeyId and fromMyWeeks.
 */
package com.dalreza.client.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Weekends;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.BaseRequest;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.result.ResultWork;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.PayResult;
import com.dalreza.client.utils.SignUtils;
import com.dalreza.client.utils.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class WeekendsSingUpActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    @InjectView(R.id.rl_bottom)
    protected RelativeLayout rlBottom;

    @InjectView(R.id.iv_title)
    protected ImageView ivTitle;
    @InjectView(R.id.tv_title)
    protected TextView tvTitle;
    @InjectView(R.id.tv_time)
    protected TextView tvTime;
    @InjectView(R.id.tv_money)
    protected TextView tvMoney;
    @InjectView(R.id.tv_address)
    protected TextView tvAddress;

    /**
     * Event passed in under the "weekends" extra. It stays null when that extra is missing.
     */
    private Weekends weekends;
    /**
     * Read from the intent only when an event was passed. It is forwarded to
     * WeekendDetailsActivity on back and after a successful payment.
     */
    private boolean fromMyWeeks = false;

    private String imgTitle = "";
    private String textTitle = "";
    private String address = "";
    private String type = "";
    /**
     * Read once in onCreate, sent as the first argument of the sign-up request and folded into
     * that request's MD5 sign.
     */
    private String token = "";

    /**
     * Mirror the two inputs through the text watchers. onReserve checks only these fields, so they
     * stay "" until the user types.
     */
    private String name = "";
    private String phone = "";
    /**
     * Stays 0 when the stored sex is neither 1 nor 2. It is shown on tvMoney and sent as the
     * order's total_fee.
     */
    private int price;

    @InjectView(R.id.et_name)
    protected EditText etName;
    @InjectView(R.id.et_phone)
    protected EditText etPhone;

    //我同意
    @InjectView(R.id.ll_argee)
    protected LinearLayout llArgee;

    private int width;
    private int height;

    /**
     * Created on each reserve attempt that passes validation and dismissed by whichever network
     * callback ends the flow.
     */
    private ProgressDialog progressDialog;

    /**
     * Event id used in both request signs, the order body and the details-screen intents.
     */
    private int oeyId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekends_singup);
        // Must follow setContentView so the views exist. It fills every @InjectView field through
        // the generated injector.
        ButterKnife.inject(this);

        // Must run before the getInstance calls below.
        SharedPreferencesManager.init(this);
        //获取存储的token
        token = SharedPreferencesManager.getInstance().getString("token");

        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        rlBottom.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getSerializable("weekends") != null) {
                weekends = (Weekends) bundle.getSerializable("weekends");

                imgTitle = weekends.getEventImg();
                textTitle = weekends.getTitle();
                address = weekends.getLocation();
                //用来别表调用的接口
                oeyId = weekends.getOeyId();
                //用来表示是那类的类型
                type = weekends.getEventType();

                fromMyWeeks = bundle.getBoolean("fromMyWeeks");

                //获取从sharedPreference存储的性别，用于获取之后显示的价格
                if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
                    // Sex 1 selects the male price and sex 2 the female price. For example, sex 2
                    // with a female price of 88 shows "¥88".
                    price = weekends.getMalePrice();
                } else if (SharedPreferencesManager.getInstance().getInt("sex") == 2) {
                    price = weekends.getFemalePrice();
                }
            }

            // The view's measured size is passed to ImageUtil to choose the image path.
            width = ivTitle.getMeasuredWidth();
            height = ivTitle.getMeasuredHeight();
            ImageUtil.loadFullImage(this, ImageUtil.getSmallImagePath(imgTitle, width, height), ivTitle);
            tvTitle.setText(textTitle);
            tvAddress.setText(address);
            tvMoney.setText("¥" + price);
            // The event time is wrapped in a Date as epoch milliseconds before TimeUtil formats
            // it.
            tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(weekends.getEventTime())));
        }


        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole text on every change, so name always holds the current field
                // content, including "" after the field is cleared.
                if (s != null) {
                    name = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same mirroring as for the name, so onReserve reads phone without touching the
                // EditText.
                if (s != null) {
                    phone = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the injected views through the injector's reset.
        ButterKnife.reset(this);
    }

    /**
     * Validation is only an empty check, name first, then phone, so a value of spaces passes. Two
     * requests then run in sequence: sign-up first and, only on its success code, the order
     * request. The dialog shown here is dismissed in every end branch.
     */
    public void onReserve(View view) {
        if (name.equals("")) {
            Toast.makeText(this, "姓名不可为空!", Toast.LENGTH_SHORT).show();
        } else if (phone.equals("")) {
            Toast.makeText(this, "手机号不可为空!", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


            // Narrowing milliseconds to int keeps only the low 32 bits. The same value goes into
            // the request and into its sign.
            final int timeStamp = (int) System.currentTimeMillis();

            BaseRequest baseRequest = HttpManager.getInstance().getAdapter().create(BaseRequest.class);
            // The sign is the MD5 of token, oeyId, phone, name and timeStamp concatenated in that
            // order with a fixed salt. Any change in fields or order changes the sign.
            baseRequest.getWeekSingup(token, oeyId, phone, name, timeStamp, MD5Util.MD5(token + oeyId + phone + name + timeStamp + "YOUR_SIGN_SALT"), new CustomCallback<ResultWork>() {
                @Override
                public void success(ResultWork resultMsg, Response response) {
                    super.success(resultMsg, response);
                    Logger.e(resultMsg.toString());
                    // Only the success code moves on to fetching order info. SEX_CODE and any
                    // other code show the server's message and stop.
                    if (resultMsg.getCode() == ErrorCode.SUCCESS_CODE) {
                        int timeS = (int) System.currentTimeMillis();
                        HttpManager httpManager = HttpManager.getInstance();
                        // HttpManager is a shared instance, so params from an earlier request are
                        // cleared before this request's params are added.
                        httpManager.clearParamMap();

                        httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));

                        httpManager.addQueryParam("oeyId", oeyId);
                        httpManager.addQueryParam("tel", phone);
                        httpManager.addQueryParam("realName", name);
                        httpManager.addQueryParam("ts", timeS);

                        // Unlike the first sign, this one leaves out the token, which travels as a
                        // header instead.
                        httpManager.addQueryParam("sign", MD5Util.MD5(oeyId + phone + name + timeS + "YOUR_SIGN_SALT"));

                        httpManager.create().getOrderInfo(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {

                            @Override
                            public void success(JsonResult resultMsg, Response response) {
                                super.success(resultMsg, response);
                                Logger.e(resultMsg.toString());
                                // Dismissed before parsing so the dialog closes even when the code
                                // is not success or the JSON is malformed.
                                progressDialog.dismiss();
                                int code = resultMsg.getCode();

                                try {
                                    if (code == ErrorCode.SUCCESS_CODE) {
                                        // The reply data must hold sign and out_trade_no. A
                                        // missing key throws JSONException, caught below, and no
                                        // payment starts.
                                        JSONObject jsonObject = new JSONObject(resultMsg.getData().toString());
                                        // Stored statically because getOrderInfo reads
                                        // OUT_TRADE_NO and payInfo appends SIGN, so both must be
                                        // set before getOrderInfo is called.
                                        SIGN = jsonObject.getString("sign").toString();
                                        OUT_TRADE_NO = jsonObject.getString("out_trade_no").toString();

                                        // Guard on the merchant constants. When either is empty,
                                        // the alert's button finishes the activity and no payment
                                        // starts.
                                        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(SELLER)) {
                                            new AlertDialog.Builder(WeekendsSingUpActivity.this).setTitle("警告").setMessage("需要配置PARTNER | SELLER").setPositiveButton("确定",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialoginterface, int i) {
                                                            finish();
                                                        }
                                                    }).show();
                                        } else {

                                            //获取传输的数据
                                            String userName = SharedPreferencesManager.getInstance().getString("username");
                                            String userIcon = SharedPreferencesManager.getInstance().getString("usericon");
                                            int sex = SharedPreferencesManager.getInstance().getInt("sex");
                                            String yulin = SharedPreferencesManager.getInstance().getString("yulin");
                                            // Hand-built JSON holding the booking details, with
                                            // values concatenated as they are. This string becomes
                                            // the order's body field.
                                            String PostContent = "{"
                                                    + "\"gender\":\"" + sex + "\","
                                                    + "\"oeyId\":\"" + oeyId + "\","
                                                    + "\"realName\":\"" + name + "\","
                                                    + "\"tel\":\"" + phone + "\","
                                                    + "\"userImg\":\"" + userIcon + "\","
                                                    + "\"userName\":\"" + userName + "\","
                                                    + "\"yulin\":\"" + yulin + "\"" + "}";

                                            //拼装出该订单
                                            final String orderInfo = getOrderInfo(textTitle,PostContent, price + "");
                                            // The server's sign is URL-encoded before being quoted
                                            // into payInfo. If encoding throws, SIGN keeps its
                                            // received value.
                                            try {
                                                SIGN = URLEncoder.encode(SIGN, "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            } catch (NullPointerException e) {
                                                Logger.e("空指针：" + e.toString());
                                            }
                                            // Final pay string: the sorted order params, then the
                                            // sign, then the sign type, e.g.
                                            // ...&total_fee="88"&sign="abc"&sign_type="RSA".
                                            final String payInfo = orderInfo + "&sign=\"" + SIGN + "\"&" + getSignType();
                                            Logger.e("订单信息：" + payInfo);

                                            Runnable payRunnable = new Runnable() {

                                                @Override
                                                public void run() {
                                                    // PayTask.pay blocks until the payment flow returns,
                                                    // which is why it runs on its own thread.
                                                    PayTask alipay = new PayTask(WeekendsSingUpActivity.this);
                                                    String result = alipay.pay(payInfo, true);

                                                    // The raw result string goes to mHandler, which
                                                    // parses it on the main thread where Toasts and
                                                    // startActivity can run.
                                                    Message msg = new Message();
                                                    msg.what = SDK_PAY_FLAG;
                                                    msg.obj = result;
                                                    mHandler.sendMessage(msg);
                                                }
                                            };

                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();

                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                Logger.e(error.toString());
                                progressDialog.dismiss();
                                Toast.makeText(WeekendsSingUpActivity.this, "获取订单信息失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (resultMsg.getCode() == ErrorCode.SEX_CODE) {
                        progressDialog.dismiss();
                        Toast.makeText(WeekendsSingUpActivity.this, resultMsg.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(WeekendsSingUpActivity.this, resultMsg.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    Logger.e(error.toString());
                    progressDialog.dismiss();
                    Toast.makeText(WeekendsSingUpActivity.this, "预定失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // 商户PID
    public static final String PARTNER = "YOUR_PARTNER_ID";
    // 商户收款账号
    public static final String SELLER = "seller@shop.example";
    // 商户私钥
    public static String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "";

    //签名的字段，该签名是从服务端获取的
    public static String SIGN = "";
    //订单号
    public static String OUT_TRADE_NO = "";

    /**
     * Message tag telling mHandler that msg.obj holds the PayTask result string.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created during activity construction on the main thread, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the string from PayTask. Only resultStatus decides the
                    // branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支持的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(WeekendsSingUpActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the user goes to the event details with the same oeyId and
                        // fromMyWeeks. This screen is not finished.
                        Intent intent = new Intent(WeekendsSingUpActivity.this, WeekendDetailsActivity.class);
                        intent.putExtra("fromMyWeeks", fromMyWeeks);
                        intent.putExtra("oeyId", oeyId);
                        startActivity(intent);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(WeekendsSingUpActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(WeekendsSingUpActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * create the order info. 创建订单信息
     *
     */
    private String getOrderInfo(String subject, String body, String price) {
        // Every value except out_trade_no is wrapped in double quotes. out_trade_no is used as
        // stored from the order reply, so it must already be set. paraFilter then drops empty
        // values and sorts the keys.
        Map<String, String> sPara = new HashMap<String, String>();
        sPara.put("service", "\"" + "mobile.securitypay.pay" + "\"");
        sPara.put("partner", "\"" + PARTNER + "\"");
        sPara.put("_input_charset", "\"" + "utf-8" + "\"");
        sPara.put("notify_url", "\"" + "http://www.shop.example/a2a/alipay/notifyUrl" + "\"");
        sPara.put("out_trade_no", OUT_TRADE_NO);
        sPara.put("subject", "\"" + subject + "\"");
        sPara.put("payment_type", "\"" + "1" + "\"");
        sPara.put("seller_id", "\"" + SELLER + "\"");
        // Price arrives as text, so 88 becomes total_fee="88".
        sPara.put("total_fee", "\"" + price + "\"");

        sPara.put("it_b_pay", "\"" + "30m" + "\"");
        sPara.put("body", "\"" + body + "\"");
        sPara.put("return_url", "\"" + "m.alipay.com" + "\"");

        return paraFilter(sPara);

    }

    /**
     * 去掉空值及签名参数后拼接成字符串
     *
     * @param sPara 参数组
     * @return 拼接后字符串
     */
    public String paraFilter(Map<String, String> sPara) {
        // Builds a filtered copy and leaves the caller's map unchanged.
        Map<String, String> sParaNew = new HashMap<String, String>();
        String paramStr = "";
        // Null or empty input yields createLinkString of an empty map, which is "".
        if (sPara == null || sPara.size() <= 0) {
            paramStr = createLinkString(sParaNew);
            return paramStr;
        }
        for (String key : sPara.keySet()) {
            String value = sPara.get(key);
            // Skips null or "" values and any key spelled sign or sign_type in any case. The
            // caller appends those two fields itself. A quoted empty value such as "\"\"" is two
            // characters long, so it is kept.
            if (value == null || value.equals("")
                    || key.equalsIgnoreCase("sign")
                    || key.equalsIgnoreCase("sign_type")) {
                continue;
            }
            sParaNew.put(key, value);
        }
        return createLinkString(sParaNew);
    }

    /**
     * 把数组所有元素，按照“参数=参数值”的模式用“&”字符拼接成字符串
     *
     * @param params 需要排序并参与字符拼接的参数组
     * @return 拼接后字符串
     */
    public static String createLinkString(Map<String, String> params) {
        // Keys sort in String natural order, so "_input_charset" comes before every lowercase key.
        // For example, {b=2, a=1} gives "a=1&b=2".
        List<String> keys = new ArrayList<String>(params.keySet());
        //将Key值进行排列
        Collections.sort(keys);

        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);

            if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }
        Logger.e("拼接：" + prestr);
        return prestr;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
     */
    private String getOutTradeNo() {
        // Produces a ten-character month-to-second prefix followed by a random int, cut to 15
        // characters, so five characters of the int survive. A negative int contributes its minus
        // sign: prefix plus "-1234567" keeps prefix plus "-1234".
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * Notice：RSA（非RSA2）加签规则请使用该方法
     *
     */
    private String sign(String content) {
        // Signs with RSA_PRIVATE through SignUtils, once for the log and once for the returned
        // value.
        Logger.e(SignUtils.sign(content, RSA_PRIVATE));
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Gives sign_type="RSA", which payInfo appends after the sign.
        String getSignType = "sign_type" + "=" + "\"" + "RSA" + "\"";
        return getSignType;
    }

    /**
     * Opens the details screen with the same extras, then finishes so this screen leaves the back
     * stack.
     */
    public void back(View view) {
        Intent intent = new Intent(this, WeekendDetailsActivity.class);
        intent.putExtra("fromMyWeeks", fromMyWeeks);
        intent.putExtra("oeyId", oeyId);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true) and does the same as back(). Every other key falls
        // through to the default handling.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, WeekendDetailsActivity.class);
                intent.putExtra("fromMyWeeks", fromMyWeeks);
                intent.putExtra("oeyId", oeyId);
                startActivity(intent);
                finish();
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * Opens WebViewActivity with fromSingUp set and does not finish, so returning lands back on
     * this form with its inputs intact.
     */
    public void argee(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("fromSingUp",true);
        startActivity(intent);
    }
}
