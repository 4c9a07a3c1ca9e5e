/*
 * Shows one impression page in a WebView and lets the user like it, open its replies, share it,
 * and follow or unfollow its owner. onCreate adds the WebView to the root layout between the
 * toolbar and the bottom bar. It fills the page fields from the launch intent, reads the local
 * AttentionMessage row for hxKey on a background task to set the follow label, and then loads url.
 * Those fields (url, title, image, hxKey, yulin, userName and the rest) are shared state that the
 * later share, follow, like and reply handlers read. Server requests go through the shared
 * HttpManager instance: each caller clears its parameter map, then adds an id, ts and an MD5 sign.
 */
package com.dalreza.client.activity;

import android.app.Activity;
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
import com.easemob.exceptions.EaseMobException;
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
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.AddAttentionEvent;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Impression;
import com.dalreza.client.model.ImpressionIndex;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.CharacterParser;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen that shows one impression page in a WebView, with like, reply, share and follow controls.
 * It is opened in one of two modes. With a "po" extra it shows a bare page and hides the bottom
 * bar. Without it, a serialized Impression (or ImpressionIndex) in the extras supplies every field.
 */
public class ImpressionContentActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    protected Toolbar toolBar;
    @InjectView(R.id.tv_title)
    protected TextView tvTitle;
    @InjectView(R.id.iv_add)
    protected ImageView ivAdd;
    @InjectView(R.id.tv_attention)
    protected TextView tvAttention;
    @InjectView(R.id.ll_Add)
    protected RelativeLayout llAdd;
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
    protected RelativeLayout rlShare;
    @InjectView(R.id.rl_root)
    protected RelativeLayout rlRoot;
    @InjectView(R.id.ll_bottom)
    protected LinearLayout llBottom;//底部控制栏
    /**
     * Built in code with the application context rather than inflated from the layout, so
     * onDestroy has to destroy it explicitly.
     */
    private WebView webView;
    /**
     * The page fields start as empty strings, so a launch without the matching extras leaves them
     * empty rather than null when the share and follow handlers concatenate or send them.
     */
    private String url = "";
    private String title = "";
    private String hxKey = "";
    private String userImg = "";
    private String image = "";
    private String name = "";
    private String occur = "";
    private String yulin = "";
    private String userName = "";
    private String introduction = "";
    private String occupation = "";
    /**
     * Server id of the impression. It is sent with a like and passed as "id" to the reply list,
     * and it stays 0 when no model extra is supplied.
     */
    private int impressEditId;
    /**
     * Set once in onCreate, from a boolean "po" extra.
     */
    private boolean po = false;
    private boolean isLike = false;//判断当前用户是否给当前印象点过赞。true代表已经点过赞
    /**
     * Set before a follow or unfollow request starts, and put back on each failure path, so that
     * it always matches the label shown in tvAttention.
     */
    private boolean isAdd = false;//判断当前用户是否给当前印象主人加过好友
    private Impression impression;
    private boolean isSelf = false;

    private int age;
    private int star;
    /**
     * Reply count taken from the model and shown unchanged in tvReply.
     */
    private int reply;
    private int userage;

    /**
     * Runs the single database lookup in onCreate that decides the initial follow state.
     */
    private AsyncTaskManager manager;
    /**
     * Written inside the background task, and handed to the UI through that task's result.
     */
    private boolean isFriend = false;//判断是否是好友

    /**
     * Stays null until the share button is first tapped; before that, onActivityResult's catch
     * block absorbs the NullPointerException from getConfig.
     */
    private UMSocialService controller;

    private ProgressDialog progressDialog;

    /**
     * Passes a result from a single-sign-on screen back to the share handler registered for that
     * request code. Codes with no registered handler are ignored, and any exception is only
     * logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = null;
        try {
            ssoHandler = controller.getConfig().getSsoHandler(requestCode);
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
        setContentView(R.layout.activity_news_show);
        ButterKnife.inject(this);
        // The layout rules below place the WebView below the toolbar and above ll_bottom.
        // RelativeLayout resolves these rules only against sibling views, so both ids must be
        // direct children of rlRoot.
        webView = new WebView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.ll_bottom);
        params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        webView.setLayoutParams(params);
        rlRoot.addView(webView);
        // The presence of "po", not its value, picks this branch. A "po" of false sets no page
        // field and also skips the model extras in the else branch, so the page loads "" with the
        // bottom bar still visible.
        if (getIntent().hasExtra("po")) {
            // The true default applies only when the extra exists but does not hold a boolean.
            po = getIntent().getBooleanExtra("po", true);
            if (po) {
                tvTitle.setText("印象");
                // Hiding the bottom bar removes the like, reply, share and follow controls, so
                // this mode never uses the model-derived fields.
                llBottom.setVisibility(View.GONE);
                if (getIntent().hasExtra("url")) {
                    url = getIntent().getStringExtra("url");
                }
                if (getIntent().hasExtra("title")) {
                    title = getIntent().getStringExtra("title");
                }
                if (getIntent().hasExtra("img")) {
                    image = getIntent().getStringExtra("img");
                }
            }
        } else {
            Bundle bundle = getIntent().getExtras();
            // With no bundle or neither an "impression" nor an "impressionIndex" entry, every field
            // keeps its empty default and loadUrl gets "".
            if (bundle != null && bundle.getSerializable("impression") != null) {
                // Only the full Impression supplies userImg and introduction. In the index branch
                // both keep their empty defaults, so a follow launched from there saves an empty
                // introduction.
                impression = (Impression) bundle.getSerializable("impression");
                impressEditId = impression.getImpressEditId();
                url = impression.getUrl();
                userImg = impression.getUserImg();
                title = impression.getTitle();
                star = impression.getStar();
                reply = impression.getReplyTimes();
                image = impression.getImg();
                hxKey = impression.getHxKey();
                yulin = impression.getYulin();
                userName = impression.getUserName();
                introduction = impression.getIntroduction();
                occupation = impression.getOccupation();
                userage = impression.getUserAge();
            } else if (bundle != null && bundle.getSerializable("impressionIndex") != null) {
                ImpressionIndex impressionIndex = (ImpressionIndex) bundle.getSerializable("impressionIndex");
                impressEditId = impressionIndex.getImpressEditId();
                url = impressionIndex.getUrl();
                title = impressionIndex.getTitle();
                star = impressionIndex.getStar();
                reply = impressionIndex.getReplyTimes();
                image = impressionIndex.getImg();
                hxKey = impressionIndex.getHxKey();
                yulin = impressionIndex.getYulin();
                userName = impressionIndex.getUserName();
                occupation = impressionIndex.getOccupation();
                userage = impressionIndex.getUserAge();
            }
        }

        manager = new AsyncTaskManager<>(this);
        // Returns false when no row matches hxKey or when the query throws, because isFriend keeps
        // its initial false; the label then shows the not-followed state.
        manager.when(new BackgroundCallback<Boolean>() {
            @Override
            public Boolean doInBackground() {
                try {
                    AttentionMessage attentionMessage = DatabaseStore.getInstance().from("AttentionMessage").where("hxKey", hxKey).findFirst(AttentionMessage.class);
                    if (attentionMessage != null) {
                        // Only an isAttention of exactly 1 counts as followed; 0 or any other
                        // value gives false.
                        isFriend = attentionMessage.getIsAttention()==1?true:false;
                    }
                } catch (BaseSQLiteException e) {
                    Logger.e(e.toString());
                }
                return isFriend;
            }
        }).done(new DoneCallback<Activity, Boolean>() {
            @Override
            public void onSuccess(Activity attachment, Boolean result) {
                // isAdd must match the label set here, because the follow listener picks follow or
                // unfollow from isAdd alone.
                if (result.booleanValue()) {
                    ivAdd.setVisibility(View.GONE);
                    tvAttention.setText("取消关注");
                    isAdd = true;
                }else {
                    ivAdd.setVisibility(View.VISIBLE);
                    tvAttention.setText("加关注");
                    isAdd = false;
                }
            }
        }).run();


        // Has to run after ButterKnife.inject, which is what assigns toolBar.
        setSupportActionBar(toolBar);

        WebSettings webSettings = webView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // JavaScript and DOM storage are on so that page scripts and local storage work.
        // setAllowFileAccess(false) stops the WebView from loading file URLs.
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl(url);
        // Counts are shown as decimal text. In "po" mode both are 0, but the bar that holds them
        // is hidden.
        tvLike.setText(star + "");
        tvReply.setText(reply + "");


        // The share setup runs again on every tap. It fetches the share service for the
        // "com.umeng.share" descriptor, drops the TENCENT platform, registers a handler for each
        // target, sets one content object per target and then opens the share panel.
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    BitmapFactory.decodeResource(ImpressionContentActivity.this.getResources(), R.mipmap.logo_header);
                    // The image is built from the image URL, and the same UMImage object is
                    // attached to every target's content.
                    final UMImage umImage = new UMImage(ImpressionContentActivity.this, image);
                    controller = UMServiceFactory.getUMSocialService("com.umeng.share");
                    controller.getConfig().removePlatform( SHARE_MEDIA.TENCENT);
                    controller.getConfig().setSsoHandler(new SinaSsoHandler());
                    //微信分享
                    String appID = "YOUR_WEIXIN_APP_ID";
                    String appSecret = "YOUR_WEIXIN_APP_SECRET";
                    UMWXHandler wxHandler = new UMWXHandler(ImpressionContentActivity.this, appID,
                            appSecret);
                    wxHandler.addToSocialSDK();
                    // A second handler, with setToCircle(true), registers the circle target
                    // alongside the plain chat target, using the same app id and secret.
                    UMWXHandler wxCircleHandler = new UMWXHandler(ImpressionContentActivity.this, appID, appSecret);
                    wxCircleHandler.setToCircle(true);
                    wxCircleHandler.addToSocialSDK();
                    //qq分享
                    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ImpressionContentActivity.this, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
                    qqSsoHandler.addToSocialSDK();
                    //qq空间分享
                    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(ImpressionContentActivity.this, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
                    qZoneSsoHandler.addToSocialSDK();

                    //qq空间和qq为同一个key
                    QZoneSsoHandler qZoneSsoHandler1 = new QZoneSsoHandler(ImpressionContentActivity.this, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
                    qZoneSsoHandler1.addToSocialSDK();
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(title);
                    // Every target link appends "&yl=1", which assumes url already carries a query
                    // string; a url ending in "?id=5" becomes one ending in "?id=5&yl=1".
                    weixinContent.setTargetUrl(url + "&yl=1");
                    weixinContent.setShareImage(umImage);
                    controller.setShareMedia(weixinContent);

                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setTitle(title);
                    circleMedia.setShareContent(title);
                    circleMedia.setShareImage(umImage);
                    circleMedia.setTargetUrl(url + "&yl=1");
                    controller.setShareMedia(circleMedia);

                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setShareContent(title);
                    // The QQ content uses a fixed title, while title goes into the body text.
                    qqShareContent.setTitle("来自遇邻");
                    qqShareContent.setShareImage(umImage);
                    qqShareContent.setTargetUrl(url + "&yl=1");
                    controller.setShareMedia(qqShareContent);

                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setShareContent(title);
                    qzone.setTargetUrl(url + "&yl=1");
                    qzone.setTitle("");
                    qzone.setShareImage(umImage);
                    controller.setShareMedia(qzone);

                    SinaShareContent sinaShareContent = new SinaShareContent();
                    // For this target the link sits inside the text, joined to the title by a
                    // full-width full stop: title "T" and url ending "?id=5" give "T。…?id=5&yl=1".
                    sinaShareContent.setShareContent(title + "。" + url + "&yl=1");
                    sinaShareContent.setShareImage(umImage);
                    controller.setShareMedia(sinaShareContent);
                    controller.openShare(ImpressionContentActivity.this, false);
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        });

        // isAdd picks the branch: false starts a follow and true starts an unfollow. Each branch
        // flips isAdd before doing any work, and its failure paths flip it back.
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAdd) {
                    //添加关注逻辑
                    isAdd = true;
                    final ProgressDialog pd = new ProgressDialog(ImpressionContentActivity.this);
                    pd.setMessage("正在发送请求..");
                    // The dialog cannot be dismissed by tapping outside it, so it stays up until
                    // one of the paths below dismisses it.
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    // The chat contact request runs on a new thread. The HTTP request is posted
                    // back to the UI thread only after addContact returns without throwing.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                EMContactManager.getInstance().addContact(hxKey, "加你为关注");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        pd.dismiss();
                                        HttpManager manager = HttpManager.getInstance();
                                        // ts is the current time in milliseconds narrowed to int.
                                        // sign is the MD5 of yulin, ts and a fixed suffix joined
                                        // as text, so for yulin "abc" and ts 123 the hashed string
                                        // begins "abc123".
                                        int timeStamp = (int) System.currentTimeMillis();
                                        // The parameter map belongs to the shared HttpManager
                                        // instance used by every request here, so it is cleared
                                        // before this request's parameters are added.
                                        manager.clearParamMap();
                                        manager.addQueryParam("friend", yulin);
                                        manager.addQueryParam("ts", timeStamp);
                                        manager.addQueryParam("sign", MD5Util.MD5(yulin + timeStamp + "YOUR_SIGN_SALT"));
                                        manager.create().getAddFriend(manager.getQueryMap(), new CustomCallback<Result>() {
                                            @Override
                                            public void success(Result data, Response response) {
                                                super.success(data, response);
                                                Logger.e(data.toString());
                                                // On a success code the label switches to the
                                                // followed state, and addAttention goes on to write
                                                // the local ContactUser and AttentionMessage rows.
                                                if (data.getCode() == ErrorCode.SUCCESS_CODE) {

                                                    Toast.makeText(ImpressionContentActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                                    // The same AddAttentionEvent is posted after both a
                                                    // follow and an unfollow, so subscribers have to
                                                    // re-read the state rather than assume a follow.
                                                    new EventBusHelper().post(new AddAttentionEvent());
                                                    ivAdd.setVisibility(View.GONE);
                                                    tvAttention.setText("取消关注");
                                                    addAttention();
                                                } else {
                                                    // A non-success code only resets isAdd, with no
                                                    // toast; the failure callback below also shows a
                                                    // failure toast.
                                                    isAdd = false;
                                                }
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                super.failure(error);
                                                Logger.e(error.toString());
                                                pd.dismiss();
                                                isAdd = false;
                                                Toast.makeText(ImpressionContentActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });
                            } catch (final Exception e) {
                                // Reached when addContact throws. The dialog, toast and isAdd
                                // reset are posted to the UI thread, because the dialog and toast
                                // must be touched there.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        pd.dismiss();
                                        Toast.makeText(ImpressionContentActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                                        isAdd = false;
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    // Unlike the follow path, nothing blocking happens before the request here.
                    // The thread only posts back to the UI thread, and the dialog closes before
                    // the request is sent.
                    isAdd = false;
                    final ProgressDialog pd = new ProgressDialog(ImpressionContentActivity.this);
                    pd.setMessage("正在发送请求..");
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        pd.dismiss();
                                        HttpManager manager = HttpManager.getInstance();
                                        int timeStamp = (int) System.currentTimeMillis();
                                        manager.clearParamMap();
                                        manager.addQueryParam("friend", yulin);
                                        manager.addQueryParam("ts", timeStamp);
                                        manager.addQueryParam("sign", MD5Util.MD5(yulin + timeStamp + "YOUR_SIGN_SALT"));
                                        manager.create().getDelFriend(manager.getQueryMap(), new CustomCallback<Result>() {
                                            @Override
                                            public void success(Result data, Response response) {
                                                super.success(data, response);
                                                Logger.e(data.toString());
                                                // On success, everything stored locally for hxKey is
                                                // cleared: the chat blacklist entry and contact, and
                                                // the rows in ContactUser, InviteMessage,
                                                // LastMessage and AttentionMessage.
                                                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                                    Toast.makeText(ImpressionContentActivity.this, "您已经取消了对该用户的关注哦！", Toast.LENGTH_SHORT).show();
                                                    new EventBusHelper().post(new AddAttentionEvent());
                                                    ivAdd.setVisibility(View.VISIBLE);
                                                    tvAttention.setText("加关注");
                                                    // Blacklist removal has its own try block so that a
                                                    // failure there does not stop the deletions below.
                                                    // Inside the next block, an exception skips every
                                                    // step after the one that threw.
                                                    try {
                                                        ChatManager.deleteUserFromBlackList(hxKey);
                                                    } catch (EaseMobException e) {
                                                        Logger.e(e.toString());
                                                    }
                                                    try {
                                                        ChatManager.deleteContact(hxKey);
                                                        DatabaseStore.getInstance().from("ContactUser").deleteAll("hxKey", hxKey);
                                                        DatabaseStore.getInstance().from("InviteMessage").deleteAll("hxKey", hxKey);
                                                        DatabaseStore.getInstance().from("LastMessage").deleteAll("hxKey", hxKey);
                                                        AttentionMessage attentionMessage = DatabaseStore.getInstance().from("AttentionMessage").where("hxKey", hxKey).findFirst(AttentionMessage.class);
                                                        if (attentionMessage != null) {
                                                            attentionMessage.setIsAttention(0);
                                                            attentionMessage.save();
                                                        }
                                                        DatabaseStore.getInstance().from("AttentionMessage").deleteAll("hxKey", hxKey);
                                                    } catch (EaseMobException e) {
                                                        Logger.e(e.toString());
                                                    } catch (BaseSQLiteException e) {
                                                        Logger.e(e.toString());
                                                    } catch (NoSuchTableException e) {
                                                        e.printStackTrace();
                                                    }

                                                } else {
                                                    // A non-success code restores isAdd to true, since
                                                    // the unfollow did not happen and the label still
                                                    // shows the followed state.
                                                    isAdd = true;
                                                }
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                super.failure(error);
                                                Logger.e(error.toString());
                                                // Only isAdd needs restoring, because the label
                                                // changes only on success.
                                                isAdd = true;
                                            }
                                        });
                                    }
                                });
                            } catch (final Exception e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        pd.dismiss();
                                        isAdd = true;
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
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume for session analytics.
        MobclickAgent.onPause(this);
        // Pauses the WebView and broadcasts a pause command to music players when leaving, so
        // audio started by the page does not keep playing in the background.
        webView.onPause();
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // The WebView is not one of the injected views, so it is torn down here after
        // ButterKnife.reset.
        webView.removeAllViews();
        webView.destroy();
    }

    @OnClick(R.id.ll_like)
    public void addLike() {
        if (!isLike) {
            //点赞
            ivLike.setBackgroundResource(R.mipmap.article_like_selected);
            star = star + 1;
            tvLike.setText(star + "");
            isLike = true;
            HttpManager manager = HttpManager.getInstance();
            manager.clearParamMap();
            int timeStamp = (int) System.currentTimeMillis();
            manager.addQueryParam("impressEditId", impressEditId);
            manager.addQueryParam("ts", timeStamp);
            // impressEditId and timeStamp are both ints, so they are added as numbers before the
            // suffix is appended: id 5 and ts 100 hash a string that begins "105".
            manager.addQueryParam("sign", MD5Util.MD5(impressEditId + timeStamp + "YOUR_SIGN_SALT"));
            manager.create().getImpressionStar(manager.getQueryMap(), new CustomCallback<Result>() {
                @Override
                public void success(Result data, Response response) {
                    super.success(data, response);
                    if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                        //点赞成功
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                }
            });
        } else {
            //取消点赞
            ivLike.setBackgroundResource(R.mipmap.article_like);
            star = star - 1;
            tvLike.setText(star + "");
            isLike = false;
        }
    }

    @OnClick(R.id.ll_reply)
    public void showReplyList() {
        ivReply.setBackgroundResource(R.mipmap.article_comment_selected);
        Bundle bundle = new Bundle();
        bundle.putInt("id", impressEditId);
        ActivityUtil.gotoActivityWithBundle(ImpressionContentActivity.this, ImpressionReplyListActivity.class, bundle);
    }


    @OnClick(R.id.ll_back)
    public void back() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Resumes the analytics session and the WebView that onPause paused.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        webView.onResume();
    }


    /**
     * Sends the add-friend request with the same friend, ts and sign scheme as the follow button.
     * On a success code it removes hxKey from the chat blacklist, then saves a ContactUser and an
     * AttentionMessage built from the page fields, with isFriend and isAttention set to 1.
     */
    public void addAttention() {
        HttpManager manager = HttpManager.getInstance();
        int timeStamp = (int) System.currentTimeMillis();
        manager.clearParamMap();
        manager.addQueryParam("friend", yulin);
        manager.addQueryParam("ts", timeStamp);
        manager.addQueryParam("sign", MD5Util.MD5(yulin + timeStamp + "YOUR_SIGN_SALT"));
        manager.create().getAddFriend(manager.getQueryMap(), new CustomCallback<Result>() {
            @Override
            public void success(Result data, Response response) {
                super.success(data, response);
                // A non-success code writes nothing locally, so the next launch's lookup would
                // still show the not-followed state.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    try {
                        // A blacklist failure is only logged, so the rows below are still written.
                        ChatManager.deleteUserFromBlackList(hxKey);

                    } catch (EaseMobException e) {
                        Logger.e(e.toString());
                    }

                    ContactUser contactUser = new ContactUser();
                    contactUser.setIsFriend(1);
                    contactUser.setIs(introduction);
                    String pinyin = CharacterParser.getInstance().getSelling(userName);
                    // The sort letter is the first character of getSelling(userName), upper-cased.
                    // A result starting "zhang" gives "Z", while a digit or any other character
                    // outside A to Z gives "#". getSelling must return a non-empty string, since
                    // substring(0, 1) throws on an empty one.
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        contactUser.setSortLetters(sortString.toUpperCase());
                    } else {
                        contactUser.setSortLetters("#");
                    }
                    contactUser.setYulin(yulin);
                    contactUser.setAge(userage);
                    contactUser.setHxKey(hxKey);
                    contactUser.setImg(image);
                    contactUser.setUserImg(image);
                    contactUser.setUserName(userName);
                    contactUser.setOccupation(occupation);
                    try {
                        // A missing table is only printed, so the AttentionMessage below is still
                        // saved.
                        contactUser.save();
                    } catch (NoSuchTableException e) {
                        e.printStackTrace();
                    }

                    // onCreate's background lookup reads this row by hxKey, so saving it with
                    // isAttention 1 makes the next launch show the followed label.
                    AttentionMessage attentionMessage = new AttentionMessage();
                    attentionMessage.setIsAttention(1);
                    attentionMessage.setIs(introduction);
                    String pinyin1 = CharacterParser.getInstance().getSelling(userName);
                    String sortString1 = pinyin1.substring(0, 1).toUpperCase();
                    if (sortString1.matches("[A-Z]")) {
                        attentionMessage.setSortLetters(sortString1.toUpperCase());
                    } else {
                        attentionMessage.setSortLetters("#");
                    }
                    attentionMessage.setYulin(yulin);
                    attentionMessage.setAge(userage);
                    attentionMessage.setHxKey(hxKey);
                    attentionMessage.setImg(image);
                    attentionMessage.setOccupation(occupation);
                    attentionMessage.setUserImg(image);
                    attentionMessage.setUserName(userName);
                    try {
                        attentionMessage.save();
                    } catch (NoSuchTableException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });
    }

    //重写WebViewClient
    private class NewsWebViewClient extends WebViewClient {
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

}
