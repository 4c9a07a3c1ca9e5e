/*
 * Shows a news article in a WebView placed under the toolbar. It fetches the home list from the
 * server once and uses the first entry as the article to display, count likes and replies for, and
 * share. The network callback fills models and the shared fields url, title, imageUrl, id and
 * like; the like, reply, share and add-friend handlers read those fields, so a tap before the
 * response arrives sees the empty or zero defaults. Sharing builds the social share service into
 * controller, which onActivityResult needs to finish single sign-on. The lifecycle callbacks
 * pause, resume and destroy the WebView together with the activity.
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

/**
 * 展示新闻界面
 */
public class NewsShowOneActivity extends BaseActivity {


    /**
     * These fields are assigned by ButterKnife.inject in onCreate and nulled by ButterKnife.reset
     * in onDestroy. They are protected rather than private because the injector in the same
     * package writes them directly.
     */
    @InjectView(R.id.tv_attention)
    protected TextView tvAttention;
    @InjectView(R.id.tv_like)
    protected TextView tvLike;
    @InjectView(R.id.ll_reply)
    protected LinearLayout llReply;
    @InjectView(R.id.ll_like)
    protected LinearLayout llLike;
    @InjectView(R.id.ll_Add)
    protected LinearLayout llAdd;
    @InjectView(R.id.tv_reply)
    protected TextView tvReply;
    @InjectView(R.id.iv_like)
    protected ImageView ivLike;
    @InjectView(R.id.iv_reply)
    protected ImageView ivReply;
    @InjectView(R.id.ll_back)
    protected LinearLayout llBack;
    @InjectView(R.id.ll_share)
    protected LinearLayout llShare;
    @InjectView(R.id.rl_bottom)
    protected RelativeLayout rlBottom;
    @InjectView(R.id.rl_root)
    protected RelativeLayout rlRoot;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Created in code with the application context instead of being declared in the layout. It is
     * destroyed in onDestroy and must not be used after that.
     */
    private WebView webView;
    /**
     * Holds at most one News: the first item of the server list. Later items are parsed but never
     * added.
     */
    private List<News> models;

    /**
     * Like state for this screen only. It starts false on every launch and is not read from the
     * server.
     */
    private boolean isLike = false;
    private String url = "";
    private String title = "";
    private String imageUrl = "";
    /**
     * Displayed like count. It is seeded from the first item's star value and changed by one on
     * each tap of the like row.
     */
    private int like;
    /**
     * Server id of the displayed article, 0 until the list request succeeds. It is sent with like
     * requests and passed to ReplyListActivity.
     */
    private int id;
    /**
     * Stays null until the share row is tapped; onActivityResult reads it to pass on SSO
     * authorization results.
     */
    private UMSocialService controller;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception here is logged and swallowed, including the case where controller has not
        // been assigned because no share was started.
        try {
            /**使用sso授权完毕必须添加*/
            UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
            // A null handler means no registered SSO handler matches this request code, so the
            // result is not forwarded.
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
        // The layout must be set before inject, because the injector looks up every view in it.
        setContentView(R.layout.activity_news_show_old);
        ButterKnife.inject(this);

        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        // The WebView is built with the application context and added to rl_root. Its rules place
        // it between the toolbar and ll_bottom, so both ids must be siblings inside that
        // RelativeLayout for the rules to apply.
        webView = new WebView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.ll_bottom);
        params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        webView.setLayoutParams(params);
        rlRoot.addView(webView);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the script that onPageFinished injects to start the audio
        // elements.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // Keeps link navigation inside this WebView; see NewsWebViewClient.
        webView.setWebViewClient(new NewsWebViewClient());

