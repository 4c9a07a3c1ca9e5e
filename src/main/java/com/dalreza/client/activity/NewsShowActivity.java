/*
 * Shows one news item, passed in the launching intent, in a WebView placed between the toolbar and
 * the bottom bar, with click, like and reply counts beneath it. onCreate copies the News extra
 * into fields (url, Id, counts, title, image), builds and loads the WebView, then fills the
 * counters. Those fields are read later by addLike for the like request, by showReplyList to pass
 * the id on, and by the share listener for title, link and image. The share listener creates the
 * social service kept in controller, which onActivityResult then uses to complete platform
 * sign-on. The pause and resume callbacks pause and resume the WebView, and onDestroy clears the
 * bindings and destroys it.
 */
package com.dalreza.client.activity;

import android.animation.AnimatorSet;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsShowActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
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
    @InjectView(R.id.rl_share)
    protected LinearLayout llShare;
    @InjectView(R.id.rl_bottom)
    protected RelativeLayout rlBottom;
    @InjectView(R.id.rl_root)
    protected RelativeLayout rlRoot;
    /**
     * Click count taken from News.getClick and shown in tvAttention.
     */
    private int attention;

    public void onWeiChat(View view){
    }

    public void onFriendCircle(View view)
    {

    }

    public void onQQShare(View view){

    }

    public void onQQSpace(View view)
    {

    }

    public void onWeibo(View view)
    {

    }

    public void onReport(View view)
    {

    }

    public void onDismiss(View view)
    {
    }

    /**
     * Share image source; stays empty when the intent carries no News.
     */
    private String imageUrl = "";

    private News news;

    /**
     * Page loaded into the WebView and base of every share link; stays empty when no News was
     * passed.
     */
    private String url = "";
    /**
     * Not read anywhere in this class.
     */
    private int start;
    /**
     * News id sent with the like request and handed to ReplyListActivity; 0 when no News was
     * passed.
     */
    private int Id;
    /**
     * The like state lives only in this activity. It starts false on every open; like starts at
     * the star count of News.
     */
    private boolean isLike = false;
    /**
     * Count shown in tvLike; each tap in addLike moves it by exactly one, up or down.
     */
    private int like;
    /**
     * Reply count shown in tvReply; set once in onCreate.
     */
    private int reply;
    private WebView webView;

    /**
     * Login screen opens when AppConstant.APP_YULIN is empty; otherwise each tap flips isLike,
     * swaps the heart icon and updates the counter.
     */
    @OnClick(R.id.ll_like)
    public void addLike()
    {
        //防止游客登录
        if (AppConstant.APP_YULIN.equals(""))
        {
            ActivityUtil.gotoActivityWithoutBundle(NewsShowActivity.this, LoginPageActivity.class);//去登录界面
        } else {

            //判断当点击喜欢的时候
            if (!isLike) {
                // The icon and count change before the request is sent, so the screen shows the
                // like whether or not the server accepts it.
                ivLike.setBackgroundResource(R.mipmap.heart);
                like++;
                tvLike.setText(like + "");
                isLike = true;
                // 请求网络
                //网络请求初始化
                RestAdapter adapter = HttpManager.getInstance().getAdapter();
                //初始化接口
                BaseRequest request = adapter.create(BaseRequest.class);
                String token = SharedPreferencesManager.getInstance().getString("token");
                // Casting the millisecond clock to int keeps only its low 32 bits, so ts wraps
                // around and can be negative; the same value is sent and signed.
                int ts = (int) System.currentTimeMillis();

                // Id + ts is evaluated as integer addition before the string is joined, so for Id
                // 12 and ts 1000 the hashed text begins with 1012.
                request.like(token, Id, ts, MD5Util.MD5(Id + ts + "YOUR_SIGN_SALT"), new CustomCallback<Result>() {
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
                // Unliking only changes the icon, count and flag on this screen; no request is
                // made on this path.
                ivLike.setBackgroundResource(R.mipmap.like);
                like--;
                tvLike.setText(like + "");
                isLike = false;
            }
        }

    }

    /**
     * 打开评论列表
     */
    @OnClick(R.id.ll_reply)
    public void showReplyList()
    {
        // The token is checked first, then the stored user icon, so a logged-in user without an
        // icon is sent to BasicDocumentActivity instead of the reply list.
        String token = SharedPreferencesManager.getInstance().getString("token");
        if (token.equals(""))
        {
            ActivityUtil.gotoActivityWithoutBundle(NewsShowActivity.this, LoginPageActivity.class);//去登录界面
        } else {

            String usericon = SharedPreferencesManager.getInstance().getString("usericon");
            if (usericon.equals(""))//判断sp里用户的头像是否为空
            {
                ActivityUtil.gotoActivityWithoutBundle(NewsShowActivity.this, BasicDocumentActivity.class);//如果为空则前往填写基本资料
            } else {
                //进行跳转
                Bundle bundle = new Bundle();
                // ReplyListActivity receives the news id under the key "id".
                bundle.putInt("id", Id);
                ActivityUtil.gotoActivityWithBundle(NewsShowActivity.this, ReplyListActivity.class, bundle);
            }
        }
    }

    /**
     * Null until the share button is first tapped; onActivityResult dereferences it inside a try
     * block, so an earlier result only logs the exception.
     */
    private UMSocialService controller;
    private String title;
    private final Map<ImageView, AnimatorSet> likeAnimations=new HashMap<ImageView, AnimatorSet>();
    private final ArrayList<Integer> likedPositions = new ArrayList<Integer>();

    @OnClick(R.id.ll_back)
    public void back()
    {
        finish();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // Hands the result to the sign-on handler registered for this requestCode, letting a
        // platform login started from the share panel finish.
        try {
            //友盟分享
            UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode) ;
            if (ssoHandler != null){
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }catch (Exception e){
            Logger.e(e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and injected before toolbar and rlRoot are used below.
        setContentView(R.layout.activity_weeky_show_old);
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        // The WebView is built in code with the application context and added to rl_root, laid out
        // below the toolbar and above the view with id ll_bottom; it must exist before the
        // settings and load further down.
        webView = new WebView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.ll_bottom);
        params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        webView.setLayoutParams(params);
        rlRoot.addView(webView);
        //获取跳转界面传过来的News
        news = (News) getIntent().getExtras().get("news");
        //判断news是否为空，如果为空则不执行
        if (news != null) {
            // When news is null these fields keep their defaults, so an empty url is loaded and
            // all counters show 0.
            like = news.getStar();
            url = news.getUrl();
            Id = news.getId();
            attention = news.getClick();
            reply = news.getReplyTimes();
            title = news.getTitle();
            imageUrl = news.getImg();
        }
        setSupportActionBar(toolbar);
        //展示内容到webview
        WebSettings webSettings = webView.getSettings();
        //有了这个webview就支持js交互，没有这个代码，调用JS不会执行！
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // Without this client, tapped links would leave the app; NewsWebViewClient keeps them in
        // this view.
        webView.setWebViewClient(new NewsWebViewClient());
        webView.loadUrl(url);
        // Appending an empty string turns each int into text, so setText takes the string overload
        // and not a resource id.
        tvAttention.setText(attention + "");
        tvLike.setText(like + "");
        tvReply.setText(reply + "");
        // The service, platform handlers and share content are rebuilt on every tap, replacing
        // controller each time. Every share link is url with "&yl=1" appended, which assumes url
        // already carries a query part.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //友盟分享
                    BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                    UMImage umImage = new UMImage(NewsShowActivity.this, imageUrl);
                   controller = UMServiceFactory.getUMSocialService("com.umeng.share");
                    // Removes the TENCENT platform from the share panel.
                    controller.getConfig().removePlatform( SHARE_MEDIA.TENCENT);
                    controller.getConfig().setSsoHandler( new SinaSsoHandler());
                    String appId = "YOUR_WECHAT_APP_ID";
                    String appSecret = "YOUR_WECHAT_APP_SECRET";
                    UMWXHandler wxHandler = new UMWXHandler(NewsShowActivity.this,appId,appSecret);
                    wxHandler.addToSocialSDK();
                    UMWXHandler wxCircleHandler = new UMWXHandler(NewsShowActivity.this,appId,appSecret);
                    // The second WeChat handler is marked for Moments, so the panel offers both
                    // chat and Moments targets.
                    wxCircleHandler.setToCircle(true);
                    wxCircleHandler.addToSocialSDK();
                    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(NewsShowActivity.this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
                    qqSsoHandler.addToSocialSDK();
                    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(NewsShowActivity.this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
                    qZoneSsoHandler.addToSocialSDK();
                    QZoneSsoHandler qqQZSsoHandler = new QZoneSsoHandler(NewsShowActivity.this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
                    qqQZSsoHandler.addToSocialSDK();
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(title);
                    weixinContent.setTargetUrl(url+"&yl=1");
                    weixinContent.setShareImage(umImage);
                    controller.setShareMedia(weixinContent);
                    // 设置朋友圈分享的内容
                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setTitle(title);
                    circleMedia.setShareContent(title);
                    circleMedia.setShareImage(umImage);
                    circleMedia.setTargetUrl(url+"&yl=1");
                    controller.setShareMedia(circleMedia);
                    // 设置QQ分享内容
                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setShareContent(title);
                    qqShareContent.setTitle("来自遇邻");
                    qqShareContent.setShareImage(umImage);
                    qqShareContent.setTargetUrl(url+"&yl=1");
                    controller.setShareMedia(qqShareContent);
                    // 设置QQ空间分享内容
                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setShareContent(title);
                    qzone.setTargetUrl(url+"&yl=1");
                    qzone.setTitle("");
                    qzone.setShareImage(umImage);
                    // 设置新浪微博分享内容
                    SinaShareContent sinaShareContent = new SinaShareContent();
                    // The Sina content carries the link inside its text, joined to the title with
                    // a full stop.
                    sinaShareContent.setShareContent(title+"。"+url+"&yl=1");
                    sinaShareContent.setShareImage(umImage);
                    controller.setShareMedia(sinaShareContent);
                    controller.openShare(NewsShowActivity.this, false);
                }catch (Exception ex){
                    // Any failure while building the share content is logged and no panel is
                    // shown.
                    Logger.e(ex.toString());
                }
            }
        });
    }
    /**
     * Keeps link navigation inside this WebView and starts audio playback after each page loads.
     */
    private class NewsWebViewClient extends WebViewClient
    {
        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //如果不需要其他对点击链接事件的处理返回true，否则返回false
            view.loadUrl(url);
            // Returning true after loading the url here stops the WebView from loading the same
            // request a second time.
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, including pages reached through links, and calls
            // play() on each audio element; it goes through the outer webView field, the same view
            // that is passed in.
            webView.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");

        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is not a bound field, so it is still set after reset and can be emptied and
        // destroyed here.
        ButterKnife.reset(this);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity at once instead of stepping back through the
        // WebView's page history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // 暂停用友盟
        MobclickAgent.onPause(this);
        // Pauses the WebView, so page timers and media stop while the screen is hidden.
        webView.onPause();
        // Sends the music-service command broadcast with command "pause", asking any listening
        // music player to pause when this screen leaves the foreground.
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


}
