/*
 * Shows one news item in a WebView and offers like, reply, share and add-contact actions around
 * it. onCreate reads the item from the intent extras, builds the WebView in code and inserts it
 * into rlRoot between the toolbar and ll_bottom. It then fills the counters and attaches the share
 * and add-contact handlers. Like, reply and back clicks come through the injected methods: a like
 * posts a signed request through Retrofit, and a reply opens ReplyListActivity with the item id.
 * The lifecycle methods pause, resume and destroy the WebView along with the activity, and
 * onActivityResult passes sign-in results to the share service's SSO handler.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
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

import com.easemob.chat.EMContactManager;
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

/**
 * 新闻 => webView 显示
 */
public class NewsActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    protected Toolbar toolBar;
    @InjectView(R.id.tv_attention)
    protected TextView tvAttention;
    @InjectView(R.id.ll_Add)
    protected LinearLayout llAdd;
    @InjectView(R.id.tv_like)
    protected TextView tvLike;
    @InjectView(R.id.ll_reply)
    protected LinearLayout llReply;
    @InjectView(R.id.ll_like)
    protected LinearLayout llLike;
    @InjectView(R.id.iv_reply)
    protected ImageView ivReply;
    @InjectView(R.id.tv_reply)
    protected TextView tvReply;
    @InjectView(R.id.iv_like)
    protected ImageView ivLike;
    @InjectView(R.id.ll_back)
    protected LinearLayout llBack;
    @InjectView(R.id.rl_share)
    protected LinearLayout llShare;
    /**
     * Parent into which onCreate inserts the WebView.
     */
    @InjectView(R.id.rl_root)
    protected RelativeLayout rlRoot;
    @InjectView(R.id.rl_bottom)
    protected RelativeLayout rlBottom;
    /**
     * Filled from the intent extras in onCreate. like is then changed only by addLike, and Id is
     * sent with likes and passed to the reply list.
     */
    private int like, reply, attention, start, type, Id;
    /**
     * Local like state that addLike toggles; it starts false for every new activity instance.
     */
    private boolean isLike = false;
    /**
     * url and imageUrl start empty so they hold a string when the intent has no extras; when
     * extras exist, each is replaced by whatever getString returns for its key.
     */
    private String url = "", title, hxKey, imageUrl = "";
    private List<News> models;
    /**
     * Assigned on each share click and read again by onActivityResult.
     */
    private UMSocialService controller;
    /**
     * Built in code with the application context instead of being inflated; it is paused, resumed
     * and destroyed by this activity's lifecycle methods.
     */
    private WebView webView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // controller is only assigned by the share click handler, so before any share this
            // line throws and the catch logs the exception instead of crashing.
            UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
            // A handler exists only for request codes the share service registered; other results
            // pass through unchanged.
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
        setContentView(R.layout.activity_news_show_old);
        // Must follow setContentView, because injection finds the views in the inflated layout.
        ButterKnife.inject(this);
        webView = new WebView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The ABOVE and BELOW rules make the WebView fill the gap between ll_bottom and the
        // toolbar. RelativeLayout applies them only to siblings, so both ids must be direct
        // children of rlRoot.
        params.addRule(RelativeLayout.ABOVE, R.id.ll_bottom);
        params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        webView.setLayoutParams(params);
        rlRoot.addView(webView);
        // getExtras is null when the intent carries no extras. In that case url stays empty and
        // every int stays 0, so llAdd is hidden.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            Id = bundle.getInt("id");
            attention = bundle.getInt("attention");
            like = bundle.getInt("like");
            reply = bundle.getInt("reply");
            type = bundle.getInt("type");
            hxKey = bundle.getString("hxKey");
            title = bundle.getString("title");
            imageUrl = bundle.getString("image");
        }
        // Only type 1 shows the add-contact row; any other value, including the default 0, hides
        // it.
        if (type == 1) {
            llAdd.setVisibility(View.VISIBLE);
        } else {
            llAdd.setVisibility(View.GONE);
        }
        setSupportActionBar(toolBar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        // Set before loadUrl so the first page already goes through NewsWebViewClient.
        webView.setWebViewClient(new NewsWebViewClient());
        webView.loadUrl(url);
        // Appending "" turns the int into its decimal text, so 7 shows as "7".
        tvLike.setText(like + "");
        tvReply.setText(reply + "");
        // Each click builds the share service again: it registers the SSO handlers, sets one
        // content object per platform and opens the share panel. Any exception is logged and no
        // panel is shown.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                    //图片分享
                    UMImage umImage = new UMImage(NewsActivity.this, imageUrl);
                    controller = UMServiceFactory.getUMSocialService("com.umeng.share");
                    controller.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
                    //设置新浪SSO handler
                    controller.getConfig().setSsoHandler(new SinaSsoHandler());
                    //参数1为当前Activity，参数2为开发者在微信开放平台申请的APP id，参数3为开发者在微信开放平台申请的APPkey.
                    String appID = "YOUR_WX_APP_ID";
                    String appSecret = "YOUR_WX_APP_SECRET";
                    // 添加微信平台
                    UMWXHandler wxHandler = new UMWXHandler(NewsActivity.this, appID,
                            appSecret);
                    // Registering the handler adds its platform to the share panel.
                    wxHandler.addToSocialSDK();
                    // 支持微信朋友圈
                    UMWXHandler wxCircleHandler = new UMWXHandler(NewsActivity.this, appID,
                            appSecret);
                    // The second handler with the same ids is switched to circle mode so the panel
                    // offers it as a separate target.
                    wxCircleHandler.setToCircle(true);
                    wxCircleHandler.addToSocialSDK();
                    //添加QQ支持
                    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(NewsActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                    qqSsoHandler.addToSocialSDK();
                    //添加QZone平台
                    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(NewsActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                    qZoneSsoHandler.addToSocialSDK();
                    QZoneSsoHandler qZoneSsoHandler2 = new QZoneSsoHandler(NewsActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                    qZoneSsoHandler2.addToSocialSDK();
                    /** 微信分享 **/
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(title);
                    // "&yl=1" is appended to every shared link. A url ending in ?id=5 is shared as
                    // one ending in ?id=5&yl=1, since the & form extends a query the url already
                    // has.
                    weixinContent.setTargetUrl(url + "&yl=1");
                    weixinContent.setShareImage(umImage);
                    // Each setShareMedia call adds content for one platform; the panel picks the
                    // matching one when the user chooses a target.
                    controller.setShareMedia(weixinContent);
                    /** 分享朋友圈 **/
                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setTitle(title);
                    circleMedia.setShareContent(title);
                    circleMedia.setShareImage(umImage);
                    circleMedia.setTargetUrl(url + "&yl=1");
                    controller.setShareMedia(circleMedia);
                    /** QQ分享 **/
                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setShareContent(title);
                    qqShareContent.setTitle("来自遇邻");
                    qqShareContent.setShareImage(umImage);
                    qqShareContent.setTargetUrl(url + "&yl=1");
                    controller.setShareMedia(qqShareContent);
                    /** 分享QQ空间 */
                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setShareContent(title);
                    qzone.setTargetUrl(url + "&yl=1");
                    qzone.setTitle("");
                    qzone.setShareImage(umImage);
                    controller.setShareMedia(qzone);
                    /** 新浪微博分享 */
                    SinaShareContent sinaShareContent = new SinaShareContent();
                    // This platform gets the link inside the text rather than as a separate target
                    // url.
                    sinaShareContent.setShareContent(title + "。" + url + "&yl=1");
                    sinaShareContent.setShareImage(umImage);
                    controller.setShareMedia(sinaShareContent);
                    // The panel opens over this activity; SSO sign-in results come back through
                    // onActivityResult.
                    controller.openShare(NewsActivity.this, false);
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        });
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. A missing token leads to login and an empty usericon to the
                // profile page. A usericon equal to the stored img shows a toast and also opens
                // the profile page. Only when none of these match is a contact request sent.
                if (SharedPreferencesManager.getInstance().getString("token").equals("")) {
                    //跳转登录界面
                    ActivityUtil.gotoActivityWithoutBundle(NewsActivity.this, LoginPageActivity.class);
                } else if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
                    ActivityUtil.gotoActivityWithoutBundle(NewsActivity.this, BasicDocumentActivity.class);
                } else if (SharedPreferencesManager.getInstance().getString("usericon").equals(SharedPreferencesManager.getInstance().getString("img"))) {
                    Toast.makeText(NewsActivity.this,"您的头像未设置哦！",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(NewsActivity.this, BasicDocumentActivity.class);
                    startActivity(intent);

                } else {
                    // The dialog cannot be dismissed by touching outside it and stays up until the
                    // background thread reports back.
                    final ProgressDialog progressDialog = new ProgressDialog(NewsActivity.this);
                    progressDialog.setMessage("正在发送请求..");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // addContact runs on a new thread and throws on failure. Both outcomes switch
                    // back to the UI thread before closing the dialog or showing a toast.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // hxKey from the intent names the contact to request, and the
                                // string is the message sent with the request.
                                EMContactManager.getInstance().addContact(hxKey, "请求加你为好友");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();
                                        Toast.makeText(NewsActivity.this, "发送请求成功,等待对方验证", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (final Exception e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();
                                        Toast.makeText(NewsActivity.this, "发送请求失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Keeps navigation inside this screen and starts audio on each loaded page.
     */
    private class NewsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 在当前 WebView 中加载网址
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 页面加载完后自动播放其中的音频
            webView.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the injected fields. The WebView was added in code, so it is emptied and
        // destroyed here and must not be touched afterwards.
        ButterKnife.reset(this);
        webView.removeAllViews();
        webView.destroy();
    }

    @OnClick(R.id.ll_like)
    public void addLike() {
        // An empty AppConstant.APP_YULIN sends the user to login; otherwise the like state
        // toggles.
        if (AppConstant.APP_YULIN.equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(NewsActivity.this, LoginPageActivity.class);
        } else {
            // Liking updates the icon and the count immediately, before any server reply, and then
            // sends the request. Unliking only reverts the icon and count on screen, and no
            // request is sent.
            if (!isLike) {
                ivLike.setBackgroundResource(R.mipmap.heart);
                // Adds one to the shown count, so 7 becomes 8; the else branch takes it back to 7.
                like = Integer.valueOf(like) + 1;
                tvLike.setText(like + "");
                isLike = true;
                //开始点赞的流程
                final RestAdapter adapter = HttpManager.getInstance().getAdapter();
                BaseRequest request = adapter.create(BaseRequest.class);
                String token = SharedPreferencesManager.getInstance().getString("token");
                // The cast keeps only the low 32 bits of the millisecond clock. The same truncated
                // value is both sent as a parameter and signed.
                int timeStamp = (int) System.currentTimeMillis();
                // Id + timeStamp is an int addition done before the salt is appended, as the other
                // like calls sign it; for Id 12 and timeStamp 345 it is "357" followed by the salt.
                request.like(token, Id, timeStamp, MD5Util.MD5(Id + timeStamp + "YOUR_API_SALT"), new CustomCallback<Result>() {
                    @Override
                    public void success(Result data, Response response) {
                        super.success(data, response);
                        Logger.e(data.toString());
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
                ivLike.setBackgroundResource(R.mipmap.like);
                like = Integer.valueOf(like) - 1;
                tvLike.setText(like + "");
                isLike = false;
            }
        }
    }

    /**
     * Applies the same login and usericon checks as the add-contact row. It then tints the reply
     * icon and opens the reply list with the item's Id under "id".
     */
    @OnClick(R.id.ll_reply)
    public void showReplyList() {
        if (SharedPreferencesManager.getInstance().getString("token").equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(this, LoginPageActivity.class);
        } else if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(this, BasicDocumentActivity.class);
        } else {
            ivReply.setBackgroundResource(R.mipmap.reply_blue);
            Bundle bundle = new Bundle();
            bundle.putInt("id", Id);
            ActivityUtil.gotoActivityWithBundle(this, ReplyListActivity.class, bundle);
        }
    }

    @OnClick(R.id.ll_back)
    public void back() {
        // Closes only this screen; the WebView is released in onDestroy.
        finish();
    }

    /**
     * 微信分享
     *
     * @param view
     */
    public void onWeiChat(View view) {
    }

    /**
     * 朋友圈
     *
     * @param view
     */
    public void onFriendCircle(View view) {

    }

    /**
     * QQ分享
     *
     * @param view
     */
    public void onQQShare(View view) {
    }

    /**
     * QQ空间
     *
     * @param v
     */
    public void onQQSpace(View v) {
    }

    /**
     * 分享到微博
     *
     * @param v
     */
    public void onWeibo(View v) {
    }

    public void onReport(View view) {
    }

    public void onDismiss(View view) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the activity directly and returns true to consume the key; every other key
        // gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so the analytics session covers the time
        // this screen is in the foreground.
        MobclickAgent.onPause(this);
        // Pauses the WebView and broadcasts a pause command to the music service so audio stops
        // when the activity leaves the foreground.
        webView.onPause();
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // Resumes the WebView that onPause paused.
        webView.onResume();
    }
}