        models = new ArrayList<>();
        HttpManager manager = HttpManager.getInstance();
        // HttpManager is a shared singleton, so its query map is cleared first to drop parameters
        // left over from earlier requests.
        manager.clearParamMap();
        // The request is signed with the MD5 of the timestamp followed by a salt string. The same
        // timestamp is sent as ts so the server can recompute the signature, e.g. ts 12345 is
        // signed as MD5 of "12345" followed by the salt.
        int timeStamp = (int) (System.currentTimeMillis());
        manager.addQueryParam("ts", timeStamp);
        manager.addQueryParam("sign", MD5Util.MD5(timeStamp + "YOUR_SIGN_SALT"));
        manager.create()
                .getHomeList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        // For any other code nothing is loaded, and every shared field keeps its
                        // default.
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {


                            JsonArray array = data.getData();
                            if (array.size() != 0) {
                                int length = array.size();
                                for (int i = 0; i < length; i++) {
                                    try {
                                        // Each element is turned back into a JSONObject so that
                                        // the nested yuLinUser object can be read, and it is
                                        // parsed into News through JsonUtil.
                                        JSONObject object = new JSONObject(array.get(i).toString());
                                        News news = (News) JsonUtil.parse(object.toString(), News.class);
                                        // Only index 0 is kept. For a three-item array, items 1
                                        // and 2 are parsed and then dropped.
                                        if(i==0) {
                                            // isNull is true both when yuLinUser is missing and
                                            // when it is JSON null, and then the user fields stay
                                            // unset. If the object is present, any missing key
                                            // makes getString or getInt throw JSONException. That
                                            // skips the rest of this block, so the news is never
                                            // added and no page loads.
                                            if (!object.isNull("yuLinUser")) {
                                                JSONObject userJson = object.getJSONObject("yuLinUser");
                                                news.setOccupation(userJson.getString("occupation"));
                                                news.setSignature(userJson.getString("signature"));
                                                news.setUserName(userJson.getString("userName"));
                                                news.setGender(userJson.getInt("gender"));
                                                news.setUserImg(userJson.getString("userImg"));
                                                news.setHxKey(userJson.getString("hxKey"));
                                                news.setMessage(userJson.getString("message"));
                                                news.setYulin(userJson.getString("yulin"));
                                            }

                                            news.setType(1);
                                            models.add(news);
                                            // Loading the page and copying star, reply count, id,
                                            // title, url and image into the fields happens in the
                                            // Retrofit callback on the main thread, so the views
                                            // can be updated directly.
                                            webView.loadUrl(models.get(0).getUrl());
                                            tvLike.setText(models.get(0).getStar() + "");
                                            like = models.get(0).getStar();
                                            tvReply.setText(models.get(0).getReplyTimes() + "");
                                            id = models.get(0).getId();

                                            title = models.get(0).getTitle();

                                            url = models.get(0).getUrl();
                                            imageUrl = models.get(0).getImg();
                                        }

                                    } catch (JSONException e) {
                                        Logger.e(e.toString());

                                    } catch (NoSuchTableException e) {
                                        Logger.e(e.toString());
                                    }catch (Exception e){
                                        Logger.e(e.toString());
                                    }
                                }
                            }


                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure only runs the CustomCallback handling; nothing on this screen
                        // changes.
                        super.failure(error);
                    }
                });


        /*****************************
         * 分享
         ***********************************/
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rebuilds the whole share setup from the current title, url and
                // imageUrl. Before the list response arrives, these are still empty strings.
                try {
                    UMImage image = null;
                    BitmapFactory.decodeResource(NewsShowOneActivity.this.getResources(),
                            R.mipmap.logo_test);
                    image = new UMImage(NewsShowOneActivity.this, imageUrl);

                    // controller is kept in the field so that onActivityResult can hand SSO
                    // results back to the handlers registered here.
                    controller = UMServiceFactory.getUMSocialService("com.umeng.share");
                    // 移除默认
                    controller.getConfig().removePlatform(SHARE_MEDIA.TENCENT); // SHARE_MEDIA是一个枚举类
                    controller.getConfig().setSsoHandler(new SinaSsoHandler());
                    // 添加微信、微信朋友圈、QQ的支持
                    // 在下面写上你们的APPID和Secret
                    String appId = "YOUR_WX_APP_ID";
                    String appSecret = "YOUR_WX_APP_SECRET";
                    // 微信
                    UMWXHandler wx = new UMWXHandler(NewsShowOneActivity.this, appId, appSecret);
                    wx.addToSocialSDK();
                    // 朋友圈
                    UMWXHandler wxcile = new UMWXHandler(NewsShowOneActivity.this, appId, appSecret);
                    wxcile.setToCircle(true);
                    wxcile.addToSocialSDK();
                    // QQ的appid
                    String qqappId = "YOUR_QQ_APP_ID";
                    String qqappSecret = "YOUR_QQ_APP_KEY";
                    UMQQSsoHandler q = new UMQQSsoHandler(NewsShowOneActivity.this, qqappId, qqappSecret);
                    q.addToSocialSDK();
                    QZoneSsoHandler qzone = new QZoneSsoHandler(NewsShowOneActivity.this, qqappId, qqappSecret);
                    qzone.addToSocialSDK();
                    // qzone分享
                    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(NewsShowOneActivity.this, qqappId, qqappSecret);
                    qZoneSsoHandler.addToSocialSDK();

                    WeiXinShareContent weixin = new WeiXinShareContent();
                    weixin.setShareContent(title);
                    // Every platform link is url with "&yl=1" appended, which expects url to
                    // already contain a query string, e.g. "a?id=5" becomes "a?id=5&yl=1".
                    weixin.setTargetUrl(url + "&yl=1");
                    weixin.setShareImage(image);
                    controller.setShareMedia(weixin);

                    // 微信朋友圈专用内容
                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setTitle(title);
                    circleMedia.setShareContent(title);
                    circleMedia.setShareImage(image);
                    circleMedia.setTargetUrl(url + "&yl=1");
                    controller.setShareMedia(circleMedia);

                    // qq分享
                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setShareContent(title);
                    qqShareContent.setTitle("来自遇邻");
                    qqShareContent.setShareImage(image);
                    qqShareContent.setTargetUrl(url + "&yl=1");
                    controller.setShareMedia(qqShareContent);
                    // qzone分享
                    QZoneShareContent qzone2 = new QZoneShareContent();
                    qzone2.setShareContent(title);
                    qzone2.setTargetUrl(url + "&yl=1");
                    qzone2.setTitle("");
                    qzone2.setShareImage(image);
                    controller.setShareMedia(qzone2);
                    // 新浪微博
                    SinaShareContent sinaShareContent = new SinaShareContent();
                    // Sina gets no separate target URL, so the link is put into the text itself,
                    // after the title and a full stop.
                    sinaShareContent.setShareContent(title + "。" + url + "&yl=1");
                    sinaShareContent.setShareImage(image);
                    controller.setShareMedia(sinaShareContent);

                    controller.openShare(NewsShowOneActivity.this, false);
                } catch (Exception e) {
                    // Any failure while building or opening the share panel is only logged, and
                    // the tap has no other effect.
                    Logger.e(e.toString());
                }
            }
        });

        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order. An empty stored token opens the login page. An empty
                // usericon opens BasicDocumentActivity. A usericon equal to the stored img value
                // is treated as an unset avatar and also opens that page, with a toast. Only when
                // all three checks pass is a friend request sent.
                if (SharedPreferencesManager.getInstance().getString("token").equals("")) {
                    ActivityUtil.gotoActivityWithoutBundle(NewsShowOneActivity.this, LoginPageActivity.class);
                } else if (SharedPreferencesManager.getInstance().getString("usericon")
                        .equals("")) {
                    ActivityUtil.gotoActivityWithoutBundle(NewsShowOneActivity.this, BasicDocumentActivity.class);
                } else if (SharedPreferencesManager.getInstance().getString("usericon")
                        .equals(SharedPreferencesManager.getInstance().getString("img"))) {
                    Toast.makeText(NewsShowOneActivity.this, "您的头像未设置哦！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(NewsShowOneActivity.this, BasicDocumentActivity.class);
                    startActivity(intent);
                } else {
                    // The dialog cannot be dismissed by touching outside it, so it stays until the
                    // background thread posts success or failure.
                    final ProgressDialog progressDialog = new ProgressDialog(NewsShowOneActivity.this);
                    progressDialog.setMessage("正在发送请求..");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // addContact blocks, so it runs on a new thread and each UI update is posted
                    // back with runOnUiThread. models.get(0) is read on this thread; if the list
                    // request has not filled models yet, the IndexOutOfBoundsException is caught
                    // and the failure toast is shown.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                EMContactManager.getInstance().addContact(models.get(0).getHxKey(), "请求加你为好友");// 需异步处理
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();


                                        Toast.makeText(NewsShowOneActivity.this, "发送请求成功,等待对方验证", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } catch (final Exception e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();
                                        Toast.makeText(NewsShowOneActivity.this, "发送请求失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    }).start();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // reset nulls the injected fields. The WebView was created in code and attached to rlRoot,
        // so it is cleared and destroyed here separately.
        ButterKnife.reset(this);
        webView.removeAllViews();
        webView.destroy();
    }

    @OnClick(R.id.ll_like)
    public void addLike() {
        // Here the login check tests AppConstant.APP_YULIN instead of the stored token; the two
        // avatar checks match the add-friend handler.
        if (AppConstant.APP_YULIN.equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(NewsShowOneActivity.this, LoginPageActivity.class);
        } else if (SharedPreferencesManager.getInstance().getString("usericon")
                .equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(NewsShowOneActivity.this, BasicDocumentActivity.class);
        } else if (SharedPreferencesManager.getInstance().getString("usericon")
                .equals(SharedPreferencesManager.getInstance().getString("img"))) {
            Toast.makeText(NewsShowOneActivity.this, "您的头像未设置哦！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(NewsShowOneActivity.this, BasicDocumentActivity.class);
            startActivity(intent);
        } else {
            // Liking updates the icon and count on screen before the request is sent, e.g. like 7
            // shows 8 at once. The request's result does not change the UI.
            if (!isLike) {
                ivLike.setBackgroundResource(R.mipmap.heart);
                like = like + 1;
                tvLike.setText(like + "");
                isLike = true;

                RestAdapter adapter = HttpManager.getInstance().getAdapter();
                BaseRequest request = adapter.create(BaseRequest.class);
                String token = SharedPreferencesManager.getInstance().getString("token");
                // Java evaluates id + timeStamp as integer addition before joining the salt
                // string, e.g. id 5 and timeStamp 100 are signed as MD5 of "105" followed by the
                // salt. The server has to compute the signature the same way.
                int timeStamp = (int) (System.currentTimeMillis());
                request.like(token, id, timeStamp, MD5Util.MD5(id + timeStamp + "YOUR_SIGN_SALT"),
                        new CustomCallback<Result>() {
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
                // Tapping again restores the like icon and lowers the count by one, e.g. from 8
                // back to 7.
                ivLike.setBackgroundResource(R.mipmap.like);
                like = like - 1;
                tvLike.setText(like + "");
                isLike = false;

            }


        }

    }

    @OnClick(R.id.ll_reply)
    public void showReplyList() {
        // Only the avatar checks guard the reply list. It receives the article id under the key
        // "id", which is 0 if the list request has not succeeded yet.
        if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
            ActivityUtil.gotoActivityWithoutBundle(NewsShowOneActivity.this, BasicDocumentActivity.class);
        } else if (SharedPreferencesManager.getInstance().getString("usericon")
                .equals(SharedPreferencesManager.getInstance().getString("img"))) {
            Toast.makeText(NewsShowOneActivity.this, "您的头像未设置哦！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(NewsShowOneActivity.this, BasicDocumentActivity.class);
            startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            ActivityUtil.gotoActivityWithBundle(NewsShowOneActivity.this, ReplyListActivity.class, bundle);
        }

    }


    @OnClick(R.id.ll_back)
    public void back() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back closes the screen at once instead of moving back through the WebView's history;
        // returning true marks the key as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Pauses the WebView and broadcasts a pause command to music players so that audio started by
     * the page is also stopped when the screen is left.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page pause to the Umeng analytics agent before the WebView is paused.
        MobclickAgent.onPause(NewsShowOneActivity.this);
        webView.onPause();
        //发广播暂停播放
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView that onPause paused, so page timers and media can run again.
        webView.onResume();
    }

    /**
     * Keeps navigation inside this WebView and starts the page's audio after each load.
     */
    private class NewsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true tells WebView the navigation is
            // handled, so no other app is asked to open the link.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished load, including pages reached through links, and calls
            // play() on each audio element. The variable is named videos, but the query selects
            // only audio tags. The script goes through the webView field, which is the same
            // instance as view.
            webView.loadUrl("javascript:(function() { " +
                    "var videos = document.getElementsByTagName('audio'); " +
                    "for(var i=0;i<videos.length;i++){" +
                    "videos[i].play();}" +
                    "})()");
        }
    }

}
