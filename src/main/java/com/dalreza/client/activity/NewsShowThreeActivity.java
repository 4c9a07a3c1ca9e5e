/*
 * Shows the third item of the home news list in a WebView, with its view, like and reply counts,
 * and lets the user like it, open its replies or share it. onCreate first adds the WebView to
 * rlRoot, then requests the home list with a signed timestamp. When the success callback reaches
 * index 2, it loads that item's page and copies its id, title, url, image and counts into fields.
 * addLike, showReplyList and the share listener read those fields later, so before the reply
 * arrives they still hold 0 and empty strings. The lifecycle methods pause, resume and destroy the
 * WebView along with the activity.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.dalreza.client.R;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.News;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.BaseRequest;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsShowThreeActivity extends BaseActivity {
    @InjectView(R.id.tv_attention)
    protected TextView tvAttention;

    @InjectView(R.id.tv_like)
    protected TextView tvLike;

    @InjectView(R.id.ll_reply)
    protected LinearLayout llReply;

    @InjectView(R.id.ll_like)
    protected LinearLayout llLike;

    @InjectView(R.id.tv_reply)
    protected TextView tvReply;

    @InjectView(R.id.iv_like)
    protected ImageView ivLike;

    @InjectView(R.id.ll_back)
    protected LinearLayout llBack;

    @InjectView(R.id.ll_share)
    protected LinearLayout llShare;

    @InjectView(R.id.rl_bottom)
    protected RelativeLayout rlBottom;

    @InjectView(R.id.iv_reply)
    protected ImageView ivReply;

    @InjectView(R.id.rl_root)
    protected RelativeLayout rlRoot;

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Built in code with the application context rather than taken from the layout; onCreate
     * places it between the toolbar and ll_bottom.
     */
    private WebView webView;

    /**
     * Collects every successfully parsed list item in response order, but only index 2 is ever
     * read.
     */
    private List<News> models;

    private int like;

    /**
     * Id of the shown item; it stays 0 until the list reply reaches index 2 and is sent both with
     * the like request and to ReplyListActivity.
     */
    private int id;

    /**
     * Local toggle only; it starts false on every creation and is never read from the server.
     */
    private boolean isLike = false;

    /**
     * These three stay empty until the list loads, so a share before then carries an empty title
     * and a link of just the suffix.
     */
    private String url = "";
    private String title = "";
    private String imageUrl = "";

    /**
     * Assigned on the first share click; until then onActivityResult reads null, and the
     * surrounding catch logs the exception.
     */
    private UMSocialService controller;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

            /**使用SSO授权必须添加如下代码 */
        try {
            // Hands the result to the SSO handler registered for this request code, so a platform
            // login started from the share panel can complete.
            UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weeky_show_old);
        ButterKnife.inject(this);
        // Toolbar colour is set in code after injection, because the field is null before
        // ButterKnife.inject.
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));

        webView = new WebView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Together the two rules stretch the full-size WebView over exactly the gap between the
        // toolbar and the bottom bar.
        params.addRule(RelativeLayout.ABOVE, R.id.ll_bottom);
        params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        webView.setLayoutParams(params);
        rlRoot.addView(webView);
        WebSettings webSettings = webView.getSettings();
        // 支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // 支持localStorage
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setDomStorageEnabled(true);
        // Without this client, links would leave the WebView; see NewsWebViewClient.
        webView.setWebViewClient(new NewsWebViewClient());
        models = new ArrayList<News>();
        final HttpManager httpManager = HttpManager.getInstance();
        // Drops query parameters left on the shared manager by an earlier request, so only ts and
        // sign are sent.
        httpManager.clearParamMap();
        // The cast keeps only the low 32 bits of the millisecond clock, so ts can be negative; the
        // same value goes into both the query and the signature.
        int ts = (int) System.currentTimeMillis();
        httpManager.addQueryParam("ts", ts);
        // Since ts is an int followed by a string, it is written as decimal digits before the key:
        // ts 12345 signs "12345" followed by the key text.
        httpManager.addQueryParam("sign", MD5Util.MD5(ts + "SIGN_KEY_PLACEHOLDER"));
        // The callback runs after onCreate returns, so every field shown below is filled
        // asynchronously.
        httpManager.create().getHomeList(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult result, Response response) {
                super.success(result, response);
                // A non-success code is ignored, leaving the WebView blank and the counters at
                // their layout defaults.
                if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray jsonArray = result.getData();
                    if (jsonArray.size() == 0) {

                    } else {
                        int length = jsonArray.size();
                        // Each element is turned into text and parsed twice, first into a
                        // JSONObject and then into News; a failing element is logged and skipped,
                        // and the loop goes on.
                        for (int i = 0; i < length; i++) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                News news = (News) JsonUtil.parse(jsonObject.toString(), News.class);
                                models.add(news);
                                // 显示第三条新闻
                                if (i == 2) {
                                    webView.loadUrl(models.get(2).getUrl());
                                    tvAttention.setText(models.get(2).getClick() + "");
                                    tvLike.setText(models.get(2).getStar() + "");
                                    // like holds the like count that the like toggle increments
                                    // and decrements locally.
                                    like = models.get(2).getStar();
                                    tvReply.setText(models.get(2).getReplyTimes() + "");
                                    id = models.get(2).getId();
                                    title = models.get(2).getTitle();
                                    url = models.get(2).getUrl();
                                    imageUrl = models.get(2).getImg();
                                }
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            } catch (NoSuchTableException e) {
                                Logger.e(e.toString());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });

        // Share setup runs on every click, registering each platform handler and content again
        // before opening the panel.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    BitmapFactory.decodeResource(getResources(), R.mipmap.logo_test);
                    // The share image is built from the item's network image URL, not from a
                    // bundled resource.
                    UMImage image = new UMImage(NewsShowThreeActivity.this, imageUrl);

                    // TENCENT is removed from the panel, and a Sina SSO handler is set so that
                    // onActivityResult can find it by request code.
                    controller = UMServiceFactory.getUMSocialService("com.umeng.share");
                    controller.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
                    controller.getConfig().setSsoHandler(new SinaSsoHandler());

                    String appId = "WX_APP_ID_PLACEHOLDER";
                    String appSecret = "WX_APP_SECRET_PLACEHOLDER";
                    //添加微信平台
                    UMWXHandler wxHandler = new UMWXHandler(NewsShowThreeActivity.this, appId, appSecret);
                    wxHandler.addToSocialSDK();

                    //支持微信朋友圈
                    UMWXHandler wxCircleHandler = new UMWXHandler(NewsShowThreeActivity.this, appId, appSecret);
                    wxCircleHandler.setToCircle(true);
                    wxCircleHandler.addToSocialSDK();

                    // QQ and Qzone handlers use the same id and key pair, each registered with
                    // addToSocialSDK.
                    new UMQQSsoHandler(NewsShowThreeActivity.this, "QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER").addToSocialSDK();
                    new QZoneSsoHandler(NewsShowThreeActivity.this, "QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER").addToSocialSDK();

                    new QZoneSsoHandler(NewsShowThreeActivity.this, "QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER").addToSocialSDK();

                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(title);
                    // Every platform gets the item url with "&yl=1" appended.
                    weixinContent.setTargetUrl(url + "&yl=1");
                    weixinContent.setShareImage(image);
                    // Each setShareMedia call stores content for its own platform type, so the
                    // five content objects coexist rather than replace one another.
                    controller.setShareMedia(weixinContent);

                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setTitle(title);
                    circleMedia.setShareContent(title);
                    circleMedia.setShareImage(image);
                    circleMedia.setTargetUrl(url + "&yl=1");
                    controller.setShareMedia(circleMedia);

                    //设置QQ分享内容
                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setShareContent(title);
                    qqShareContent.setTitle("来自遇邻");
                    qqShareContent.setShareImage(image);
                    qqShareContent.setTargetUrl(url + "&yl=1");
                    controller.setShareMedia(qqShareContent);

                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setShareContent(title);
                    qzone.setTargetUrl(url + "&yl=1");
                    qzone.setTitle("");
                    qzone.setShareImage(image);
                    controller.setShareMedia(qzone);

                    SinaShareContent sinaShareContent = new SinaShareContent();
                    // Sina content has no target URL set here, so the title and the link are
                    // joined into the text with a full stop between them.
                    sinaShareContent.setShareContent(title + "。" + url + "&yl=1");
                    sinaShareContent.setShareImage(image);
                    controller.setShareMedia(sinaShareContent);
                    controller.openShare(NewsShowThreeActivity.this, false);
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are released before the WebView is torn down; removeAllViews runs before destroy.
        ButterKnife.reset(this);
        webView.removeAllViews();
        webView.destroy();
    }

    public void onWeiChat(View v) {
    }

    public void onFriendCircle(View v) {
    }

    public void onQQShare(View v) {
    }

    public void onQQSpace(View v) {
    }

    public void onWeibo(View v) {
    }

    public void onReport(View v) {
    }

    public void onDismiss(View v) {
    }

    private class NewsWebViewClient extends WebViewClient {

        /**
         * Loads every link in this same WebView and returns true, so no outside browser is opened.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
        }
    }

    /**
     * Checks run in this order: empty APP_YULIN opens login; empty usericon opens
     * BasicDocumentActivity; usericon equal to img shows a toast and opens it as well. Only when
     * all three pass does the like toggle run.
     */
    @OnClick(R.id.ll_like)
    public void addLike() {
        if (AppConstant.APP_YULIN.equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(NewsShowThreeActivity.this, LoginPageActivity.class);
        } else if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(NewsShowThreeActivity.this, BasicDocumentActivity.class);
        } else if (SharedPreferencesManager.getInstance().getString("usericon")
                .equals(SharedPreferencesManager.getInstance().getString("img"))) {
            Toast.makeText(this, "您的头像未设置哦！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, BasicDocumentActivity.class);
            startActivity(intent);
        } else {
            if (!isLike) {
                // Icon and count change before the request is sent, and the callbacks only log, so
                // a failed request leaves the screen showing liked.
                ivLike.setBackgroundResource(R.mipmap.heart);
                like++;
                tvLike.setText(like + "");
                isLike = true;
                RestAdapter restAdapter = HttpManager.getInstance().getAdapter();
                BaseRequest baseRequest = restAdapter.create(BaseRequest.class);
                String token = SharedPreferencesManager.getInstance().getString("token");
                // Here two ints come before the key, so they are added as numbers first: id 7 with
                // ts 100 signs "107" plus the key, not "7100".
                int ts = (int) System.currentTimeMillis();
                baseRequest.like(token, id, ts, MD5Util.MD5(id + ts + "SIGN_KEY_PLACEHOLDER"), new CustomCallback<Result>() {
                    @Override
                    public void success(Result result, Response response) {
                        super.success(result, response);
                        Logger.e(result.toString());
                        if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                    }
                });
            } else {
                // The unlike branch changes only the icon, count and flag; no request is sent
                // here.
                ivLike.setBackgroundResource(R.mipmap.like);
                like--;
                tvLike.setText(like + "");
                isLike = false;
            }
        }

    }

    @OnClick(R.id.ll_reply)
    public void showReplyList() {
        // Login is checked through the stored token here; the avatar checks match addLike.
        if (SharedPreferencesManager.getInstance().getString("token").equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(NewsShowThreeActivity.this, LoginPageActivity.class);
        } else if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(NewsShowThreeActivity.this, BasicDocumentActivity.class);
        } else if (SharedPreferencesManager.getInstance().getString("usericon")
                .equals(SharedPreferencesManager.getInstance().getString("img"))) {
            Toast.makeText(this, "您的头像未设置哦！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, BasicDocumentActivity.class);
            startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            // If the list has not loaded yet, id is still 0 and that is what ReplyListActivity
            // receives.
            bundle.putInt("id", id);
            ActivityUtil.gotoActivityWithBundle(NewsShowThreeActivity.this, ReplyListActivity.class, bundle);
        }
    }

    @OnClick(R.id.ll_back)
    public void back() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key, instead of passing it on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pauses statistics, the WebView and broadcasts a pause command to music players, so audio
     * does not keep playing after leaving.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        webView.onPause();
        //暂停音乐播放
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the WebView paused in onPause.
        webView.onResume();
    }

}
