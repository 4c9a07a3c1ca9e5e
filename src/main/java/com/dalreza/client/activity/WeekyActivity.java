/*
 * Shows one article in a WebView, together with like and reply counters and a share panel.
 * onCreate reads a serialized News from the "news" intent extra and copies its URL, title, image,
 * id, star count and reply count into fields. It then loads the page and fills the counters, and
 * the like, reply and share handlers all work from those copies. The WebView is built in code,
 * added to the root layout, and paused, resumed and destroyed in step with the activity. Page
 * loads stay inside the WebView, and each finished page starts its audio elements.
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

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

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
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.News;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.BaseRequest;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WeekyActivity extends BaseActivity{
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.tv_like)
    protected TextView tvLike;
    @InjectView(R.id.ll_reply)
    protected RelativeLayout llReply;
    @InjectView(R.id.ll_like)
    protected RelativeLayout llLike;
    @InjectView(R.id.iv_reply)
    protected ImageView ivReply;
    @InjectView(R.id.tv_reply)
    protected TextView tvReply;
    @InjectView(R.id.iv_like)
    protected ImageView ivLike;
    @InjectView(R.id.ll_back)
    protected LinearLayout llBack;
    @InjectView(R.id.rl_share)
    protected RelativeLayout llShare;
    @InjectView(R.id.rl_root)protected RelativeLayout rlRoot;
    /**
     * Assigned on the first share tap; onActivityResult reads it, so before any share it is null
     * and the exception raised there is caught and logged.
     */
    private UMSocialService controller;
    private WebView webView;
    /**
     * Displayed counters, seeded from the article's star and reply counts and changed locally by
     * addLike.
     */
    private int like,reply;
    private int start;
    /**
     * Only records a like made on this screen; it starts false whatever the server holds.
     */
    private boolean isLike=false;
    /**
     * Without a "news" extra, these keep their initial values, as do the counters (0) and Id (0).
     */
    private String url = "",title;
    private String imageUrl="";
    private List<News> newsList;
    private int Id;
    private News news;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Passes the result of a third-party login started from the share panel to the SSO
            // handler registered for that request code; a code with no handler yields null and is
            // ignored.
            UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
            if(ssoHandler != null){
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }catch (Exception e){
            Logger.e(e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weeky_show);
        ButterKnife.inject(this);
        // Built in code with the application context; the params below place it between the
        // toolbar and the ll_bottom bar, filling the space between them.
        webView = new WebView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        params.addRule(RelativeLayout.ABOVE,R.id.ll_bottom);
        params.addRule(RelativeLayout.BELOW,R.id.toolbar);
        webView.setLayoutParams(params);
        rlRoot.addView(webView);
        setSupportActionBar(toolbar);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must stay enabled for the audio script that onPageFinished injects.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new NewsWebViewClient());
        if(getIntent().hasExtra("news")){
            news = (News) getIntent().getSerializableExtra("news");
            url=news.getUrl();
            title = news.getTitle();
            imageUrl=news.getImg();
            Id=news.getId();
            like = news.getStar();
            reply = news.getReplyTimes();
        }
        webView.loadUrl(url);
        // Concatenating with "" turns the int into text; passing the int itself to setText would
        // be read as a string resource id.
        tvLike.setText(""+like);
        tvReply.setText(""+reply);
        // Each tap rebuilds the share setup: a fresh service lookup, SSO handlers for Sina,
        // WeChat, WeChat Moments, QQ and QZone, then one content object per platform, before the
        // panel opens.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                    // The share image comes from the article's image URL taken from the News
                    // extra.
                    UMImage umImage = new UMImage(WeekyActivity.this,imageUrl);
                    controller = UMServiceFactory.getUMSocialService("com.umeng.share");
                    // TENCENT is removed from the platforms offered in the panel.
                    controller.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
                    controller.getConfig().setSsoHandler(new SinaSsoHandler());
                    String appID = "YOUR_WECHAT_APP_ID";
                    String appSecret = "YOUR_WECHAT_APP_SECRET";
                    UMWXHandler wxHandler = new UMWXHandler(WeekyActivity.this, appID, appSecret);
                    wxHandler.addToSocialSDK();
                    // 支持微信朋友圈
                    UMWXHandler wxCircleHandler = new UMWXHandler(WeekyActivity.this, appID, appSecret);
                    // setToCircle(true) makes this second WeChat handler target the Moments feed,
                    // while the first one targets chats.
                    wxCircleHandler.setToCircle(true);
                    wxCircleHandler.addToSocialSDK();

                    String qqID = "YOUR_QQ_APP_ID";
                    String qqKey = "YOUR_QQ_APP_KEY";
                    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(WeekyActivity.this, qqID, qqKey);
                    qqSsoHandler.addToSocialSDK();

                    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(WeekyActivity.this, qqID, qqKey);
                    qZoneSsoHandler.addToSocialSDK();
                    QZoneSsoHandler qZoneSsoHandler1 = new QZoneSsoHandler(WeekyActivity.this, qqID, qqKey);
                    qZoneSsoHandler1.addToSocialSDK();

                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(title);
                    // Every shared link is the article URL with &yl=1 appended; for example, a URL
                    // ending in ?id=7 is shared as ending in ?id=7&yl=1.
                    weixinContent.setTargetUrl(url + "&yl=1");
                    weixinContent.setShareImage(umImage);
                    controller.setShareMedia(weixinContent);
                    // 设置朋友圈分享的内容
                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setTitle(title);
                    circleMedia.setShareContent(title);
                    circleMedia.setShareImage(umImage);
                    circleMedia.setTargetUrl(url + "&yl=1");
                    controller.setShareMedia(circleMedia);

                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setShareContent(title);
                    qqShareContent.setTitle("来自遇邻");
                    qqShareContent.setShareImage(umImage);
                    qqShareContent.setTargetUrl(url + "&yl=1");
                    controller.setShareMedia(qqShareContent);
                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setShareContent(title);
                    qzone.setTargetUrl(url + "&yl=1");
                    qzone.setTitle("");
                    qzone.setShareImage(umImage);

                    SinaShareContent sinaShareContent = new SinaShareContent();
                    // Sina receives a single text: the title, a full stop, then the link.
                    sinaShareContent.setShareContent(title+"。"+url+"&yl=1");
                    sinaShareContent.setShareImage(umImage);
                    controller.setShareMedia(sinaShareContent);
                    controller.openShare(WeekyActivity.this, false);
                }catch (Exception e){
                    Logger.e(e.toString());
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ButterKnife.reset nulls the bound views, but the WebView is not among them, so it is
        // released by hand: its child views are removed, then destroy frees it.
        ButterKnife.reset(this);
        webView.removeAllViews();
        webView.destroy();
    }

    @OnClick(R.id.ll_like) public void addLike(){
        // When APP_YULIN equals the empty string, the tap opens LoginPageActivity and nothing else
        // changes.
        if(AppConstant.APP_YULIN.equals("")){
            ActivityUtil.gotoActivityWithoutBundle(WeekyActivity.this,LoginPageActivity.class);
        }else {

            // The first tap selects the icon and raises the count before the request goes out, for
            // example 7 becomes 8. A second tap restores the icon and lowers the count back to 7
            // on screen only.
            if(!isLike) {
                ivLike.setBackgroundResource(R.mipmap.article_like_selected);
                like++;
                tvLike.setText(""+like);
                isLike = true;
                RestAdapter restAdapter = HttpManager.getInstance().getAdapter();
                BaseRequest baseRequest = restAdapter.create(BaseRequest.class);
                String token = SharedPreferencesManager.getInstance().getString("token");
                // The millisecond clock is cast to int and sent both as the time parameter and
                // inside the signature.
                int time = (int) System.currentTimeMillis();
                // Id and time are both ints, so they are summed before meeting the string; for
                // example, Id 5 and time 100 give "105" plus the fixed suffix as the MD5 input.
                baseRequest.like(token, Id, time, MD5Util.MD5(Id + time + "YOUR_SIGN_SALT"), new CustomCallback<Result>() {
                    @Override
                    public void success(Result data, Response response) {
                        super.success(data, response);
                        Logger.e(data.toString());
                        // The icon and counter were already updated above, and neither outcome of
                        // the request changes them.
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                    }
                });
            }else {
                ivLike.setBackgroundResource(R.mipmap.article_like);
                like--;
                tvLike.setText(""+like);
                isLike=false;
            }
        }
    }

    @OnClick(R.id.ll_reply) public void showReplyList(){
        // The reply icon switches to its selected image, then ReplyListActivity opens with the
        // article id under the key "id".
        ivReply.setBackgroundResource(R.mipmap.article_comment_selected);
        Bundle bundle = new Bundle();
        bundle.putInt("id",Id);
        ActivityUtil.gotoActivityWithBundle(WeekyActivity.this,ReplyListActivity.class,bundle);
    }

    @OnClick(R.id.ll_back) public void back(){
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity closes directly instead of letting the WebView step back through its
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class NewsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading every clicked link in the same view and returning true keeps navigation
            // inside this WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        /**
         * Runs after every finished load, including pages opened from links inside the article, so
         * each of them starts its audio too.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Start playing every audio element on the loaded page
            webView.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the Umeng analytics agent.
        MobclickAgent.onPause(this);
        webView.onPause();
        // Besides pausing the WebView, this broadcasts a "pause" command on the music service
        // command action, so a player listening for it stops while the screen is hidden.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView that onPause paused.
        webView.onResume();
    }
}
