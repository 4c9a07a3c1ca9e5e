/*
 * Shows another user's profile and lets the viewer chat with, follow or unfollow that user.
 * onCreate binds the views and reads the target's identity (yulin, hxKey, name, image) from
 * whichever extra the caller supplied. It then fetches the profile from the server, and that
 * request in turn fetches the friend list; meanwhile a background database query decides whether
 * the viewer already follows the user. The text of the follow label doubles as the follow state:
 * setClickOption reads it to choose between following and the unfollow dialog, and both paths
 * rewrite it. The shared HttpManager singleton's parameter map is cleared and refilled before each
 * request.
 */
package com.dalreza.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.exceptions.EaseMobException;
import com.dalreza.client.R;
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.AddAttentionEvent;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.AttentionList;
import com.dalreza.client.model.ImpressionComment;
import com.dalreza.client.model.StarUser;
import com.dalreza.client.model.UserInfo;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.model.table.Comment;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.CharacterParser;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.ActionSheetDialog;
import com.dalreza.client.view.widget.ChatDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DetailedInformActivity extends BaseActivity {


    /*boolean*/
    private boolean isSelf = false;
    /**
     * Set only in the starUser branch, from booleans in the same bundle; false when the keys are
     * absent.
     */
    private boolean fromWeek = false;
    private boolean fromMyWeeks = false;

    /*int*/
    private int oeyId = 0;
    private int gender = 1;

    /**
     * Identifies the profile being shown. It is compared against the stored "yulin" preference to
     * detect the viewer's own profile, and it is sent as the query key of the profile and
     * friend-list requests. It stays empty when the intent carries none of the recognised extras.
     */
    private String yulin = "";
    /**
     * Chat key of the shown user, used to look up AttentionMessage and LastMessage rows; in the
     * starUser case it is derived from yulin instead of read.
     */
    private String hxKey = "";
    private String name = "";
    private String imgurl = "";
    private String label = "";
    private String occupation = "";
    private String sign = "";
    /**
     * Written by the background task in initAttentionStatus and returned from it; it stays false
     * for the viewer's own profile or when the lookup fails.
     */
    private boolean isFriend = false;
    private JSONArray LabelArr;
    /**
     * Receives the profile image URL once getUserData succeeds and is handed to the image preview;
     * empty until then.
     */
    private List<String> imgUrllist;
    private List<String> labelList;

    private ChatDialog chatDialog;
    private ActionSheetDialog actionSheetDialog;
    private AsyncTaskManager manager;
    private ImpressionComment impressionComment;
    private StarUser starUser;
    /**
     * Contact built by getIntentData from the supplied extra; addAttention and the unfollow dialog
     * read its yulin and hxKey.
     */
    private ContactUser user;
    private Comment comment;
    private AttentionMessage userAttention;
    /**
     * Holds the last entry parsed by getAttentionedList.
     */
    private AttentionList attentionList;
    /**
     * Together with isFromImpression, tells ChatActivity how the profile was reached; the comment
     * flag takes precedence when both are set.
     */
    private boolean isFromComment=false;
    private boolean isFromImpression=false;
    @InjectView(R.id.iv_userIcon)
    protected ImageView ivUserIcon;

    @InjectView(R.id.tv_userName)
    protected TextView tvUserName;

    @InjectView(R.id.iv_userSex)
    protected ImageView ivUserSex;

    @InjectView(R.id.tv_occur)
    protected TextView tvOccur;

    @InjectView(R.id.tv_signature)
    protected TextView tvSign;

    @InjectView(R.id.rl_mycard)
    protected RelativeLayout rlCard;

    @InjectView(R.id.ll_send_inform)
    protected LinearLayout llSend;

    @InjectView(R.id.ll_addContention)
    protected LinearLayout llAttention;

    @InjectView(R.id.tv_upinfo)
    protected TextView tvUpInfo;

    @InjectView(R.id.tv_addContention)
    protected TextView tv_addContention;

    @InjectView(R.id.tv_follow_count)
    protected TextView tvFollowCount;

    @InjectView(R.id.ll_follow)
    protected LinearLayout ll_follow;

    @InjectView(R.id.tv_age)
    protected TextView tv_age;

    @InjectView(R.id.tv_constellation)
    protected TextView tv_constellation;

    @InjectView(R.id.tv_emotionstatus)
    protected TextView tv_emotionStatus;

    /**
     * Replaced on each successful getAttentionedList response and handed to FriendActivity by the
     * follow-count row.
     */
    private List<AttentionList> attentionLists=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_information);
        // Views must be bound before getIntentData, which hides llSend and llAttention on the
        // viewer's own profile.
        ButterKnife.inject(this);

        // Created before getUserData because its callback appends to imgUrllist.
        imgUrllist = new ArrayList<>();
        labelList = new ArrayList<String>();
        // getIntentData must run first: getUserData sends yulin, and initAttentionStatus reads
        // isSelf and hxKey.
        getIntentData();
        getUserData();
        initAttentionStatus();
        initClickEvent();
    }

    /**
     * Checks six extras in a fixed order: user, userAttention, comment, impressionComment,
     * starUser, attentionList. Each one present overwrites yulin, hxKey, imgurl, name and user, so
     * when several are supplied the last in that order wins. The comment and impression flags are
     * never cleared once set. Every branch compares the target's yulin with the stored "yulin"
     * preference; on a match it marks the page as the viewer's own and hides the chat and follow
     * rows.
     */
    public void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getSerializable("user") != null) {
                user = (ContactUser) bundle.getSerializable("user");
                yulin = user.getYulin();
                if(yulin.equals(SharedPreferencesManager.getInstance().getString("yulin"))){
                    isSelf=true;
                    llSend.setVisibility(View.GONE);
                    llAttention.setVisibility(View.GONE);
                }
                hxKey = user.getHxKey();
                imgurl = user.getUserImg();
                name = user.getUserName();
                user.setHxKey(hxKey);
            }
            if(bundle.getSerializable("userAttention")!=null){
                userAttention=(AttentionMessage)bundle.getSerializable("userAttention");
                yulin = userAttention.getYulin();
                if(yulin.equals(SharedPreferencesManager.getInstance().getString("yulin"))){
                    isSelf=true;
                    llSend.setVisibility(View.GONE);
                    llAttention.setVisibility(View.GONE);
                }
                hxKey = userAttention.getHxKey();
                imgurl = userAttention.getUserImg();
                name = userAttention.getUserName();
                // This fresh ContactUser carries only name, yulin, hxKey and image; every other
                // field keeps ContactUser's defaults. The same holds in the branches below.
                user = new ContactUser();
                user.setUserName(userAttention.getUserName());
                user.setYulin(userAttention.getYulin());
                user.setHxKey(userAttention.getHxKey());
                user.setUserImg(userAttention.getUserImg());
            }
            if(bundle.getSerializable("comment")!=null){
                isFromComment=true;
                comment=(Comment)bundle.getSerializable("comment");
                yulin = comment.getYulin();
                if(yulin.equals(SharedPreferencesManager.getInstance().getString("yulin"))){
                    isSelf=true;
                    llSend.setVisibility(View.GONE);
                    llAttention.setVisibility(View.GONE);
                }
                hxKey = comment.getHxKey();
                imgurl = comment.getImg();
                name = comment.getName();
                user = new ContactUser();
                user.setUserName(comment.getName());
                user.setYulin(comment.getYulin());
                user.setHxKey(comment.getHxKey());
                user.setUserImg(comment.getImg());
            }
            if(bundle.getSerializable("impressionComment")!=null){
                isFromImpression=true;
                impressionComment=(ImpressionComment) bundle.getSerializable("impressionComment");
                yulin = impressionComment.getYulin();
                if(yulin.equals(SharedPreferencesManager.getInstance().getString("yulin"))){
                    isSelf=true;
                    llSend.setVisibility(View.GONE);
                    llAttention.setVisibility(View.GONE);
                }
                hxKey = impressionComment.getHxKey();
                imgurl = impressionComment.getUserImg();
                name = impressionComment.getUserName();
                yulin=impressionComment.getYulin();
                user = new ContactUser();
                user.setUserName(impressionComment.getUserName());
                user.setYulin(impressionComment.getYulin());
                user.setHxKey(impressionComment.getHxKey());
                user.setUserImg(impressionComment.getUserImg());
            }
            if (bundle.getSerializable("starUser") != null) {
                starUser = (StarUser) bundle.getSerializable("starUser");
                yulin = starUser.getYulin();
                if(yulin.equals(SharedPreferencesManager.getInstance().getString("yulin"))){
                    isSelf=true;
                    llSend.setVisibility(View.GONE);
                    llAttention.setVisibility(View.GONE);
                }

                // StarUser supplies no chat key here, so hxKey is rebuilt as the lowercase MD5 hex
                // of yulin followed by "yl"; for yulin "u1" the hashed string is "u1yl".
                hxKey = MD5Util.MD5(yulin + "yl").toLowerCase().toString();
                imgurl = starUser.getUserImg();
                name = starUser.getUserName();
                user = new ContactUser();
                user.setUserName(starUser.getUserName());
                user.setYulin(starUser.getYulin());
                user.setHxKey(hxKey);
                user.setUserImg(starUser.getUserImg());
                // Bundle.getBoolean and getInt return false and 0 when the keys are absent.
                fromWeek = bundle.getBoolean("fromWeek");
                fromMyWeeks = bundle.getBoolean("fromMyWeeks");
                oeyId = bundle.getInt("oeyId");
            }
            if(bundle.getSerializable("attentionList")!=null){
                AttentionList attentionUser=(AttentionList)bundle.getSerializable("attentionList");
                yulin = attentionUser.getYulin();
                if(yulin.equals(SharedPreferencesManager.getInstance().getString("yulin"))){
                    isSelf=true;
                    llSend.setVisibility(View.GONE);
                    llAttention.setVisibility(View.GONE);
                }
                hxKey = attentionUser.getHxKey();
                imgurl = attentionUser.getUserImg();
                name = attentionUser.getUserName();
                user = new ContactUser();
                user.setUserName(attentionUser.getUserName());
                user.setYulin(attentionUser.getYulin());
                user.setHxKey(attentionUser.getHxKey());
                user.setUserImg(attentionUser.getUserImg());
            }

        }
    }


    /**
     * Requests the profile for yulin and fills the views on success. The request is signed with
     * the MD5 of yulin, the timestamp and a fixed suffix joined together; with yulin "u1" and ts
     * 42, the hashed string starts "u142". After the views are filled, or after a network failure,
     * it calls getAttentionedList. A non-success code or a parse exception skips that call.
     */
    public void getUserData() {
        // This local manager shadows the AsyncTaskManager field of the same name.
        HttpManager manager = HttpManager.getInstance();
        // Casting the millisecond clock to int keeps only its low 32 bits, so ts can be negative;
        // getAttentionedList uses seconds instead.
        int ts = (int) System.currentTimeMillis();
        // HttpManager is a shared singleton, so the previous request's parameters are cleared
        // before these are added.
        manager.clearParamMap();
        manager.addQueryParam("yulin", yulin);
        manager.addQueryParam("ts", ts);
        manager.addQueryParam("sign", MD5Util.MD5(yulin + ts + "SIGN_SECRET_PLACEHOLDER"));
        manager.create().getUserList(manager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult o, Response response) {
                super.success(o, response);
                if (o.getCode() == ErrorCode.SUCCESS_CODE) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(o.getData().toString());
                        UserInfo userInfo = (UserInfo) JsonUtil.parse(jsonObject.toString(), UserInfo.class);
                        // getJSONArray throws when "labels" is missing. The JSONException handler
                        // catches it, and every view below stays unfilled.
                        userInfo.setLabel(jsonObject.getJSONArray("labels").toString());
                        ImageUtil.loadCircleImage(DetailedInformActivity.this, userInfo.getUserImg(), ivUserIcon);
                        imgUrllist.add(userInfo.getUserImg());
                        tvUserName.setText(userInfo.getUserName());
                        // Gender 1 selects the sex_bog image; any other value, 0 included, selects
                        // sex_gril.
                        if (userInfo.getGender() == 1) {
                            ivUserSex.setBackgroundResource(R.mipmap.sex_bog);
                        } else {
                            ivUserSex.setBackgroundResource(R.mipmap.sex_gril);
                        }
                        if (userInfo.getOccupation() == null) {
                            tvOccur.setText("职业未设置");
                        } else {
                            tvOccur.setText(userInfo.getOccupation());
                        }
                        // Null and empty signatures both get the placeholder text.
                        if (userInfo.getSignature() == null || userInfo.getSignature().equals("")) {
                            tvSign.setText("他什么都没说，请你自行想象");
                        } else {
                            tvSign.setText(userInfo.getSignature());
                        }
                        // Both branches show the count as digits, so 0 shows "0" and 12 shows
                        // "12".
                        if (userInfo.getAttentionCount() != 0) {
                            tvFollowCount.setText(userInfo.getAttentionCount() + "");
                        } else {
                            tvFollowCount.setText("0");
                        }

                        // An age of 0 is treated as unset; 23 displays as "23岁".
                        if (userInfo.getAge() != 0) {
                            tv_age.setText(userInfo.getAge()+"岁");
                        } else {
                            tv_age.setText("年龄未设置");
                        }
                        // Only stage 2 shows the in-love label; every other value shows single.
                        if (userInfo.getEmotionStage() == 2) {
                            tv_emotionStatus.setText("热恋");
                        } else {
                            tv_emotionStatus.setText("单身");
                        }
                        if (userInfo.getConstellation() != null) {
                            tv_constellation.setText(userInfo.getConstellation());
                        } else {
                            tv_constellation.setText("星座未设置");
                        }

                        // Runs only after all the views above are set, so an exception part-way
                        // through also skips the friend-list request.
                        getAttentionedList();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                Toast.makeText(DetailedInformActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                // The friend list is still requested after a failed profile load.
                getAttentionedList();
            }
        });
    }


    /**
     * Looks up the target's AttentionMessage row off the UI thread and sets the follow label from
     * it. isAttention 1 means followed. No row, any other value, the viewer's own profile or a
     * database error all leave isFriend false. The label strings set here are the exact strings
     * setClickOption compares against, so they must change together.
     */
    public void initAttentionStatus() {
        // Kept in the field so onDestroy can cancel its tasks.
        manager = new AsyncTaskManager<>(this);
        manager.when(new BackgroundCallback<Boolean>() {
            @Override
            public Boolean doInBackground() {
                try {
                    if (!isSelf) {
                        AttentionMessage contactUser = DatabaseStore
                                .getInstance()
                                .from("AttentionMessage")
                                .where("hxKey", hxKey)
                                .findFirst(AttentionMessage.class);
                        if (contactUser != null) {
                            isFriend =contactUser.getIsAttention()==1?true:false;
                        }
                    }
                } catch (BaseSQLiteException e) {
                    Logger.e(e.toString());
                }
                return isFriend;
            }
        }).done(new DoneCallback<Activity, Boolean>() {
            @Override
            public void onSuccess(Activity attachment, Boolean result) {
                // tvUpInfo gets the same send-message text in both branches; only the follow label
                // differs.
                if (result) {
                    tvUpInfo.setText("发送消息");
                    tv_addContention.setText("已关注");
                } else {
                    tvUpInfo.setText("发送消息");
                    tv_addContention.setText("关注TA");
                }
            }
        }).run();
    }

    /**
     * Fetches yulin's friend list as AttentionList entries and stores it in attentionLists for the
     * follow-count row. The list is cleared only on a success code, so a failed or rejected
     * request keeps the previous contents. Each element that fails to parse is logged and skipped,
     * so the list can be shorter than the response.
     */
    public void getAttentionedList(){
        HttpManager manager = HttpManager.getInstance();
        // Here ts is in seconds: 1,700,000,000,123 ms becomes 1,700,000,000.
        int ts = (int) (System.currentTimeMillis() / 1000);
        manager.clearParamMap();
        manager.addQueryParam("yulin", yulin);
        manager.addQueryParam("ts", ts);
        String sign = yulin + ts + "SIGN_SECRET_PLACEHOLDER";
        manager.addQueryParam("sign", MD5Util.MD5(sign));
        manager.create().getFriendList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult o, Response response) {
                super.success(o, response);
                if (o.getCode() == ErrorCode.SUCCESS_CODE) {
                    attentionLists.clear();
                    for (int i = 0; i < o.getData().size(); i++) {
                        try {
                            JSONObject jsonObject = new JSONObject(o.getData().get(i).toString());
                            attentionList = (AttentionList) JsonUtil.parse(jsonObject.toString(),
                                    AttentionList.class);
                            attentionLists.add(attentionList);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        }catch (NoSuchTableException e){
                            Logger.e(e.toString());
                        }catch (Exception e){
                            Logger.e(e.toString());
                        }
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


    /**
     * 添加事件
     */
    private void initClickEvent() {
        // The preview gets an empty list before getUserData succeeds and a single URL after it;
        // position 0 is that URL.
        ivUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailedInformActivity.this, ImagePreviewActivity.class);
                intent.putExtra("image", (Serializable) imgUrllist);
                intent.putExtra("position", 0);
                startActivity(intent);
            }

        });
        rlCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyCardActivity receives only yulin and name, not the whole contact.
                Bundle bundle = new Bundle();
                bundle.putString("yulin", yulin);
                bundle.putString("name", name);
                ActivityUtil.gotoActivityWithBundle(DetailedInformActivity.this, MyCardActivity.class, bundle);
            }
        });
        llSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到聊天界面
                ContactUser user = new ContactUser();
                // This local ContactUser, built from the current fields, shadows the user field.
                // It is saved only when no ContactUser row with the same yulin exists, so repeated
                // taps add no duplicate.
                user.setUserName(name);
                user.setUserImg(imgurl);
                user.setYulin(yulin);
                user.setHxKey(hxKey);
                try {
                    ContactUser contactUser = DatabaseStore
                            .getInstance()
                            .from("ContactUser")
                            .where("yulin", user.getYulin())
                            .findFirst(ContactUser.class);
                    if (contactUser == null) {
                        user.save();
                    }
                } catch (NoSuchTableException e) {
                    Logger.e(e.toString());
                } catch (BaseSQLiteException e) {
                    Logger.e(e.toString());
                }

                // A failure in the block above is only logged, so the chat still opens; a failure
                // here skips opening it. lastMessage is null when no LastMessage row for hxKey
                // exists, and the entity carries that null.
                try {
                    LastMessage lastMessage = DatabaseStore
                            .getInstance()
                            .from("LastMessage")
                            .where("hxKey", hxKey)
                            .findFirst(LastMessage.class);
                    ConversationEntity conversationEntity = new ConversationEntity();
                    conversationEntity.setLastMessage(lastMessage);
                    conversationEntity.setChatType(ChatManager.CHATTYPE_SINGLE);
                    conversationEntity.setUser(user);
                    Intent intent = new Intent(DetailedInformActivity.this, ChatActivity.class);
                    intent.putExtra("conversation", conversationEntity);
                    intent.putExtra("user", user);
                    // 标记是从评论还是印象标签进入
                    if(isFromComment){
                        // Neither marker extra is added when the profile was opened from any other
                        // source.
                        intent.putExtra("FromComment","FromComment");
                    }else if(isFromImpression){
                        intent.putExtra("FromImpression","FromImpression");
                    }
                    startActivity(intent);
                } catch (BaseSQLiteException e) {
                    Logger.e(e.toString());
                }
            }
        });
        llAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClickOption();
            }
        });
        ll_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DetailedInformActivity.this,FriendActivity.class);
                // Passed as it stands, so it is empty until getAttentionedList has succeeded.
                intent.putExtra("attentionLists",(Serializable)attentionLists);
                startActivity(intent);
                // This profile closes once FriendActivity starts, so going back from it does not
                // return here.
                finish();
            }
        });
    }

    //加关注或取消关注
    public void setClickOption() {
        // The label text is the follow state: "关注TA" means not followed and "已关注" means followed.
        // Any other text makes the tap do nothing.
        if (tv_addContention.getText().equals("关注TA")) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在关注..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The worker thread only posts back to the UI thread. So the success toast,
            // AddAttentionEvent and the "已关注" label are applied before addAttention even sends its
            // request, and they do not depend on its result.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(DetailedInformActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                new EventBusHelper().post(new AddAttentionEvent());
                                tv_addContention.setText("已关注");
                                addAttention();
                            }
                        });
                    } catch (Exception e) {
                        // Reached only if posting to the UI thread throws.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(DetailedInformActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        } else if (tv_addContention.getText().equals("已关注")){
            showDeleteUserDialog();
        }
    }

    /** 添加关注人 **/
    public void addAttention() {

        // Asks the server to add yulin as a friend. On a success code it clears the user from the
        // chat blacklist, marks InviteMessage rows for the same hxKey as friends, and saves a
        // ContactUser and an AttentionMessage copied from user. The local writes happen only after
        // the server accepts. A blacklist failure is logged without stopping them.
        HttpManager manager = HttpManager.getInstance();
        int ts = (int) System.currentTimeMillis();
        manager.clearParamMap();
        manager.addQueryParam("friend", yulin);
        manager.addQueryParam("ts", ts);
        // The sign hashes user's yulin while the query sends the yulin field; getIntentData sets
        // both from the same extra.
        String sign = user.getYulin() + ts + "SIGN_SECRET_PLACEHOLDER";
        manager.addQueryParam("sign", MD5Util.MD5(sign));
        manager.create().getAddFriend(manager.getQueryMap(), new CustomCallback<Result>() {
            @Override
            public void success(Result o, Response response) {
                super.success(o, response);
                if (o.getCode() == ErrorCode.SUCCESS_CODE) {
                    try {
                        ChatManager.deleteUserFromBlackList(user.getHxKey());
                    } catch (EaseMobException e) {
                        Logger.e(e.toString());
                    }
                    ContactUser contactUser = new ContactUser();
                    contactUser.setIsFriend(1);
                    contactUser.setIs(user.getIs());
                    String pinyin = CharacterParser.getInstance().getSelling(user.getUserName());
                    // The sort letter is the first pinyin character upper-cased if it is A–Z, and
                    // "#" otherwise: pinyin "li" gives "L" and "8ball" gives "#". substring(0, 1)
                    // needs a non-empty pinyin.
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        contactUser.setSortLetters(sortString.toUpperCase());
                    } else {
                        contactUser.setSortLetters("#");
                    }
                    // Fields beyond yulin, hxKey, name and image copy whatever user holds;
                    // getIntentData fills more than those four only in the "user" extra case.
                    contactUser.setYulin(user.getYulin());
                    contactUser.setAge(user.getAge());
                    contactUser.setArea(user.getArea());
                    contactUser.setGender(user.getGender());
                    contactUser.setHxKey(user.getHxKey());
                    contactUser.setId(user.getId());
                    contactUser.setImg(user.getImg());
                    contactUser.setOccupation(user.getOccupation());
                    contactUser.setRanking(user.getRanking());
                    contactUser.setSignature(user.getSignature());
                    contactUser.setTel(user.getTel());
                    contactUser.setUserImg(user.getUserImg());
                    contactUser.setUserName(user.getUserName());
                    try {
                        // Invite rows for this hxKey get isFriend 1 before the contact is saved. A
                        // NoSuchTableException or BaseSQLiteException anywhere in this block skips
                        // the saves that follow it.
                        ContentValues values = new ContentValues();
                        values.put("isFriend", 1);
                        DatabaseStore
                                .getInstance()
                                .from("InviteMessage")
                                .updateAll(values, "hxKey", contactUser.getHxKey());
                        contactUser.save();

                        AttentionMessage attentionMessage=new AttentionMessage();
                        // isAttention 1 is what initAttentionStatus reads as followed on the next
                        // visit.
                        attentionMessage.setIsAttention(1);
                        attentionMessage.setIs(user.getIs());
                        String attentionPinyin = CharacterParser.getInstance().getSelling(user.getUserName());
                        String attentionSortString = attentionPinyin.substring(0, 1).toUpperCase();
                        // 正则表达式，判断首字母是否是英文字母
                        if (attentionSortString.matches("[A-Z]")) {
                            attentionMessage.setSortLetters(attentionSortString.toUpperCase());
                        } else {
                            attentionMessage.setSortLetters("#");
                        }
                        attentionMessage.setYulin(user.getYulin());
                        attentionMessage.setAge(user.getAge());
                        attentionMessage.setArea(user.getArea());
                        attentionMessage.setGender(user.getGender());
                        attentionMessage.setHxKey(user.getHxKey());
                        attentionMessage.setId(user.getId());
                        attentionMessage.setImg(user.getImg());
                        attentionMessage.setOccupation(user.getOccupation());
                        attentionMessage.setRanking(user.getRanking());
                        attentionMessage.setSignature(user.getSignature());
                        attentionMessage.setTel(user.getTel());
                        attentionMessage.setUserImg(user.getUserImg());
                        attentionMessage.setUserName(user.getUserName());
                        attentionMessage.save();
                    } catch (NoSuchTableException e) {
                        Logger.e(e.toString());
                    } catch (BaseSQLiteException e) {
                        Logger.e(e.toString());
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

    /**
     * Unfollow flow: an action sheet with one red item opens a confirmation dialog, and confirming
     * it sends the delete-friend request.
     */
    public void showDeleteUserDialog() {
        // The sheet is built once and reused; each tap on its item creates a new ChatDialog.
        if (actionSheetDialog == null) {
            actionSheetDialog = new ActionSheetDialog(DetailedInformActivity.this)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("取消关注", ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    chatDialog = new ChatDialog(DetailedInformActivity.this);
                                    chatDialog.setTitle("温馨提示");
                                    chatDialog.setMessage("确认取消关注TA？");
                                    chatDialog.setOnCancelListener("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            chatDialog.dissmiss();
                                        }
                                    });
                                    chatDialog.setOnRealyListener("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HttpManager manager = HttpManager.getInstance();
                                            int ts = (int) System.currentTimeMillis();
                                            manager.clearParamMap();
                                            // Unlike addAttention, both the friend parameter and
                                            // the sign use user's yulin.
                                            manager.addQueryParam("friend", user.getYulin());
                                            manager.addQueryParam("ts", ts);
                                            String sign = user.getYulin() + ts + "SIGN_SECRET_PLACEHOLDER";
                                            manager.addQueryParam("sign", MD5Util.MD5(sign));
                                            manager.create().getDelFriend(manager.getQueryMap(), new CustomCallback<Result>() {
                                                @Override
                                                public void success(Result o, Response response) {
                                                    super.success(o, response);
                                                    // 取关第一步
                                                    if (o.getCode() == ErrorCode.SUCCESS_CODE) {
                                                        // A blacklist removal failure is logged and does not
                                                        // stop the cleanup below.
                                                        try {
                                                            ChatManager.deleteUserFromBlackList(user.getHxKey());
                                                        } catch (EaseMobException e) {
                                                            Logger.e(e.toString());
                                                        }
                                                        // These steps run in order, and the first exception
                                                        // stops the rest: remove the chat contact; delete
                                                        // ContactUser, InviteMessage and LastMessage rows
                                                        // for hxKey; handle AttentionMessage; post
                                                        // AddAttentionEvent.
                                                        try {
                                                            // 取关第二步
                                                            ChatManager.deleteContact(user.getHxKey());
                                                            DatabaseStore.getInstance().from("ContactUser").deleteAll("hxKey", user.getHxKey());
                                                            DatabaseStore.getInstance().from("InviteMessage").deleteAll("hxKey", user.getHxKey());
                                                            DatabaseStore.getInstance().from("LastMessage").deleteAll("hxKey", user.getHxKey());
                                                            //更新关注数据
                                                            AttentionMessage attentionMessage = DatabaseStore
                                                                    .getInstance()
                                                                    .from("AttentionMessage")
                                                                    .where("hxKey", user.getHxKey())
                                                                    .findFirst(AttentionMessage.class);
                                                            // The row is saved with isAttention 0, then every
                                                            // AttentionMessage row for hxKey is deleted.
                                                            // initAttentionStatus finds no row afterwards and
                                                            // shows the follow label.
                                                            if (attentionMessage != null) {
                                                                attentionMessage.setIsAttention(0);
                                                                attentionMessage.save();
                                                            }
                                                            DatabaseStore.getInstance().from("AttentionMessage").deleteAll("hxKey", user.getHxKey());
                                                            // Posted only when every step above has succeeded.
                                                            new EventBusHelper().post(new AddAttentionEvent());
                                                        } catch (EaseMobException e) {
                                                            Logger.e(e.toString());
                                                        } catch (BaseSQLiteException e) {
                                                            Logger.e(e.toString());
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
                                            // The toast, the "关注TA" label and closing the dialog
                                            // happen right after the request is queued, whatever
                                            // the server answers.
                                            Toast.makeText(DetailedInformActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                            tv_addContention.setText("关注TA");
                                            chatDialog.dissmiss();
                                        }
                                    });

                                }
                            }).builder();
            // Applied once, when the sheet is first built.
            actionSheetDialog.setCancelColor(getResources().getColor(R.color.green));
        }

        actionSheetDialog.show();
    }

    //返回
    public void detailReturn(View view) {
        // Closes the page the same way the back key does.
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns true to consume the key; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // reset nulls the bound view fields. manager was set by initAttentionStatus during
        // onCreate, so it is non-null here.
        ButterKnife.reset(this);
        manager.cancelAll();
    }
}
