/*
 * Shows one news item from the home list in a WebView, with counters for views, likes and replies
 * and a bottom bar for liking, replying and sharing. onCreate builds the WebView, requests the
 * home list with a signed timestamp and, when the reply arrives, loads the entry at index 1 and
 * copies its id, title, url, image and counts into fields. Those fields are read later by the
 * share panel, addLike and showReplyList, so those actions carry real data only after the request
 * has succeeded. onPause, onResume and onDestroy keep the WebView in step with the activity
 * lifecycle.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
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

public class NewsShowSecondActivity extends BaseActivity {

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
    @InjectView(R.id.iv_reply)
    protected ImageView ivReply;
    @InjectView(R.id.iv_like)
    protected ImageView ivLike;
    @InjectView(R.id.ll_back)
    protected LinearLayout llBack;

    @InjectView(R.id.ll_past)
    protected LinearLayout llPast;
    @InjectView(R.id.ll_share)
    protected LinearLayout llShare;

    /**
     * Local like state for this screen only; it starts false on every launch and addLike flips it
     * while moving the counter by one.
     */
    private boolean isLike = false;
    @InjectView(R.id.rl_bottom)
    protected RelativeLayout rlBottom;

    /**
     * Id of the shown item, set from the list reply; it is sent with a like and passed to the
     * reply list, and stays 0 until the reply arrives.
     */
    private int id;

    /**
     * Counter shown in tvLike, seeded from the item's star count and then changed locally by
     * addLike.
     */
    private int like;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.rl_root)
    protected RelativeLayout rlRoot;
    /**
     * Built in code rather than taken from the layout, so it must exist before rlRoot.addView and
     * is released separately in onDestroy.
     */
    private WebView webView;
    /**
     * Parsed items of the home list in reply order; only index 1 is displayed.
     */
    private List<News> models;
    /**
     * Assigned in the share click handler; onActivityResult reads it to finish a platform login.
     */
    private UMSocialService controller;
    /**
     * url, title and imageUrl stay empty until the list reply fills them.
     */
    private String url = "";
    private String title = "";
    private String imageUrl = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the SSO handler registered for this request code so a login started
        // from the share panel can complete; any exception is logged and not rethrown.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            UMSsoHandler ssoHandler = controller.getConfig()
                    .getSsoHandler(requestCode);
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
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));

        // The WebView uses the application context and fills rlRoot between the toolbar and the
        // ll_bottom view through the ABOVE and BELOW rules.
        webView = new WebView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.ll_bottom);
        params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        webView.setLayoutParams(params);
        rlRoot.addView(webView);
        WebSettings webSettings = webView.getSettings();
        //启用JS
        webSettings.setJavaScriptEnabled(true);
        // JavaScript must stay enabled because onPageFinished injects a script to start audio
        // playback.
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // Routes link taps back into this WebView instead of handing them to another app.
        webView.setWebViewClient(new NewsWebViewClient());


        // The list is created before the request so the success callback appends to an empty list.
        models = new ArrayList<>();
        //正常联网抓取数据啦
        HttpManager manager = HttpManager.getInstance();
        // HttpManager is a shared instance that keeps query params between calls, so they are
        // cleared first and only ts and sign go out.
        manager.clearParamMap();
        // The cast keeps the low 32 bits of the millisecond clock, so ts can be negative; the same
        // int is sent as ts and hashed for sign, e.g. ts 12345 hashes the text "12345" followed by
        // the fixed suffix.
        int timestamp = (int) System.currentTimeMillis();
        manager.addQueryParam("ts", timestamp);
        //签名为时间戳加盐后的MD5
        manager.addQueryParam("sign", MD5Util.MD5(timestamp + "SIGN_SALT_PLACEHOLDER"));
        // The call is asynchronous; the rest of onCreate runs before any data is available.
        manager.create().getHomeList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // Only a SUCCESS_CODE reply is used; any other code leaves the page blank and
                // every field at its default.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray jsonArr = data.getData();
                    if (jsonArr.size() != 0) {
                        // Each element is parsed on its own: a failing element is logged and
                        // skipped, later ones are still added, and setSource(2) tags every item
                        // that parses.
                        for (int i = 0, l = jsonArr.size(); i < l; i++) {
                            JSONObject object;
                            try {
                                object = new JSONObject(jsonArr.get(i).toString());
                                News news = (News) JsonUtil.parse(object.toString(),
                                        News.class);
                                news.setSource(2);
                                models.add(news);
                                // Only loop index 1 fills the page, reading models.get(1), which
                                // is the item just added only when element 0 also parsed; with
                                // fewer than two elements nothing is loaded.
                                if (i == 1) {
                                    webView.loadUrl(models.get(1).getUrl());
                                    tvAttention.setText(models.get(1).getClick() + "");
                                    tvLike.setText(models.get(1).getStar() + "");
                                    // like becomes the starting point for addLike's local
                                    // increments and decrements.
                                    like = models.get(1).getStar();
                                    tvReply.setText(models.get(1).getReplyTimes() + "");
                                    // id, title, url and imageUrl are what the like request, the
                                    // reply list and the share panel read later.
                                    id = models.get(1).getId();
                                    title = models.get(1).getTitle();
                                    url = models.get(1).getUrl();
                                    imageUrl = models.get(1).getImg();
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
                // Failure goes only to the base callback; the page stays empty.
                super.failure(error);
                //网络连接异常哪
            }
        });

        // The past-issues row is shown and opens WeekyListActivity; its listener is set here
        // rather than through the view injector.
        llPast.setVisibility(View.VISIBLE);
        llPast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsShowSecondActivity.this, WeekyListActivity.class);
                startActivity(intent);
            }
        });


        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rebuilds the share service and re-registers the platform handlers
                // before opening the panel, so the content reflects the current title, url and
                // imageUrl.
                try {
                    BitmapFactory.decodeResource(getResources(), R.mipmap.logo_test);
                    // The share image comes from imageUrl, which is empty until the list reply has
                    // arrived.
                    UMImage image = new UMImage(NewsShowSecondActivity.this, imageUrl);
                    controller = UMServiceFactory.getUMSocialService("com.umeng.share");
                    // The TENCENT entry is removed from the panel; SinaSsoHandler login results
                    // return through onActivityResult.
                    controller.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
                    controller.getConfig().setSsoHandler(new SinaSsoHandler());

                    String wxID;
                    String appSecret;
                    wxID = "WX_APP_ID_PLACEHOLDER";
                    appSecret = "WX_APP_SECRET_PLACEHOLDER";
                    UMWXHandler wxHandler = new UMWXHandler(NewsShowSecondActivity.this, wxID, appSecret);
                    wxHandler.addToSocialSDK();

                    // Second handler with the same credentials; setToCircle(true) registers the
                    // circle target separately from the chat target.
                    UMWXHandler wxCircleHandler = new UMWXHandler(NewsShowSecondActivity.this, wxID, appSecret);
                    wxCircleHandler.setToCircle(true);
                    wxCircleHandler.addToSocialSDK();

                    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(NewsShowSecondActivity.this, "QQ_APP_ID_PLACEHOLDER",
                            "QQ_APP_KEY_PLACEHOLDER");
                    qqSsoHandler.addToSocialSDK();

                    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(NewsShowSecondActivity.this, "QQ_APP_ID_PLACEHOLDER",
                            "QQ_APP_KEY_PLACEHOLDER");
                    qZoneSsoHandler.addToSocialSDK();


                    QZoneSsoHandler qZoneSsoHandler1 = new QZoneSsoHandler(NewsShowSecondActivity.this, "QQ_APP_ID_PLACEHOLDER",
                            "QQ_APP_KEY_PLACEHOLDER");
                    qZoneSsoHandler1.addToSocialSDK();

                    // Each platform gets its own content object; all target url with "&yl=1"
                    // appended, e.g. a url ending in "?id=3" becomes one ending in "?id=3&yl=1".
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(title);
                    weixinContent.setTargetUrl(url + "&yl=1");
                    weixinContent.setShareImage(image);
                    controller.setShareMedia(weixinContent);

                    // Circle content sets title and text to the same item title.
                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setTitle(title);
                    circleMedia.setShareContent(title);
                    circleMedia.setShareImage(image);

                    circleMedia.setTargetUrl(url + "&yl=1");
                    controller.setShareMedia(circleMedia);
                    //设置QQ的分享内容

                    QQShareContent qqShareContent = new QQShareContent();
                    // QQ content uses the item title as text and a fixed title string.
                    qqShareContent.setShareContent(title);
                    qqShareContent.setTitle("来自遇邻");
                    qqShareContent.setShareImage(image);
                    qqShareContent.setTargetUrl(url + "&yl=1");
                    controller.setShareMedia(qqShareContent);
                    // 设置QQ空间分享内容

                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setShareContent(title);
                    qzone.setTargetUrl(url + "&yl=1");
                    qzone.setTitle("");

                    qzone.setShareImage(image);
                    controller.setShareMedia(qzone);
                    //设置新浪微博的分享内容

                    SinaShareContent sinaShareContent = new SinaShareContent();
                    // Sina content has no separate target url, so the text joins the title, a
                    // full-width full stop and the link.
                    sinaShareContent.setShareContent(title + "。" + url + "&yl=1");
                    sinaShareContent.setShareImage(image);
                    controller.setShareMedia(sinaShareContent);
                    // Opens the panel only after all content objects are set; any exception during
                    // setup is caught below and logged.
                    controller.openShare(NewsShowSecondActivity.this, false);
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // ButterKnife.reset nulls the injected fields; the WebView is not one of them, so
        // removeAllViews and destroy release it here.
        super.onDestroy();
        ButterKnife.reset(this);
        webView.removeAllViews();
        webView.destroy();
    }


    /**
     * These View handlers have empty bodies; invoking any of them has no effect.
     */
    public void onWeiChat(View view) {
    }

    public void onFriendCircle(View view) {
    }

    public void onQQShare(View view) {
    }

    public void onQQSpace(View view) {
    }

    public void onWeibo(View view) {
    }

    public void onReport(View view) {
    }

    public void onDismiss(View view) {
    }

    @OnClick(R.id.ll_like)
    public void addLike() {
        // Checks run in order: an empty APP_YULIN opens login, an empty usericon opens
        // BasicDocumentActivity, and a usericon equal to the stored img shows a toast and opens
        // BasicDocumentActivity; only after all three does the like toggle.
        if (AppConstant.APP_YULIN.equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(this, LoginPageActivity.class);
        } else if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(this, BasicDocumentActivity.class);
        } else if (SharedPreferencesManager.getInstance().getString
                ("usericon").equals(SharedPreferencesManager.getInstance().getString("img"))) {
            Toast.makeText(NewsShowSecondActivity.this, "您的头像未设置哦！", Toast.LENGTH_SHORT)
                    .show();
            Intent intent = new Intent(NewsShowSecondActivity.this, BasicDocumentActivity.class);
            startActivity(intent);
        } else if (!isLike) {
            //点赞了哪
            ivLike.setBackgroundResource(R.mipmap.heart);
            // The UI updates before the server answers: like 7 becomes 8 and tvLike shows "8"
            // while the request is in flight.
            like++;
            tvLike.setText(like + "");
            isLike = true;
            RestAdapter restAdapter = HttpManager.getInstance().getAdapter();
            BaseRequest req = restAdapter.create(BaseRequest.class);
            String token = SharedPreferencesManager.getInstance().getString("token");
            int ts = (int) System.currentTimeMillis();
            // Java adds the ints id and ts before appending the suffix, so the hash covers their
            // sum; e.g. id 5 and ts 1000 hash "1005" followed by the suffix.
            req.like(token, id, ts, MD5Util.MD5(id + ts + "SIGN_SALT_PLACEHOLDER"),
                    new CustomCallback<Result>() {
                        @Override
                        public void success(Result data, Response response) {
                            super.success(data, response);
                            Logger.e(data.toString());
                            // The reply is logged and nothing on screen changes, whatever the
                            // code.
                            if (data.getCode() == ErrorCode.SUCCESS_CODE) {

                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            super.failure(error);
                            Logger.e(error.toString());
                        }
                    });
        } else {
            //取消点赞啦
            ivLike.setBackgroundResource(R.mipmap.like);
            // Unliking reverts only the local icon, counter and flag; this branch sends no
            // request.
            like--;
            tvLike.setText(like + "");
            isLike = false;
        }
    }

    @OnClick(R.id.ll_reply)
    public void showReplyList() {
        // Same checks as addLike except the first tests for an empty stored token; when all pass,
        // the item id goes to ReplyListActivity under the key "id", 0 if the list has not loaded.
        if (SharedPreferencesManager.getInstance().getString("token").equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(this, LoginPageActivity.class);
        } else if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(this, BasicDocumentActivity.class);
        } else if (SharedPreferencesManager.getInstance().getString
                ("usericon").equals(SharedPreferencesManager.getInstance().getString("img"))) {
            Toast.makeText(NewsShowSecondActivity.this, "您的头像未设置哦！", Toast.LENGTH_SHORT)
                    .show();
            Intent intent = new Intent(NewsShowSecondActivity.this, BasicDocumentActivity.class);
            startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            ActivityUtil.gotoActivityWithBundle(this, ReplyListActivity.class, bundle);
        }

    }


    @OnClick(R.id.ll_back)
    public void back() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity, so the WebView's page history is never stepped back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics and the WebView are paused first, then the broadcast asks the music service to
        // pause.
        MobclickAgent.onPause(this);
        webView.onPause();
        //通知系统音乐服务暂停播放
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView paused in onPause.
        webView.onResume();
    }

    /**
     * Keeps navigation inside this WebView: shouldOverrideUrlLoading loads each url in the same
     * view and returns true to mark it handled.
     */
    private class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view,
                                   String url) {
            // Runs after every finished page, including pages reached through links, and calls
            // play() on each audio element it finds.
            super.onPageFinished(view, url);
            //页面加载完后自动播放其中的音频
            webView.loadUrl("javascript:(function() { " +
                    "var videos = document.getElementsByTagName('audio'); " +
                    "for(var i=0;i<videos.length;i++){videos[i].play();}})()");

        }
    }
}
