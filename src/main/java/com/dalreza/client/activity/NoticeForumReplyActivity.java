/*
 * Shows one forum floor with its comments and lets the user post a reply to it. onCreate reads
 * forumId from the intent and then calls LoadData. LoadData fetches the floor, fills a header with
 * a reply's details and images, and fills the comment list that NoticeForumReplyAdapter displays.
 * It also takes the reply target from the last comment it parses. The text box mirrors its text
 * into content, the emoticon pages append or delete faces in that box, and showEdit changes who
 * the next reply addresses. sendReply posts content with the stored target and, on a success code,
 * clears every list and calls LoadData again to rebuild the page.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.model.ForumComment;
import com.dalreza.client.model.NoticeForum;
import com.dalreza.client.model.NoticeForumReply;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.DeviceUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.utils.ViewUtil;
import com.dalreza.client.view.OnMoreListener;
import com.dalreza.client.view.adapter.ExpressionAdapter;
import com.dalreza.client.view.adapter.ExpressionPagerAdapter;
import com.dalreza.client.view.adapter.NoticeForumReplyAdapter;
import com.dalreza.client.view.widget.CustomSwipeRefreshLayout;
import com.dalreza.client.view.widget.ExpandGridView;
import com.dalreza.client.view.widget.RefreshListView;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The two listener interfaces let the activity hand itself to lvReply in LoadData. Both callbacks
 * below are empty.
 */
public class NoticeForumReplyActivity extends BaseActivity implements OnMoreListener, CustomSwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.tv_title)
    protected TextView tvTitle;
    @InjectView(R.id.ll_right)
    protected LinearLayout llRight;
    @InjectView(R.id.rlv_reply)
    protected RefreshListView lvReply;
    @InjectView(R.id.lv_reply)
    protected PullToRefreshListView mPullListView;
    @InjectView(R.id.et_message)
    protected EditText etMessage;
    @InjectView(R.id.iv_face)
    protected ImageView ivFace;
    @InjectView(R.id.ll_face)
    protected LinearLayout llFace;
    @InjectView(R.id.vp_face)
    protected ViewPager vpFace;
    @InjectView(R.id.rl_bottom)
    protected RelativeLayout rlBottom;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    /**
     * Header views are looked up in view_forum_reply_header by LoadData and reassigned each time
     * it inflates a new header.
     */
    protected TextView tvContent, tvLand, tvName, tvTime, tvSource;
    protected ImageView ivHeader, ivPraise;
    /**
     * Floor id from the intent extra "forumId". It stays 0 when the extra is absent, and it is
     * sent under both forumId and forumReplyId in every request here.
     */
    private int forumId;
    private int forumReplyId;
    private TextView tvHint;
    /**
     * Copy of the reply box text, kept up to date by the TextWatcher and by showEdit. sendReply
     * refuses to send while it equals the empty string. It is not trimmed, so text made only of
     * spaces is sent.
     */
    private String content = "";//内容
    /**
     * Face names from getExpressionRes. They must be set before getGridChildView runs, because
     * that method slices this list into the two pages.
     */
    private List<String> reslist;
    /**
     * LoadData sets this to the toUserName of the last comment it parses, and showEdit overwrites
     * it. Until either runs it is null, which string concatenation in the sign turns into the text
     * null.
     */
    private String toUserName;//被评论人姓名
    /**
     * The target's toYulin value, set together with toUserName. It starts as the empty string.
     */
    private String toYunlin = "";
    /**
     * Taken from the loaded NoticeForum. It stays 0 until the floor has been loaded.
     */
    private int forumType;
    /**
     * Holds the originalImg URL most recently read in the image loop of LoadData.
     */
    private String url;
    /**
     * Original-image URLs gathered from every parsed reply, in parse order. Each image slot hands
     * this whole list to the preview screen, together with the slot's index.
     */
    private List<String> urlList;
    private boolean isMore = false;
    private int position = 0;

    /**
     * Filled by LoadData and cleared by sendReply before it reloads. Only forumCommentList reaches
     * the screen, through adapter.
     */
    private List<NoticeForum> noticeForumList;
    private NoticeForumReplyAdapter adapter;
    private List<NoticeForumReply> noticeForumReplyList;
    /**
     * Handed to the adapter in LoadData. Comments are appended here before notifyDataSetChanged is
     * called.
     */
    private List<ForumComment> forumCommentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_reply);
        // Injection must follow setContentView, because every bound id is a required lookup in
        // this layout.
        ButterKnife.inject(this);
        urlList = new ArrayList<>();
        noticeForumList = new ArrayList<>();
        noticeForumReplyList = new ArrayList<>();
        forumCommentList = new ArrayList<>();
        // The layout holds two reply lists. Only the RefreshListView is used, and the
        // pull-to-refresh one is hidden.
        mPullListView.setVisibility(View.GONE);
        lvReply.setVisibility(View.VISIBLE);
        tvTitle.setText("楼层回复");
        llRight.setVisibility(View.VISIBLE);
        // Each extra is read only when present, with the field's current value as the default, so
        // a missing extra leaves the id at 0.
        if (getIntent().hasExtra("forumId")) {
            forumId = getIntent().getIntExtra("forumId", forumId);
        }
        if (getIntent().hasExtra("forumReplyId")) {
            forumReplyId = getIntent().getIntExtra("forumReplyId", forumReplyId);
        }
        // LoadData needs forumId, so it runs after the extras are read. Its request answers
        // asynchronously, so the header and list fill in later.
        LoadData();
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Both branches store the current text, so content equals the box text after every
                // edit.
                if (!s.toString().equals("")) {
                    content = s.toString();
                } else {
                    content = "";
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears content again once the box is empty, for example after sendReply sets the
                // text to "".
                if (editable.toString().equals("")) {
                    content = "";
                }
            }
        });
        // Tapping the box closes the emoticon panel. Unlike showFace, it leaves the face icon's
        // background as it is.
        etMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                llFace.setVisibility(View.GONE);
            }
        });

        // 35 names give two pages. Page 1 holds ee_1 to ee_20 plus a delete cell (21 cells), and
        // page 2 holds ee_21 to ee_35 plus a delete cell (16 cells).
        reslist = getExpressionRes(35);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        // The pager adapter receives the two grid views in order, with page 1 first.
        vpFace.setAdapter(new ExpressionPagerAdapter(views));
    }

    /**
     * Inflates a fresh header and attaches it, with a new adapter, to lvReply, then requests the
     * floor. Because the header and adapter are replaced on every call, sendReply can rebuild the
     * page by clearing the lists and calling this again.
     */
    private void LoadData() {
        View headerView = getLayoutInflater().inflate(
                R.layout.view_forum_reply_header, null);
        tvContent = (TextView) headerView.findViewById(R.id.tv_content);//内容
        tvLand = (TextView) headerView.findViewById(R.id.tv_land);//第几楼
        tvName = (TextView) headerView.findViewById(R.id.tv_name);//用户名
        tvTime = (TextView) headerView.findViewById(R.id.tv_time);
        tvSource = (TextView) headerView.findViewById(R.id.tv_source);
        ivHeader = (ImageView) headerView.findViewById(R.id.iv_header);
        ivPraise = (ImageView) headerView.findViewById(R.id.iv_praise);
        lvReply.addHeaderView(headerView);

        adapter = new NoticeForumReplyAdapter(this, forumCommentList);
        lvReply.setAdapter(adapter);
        // The load-more listener is registered and then removed at once, and isPull(false) is
        // applied to the swipe layout. The refresh listener stays set to this activity.
        lvReply.setupMoreListener(this, 0);
        lvReply.removeMoreListener();
        lvReply.setRefreshListener(this);
        lvReply.getSwipeToRefresh().isPull(false);
        lvReply.setPadding(0, 0, 0, 0);
        HttpManager httpManager = HttpManager.getInstance();
        // The manager's parameter map is cleared first, so only this request's parameters go into
        // getQueryMap.
        httpManager.clearParamMap();
        // The cast keeps only the low 32 bits of the millisecond clock, so ts can be negative. The
        // same value goes into both the query and the sign.
        int ts = (int) System.currentTimeMillis();
        httpManager.setHeader("token",
                SharedPreferencesManager.getInstance().getString("token"));
        httpManager.addQueryParam("forumId", forumId);
        // forumId, not forumReplyId, is what goes under the forumReplyId key.
        httpManager.addQueryParam("forumReplyId", forumId);
        httpManager.addQueryParam("ts", ts);
        // Java adds the two ints and ts before it appends the string. With forumId 5 and ts 1000,
        // the hashed text is 1010 followed by the suffix, not 551000.
        httpManager.addQueryParam(
                "sign",
                MD5Util.MD5(forumId + forumId + ts
                        + "YOUR_SIGN_SECRET"));
        httpManager.create().getNoticeForum(httpManager.getQueryMap(),
                new CustomCallback<JsonResult>() {
                    @Override
                    public void success(JsonResult jsonResult, Response response) {
                        super.success(jsonResult, response);
                        Logger.e(jsonResult.toString());
                        // Any other code is ignored without a message, and nothing on screen
                        // changes.
                        if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        jsonResult.getData().toString());
                                final NoticeForum noticeForum = (NoticeForum) JsonUtil
                                        .parse(jsonObject.toString(), NoticeForum.class);
                                // forumType comes from the floor here and is set again from the
                                // same floor inside the comment loop, so it keeps the same value.
                                forumType = noticeForum.getForumType();
                                // imgs and frList are stored on the model as JSON text, and frList
                                // is parsed back below. getJSONArray throws when a key is missing,
                                // which jumps to the outer catch before the adapter is notified.
                                noticeForum.setImgs(jsonObject.getJSONArray("imgs")
                                        .toString());
                                noticeForum.setFrmList(jsonObject.getJSONArray(
                                        "frList").toString());
                                JSONArray replyArray = new JSONArray(
                                        noticeForum.getFrmList().toString());
                                // Each reply of the floor is parsed with its imgs and frmList. The
                                // comments of all replies are appended to forumCommentList in
                                // order.
                                for (int i = 0; i < replyArray.length(); i++) {
                                    JSONObject replyObject = new JSONObject(replyArray
                                            .get(i).toString());
                                    final NoticeForumReply frm = (NoticeForumReply) JsonUtil
                                            .parse(replyObject.toString(), NoticeForumReply.class);
                                    frm.setImgs(replyObject.getJSONArray("imgs")
                                            .toString());
                                    frm.setComment(replyObject.getJSONArray(
                                            "frmList").toString());
                                    JSONArray frmList = new JSONArray(
                                            frm.getComment().toString());
                                    for (int j = 0; j < frmList.length(); j++) {
                                        JSONObject commentObject = new JSONObject(
                                                frmList.get(j).toString());
                                        ForumComment forumComment = (ForumComment) JsonUtil
                                                .parse(commentObject.toString(),
                                                        ForumComment.class);
                                        // After the loop these fields hold the last comment's
                                        // toUserName and toYulin. A reply sent without a call to
                                        // showEdit goes to that target.
                                        toUserName = forumComment
                                                .getToUserName();
                                        toYunlin = forumComment.getToYulin();
                                        forumType = noticeForum
                                                .getForumType();
                                        forumCommentList.add(forumComment);
                                    }
                                    noticeForumReplyList.add(frm);
                                    // The header shows a single reply. When the floor has several
                                    // replies, each pass overwrites these views, so the last
                                    // reply's data stays on screen.
                                    ImageUtil.loadCircleImage(NoticeForumReplyActivity.this, frm.getHeadImg(), ivHeader);
                                    tvName.setText(frm.getUserName());
                                    tvLand.setText(frm.getFloor());
                                    tvTime.setText(TimeUtil
                                            .getRelativeDateUnYear(new Date(
                                                    frm.getCreateTime())));
                                    Spannable span = SmileUtils
                                            .getSmiledText(NoticeForumReplyActivity.this,
                                                    frm.getContent());
                                    tvContent.setText(span, TextView.BufferType.SPANNABLE);
                                    tvSource.setText(frm.getPhone());
                                    // Image JSON errors are caught per reply. A bad imgs array
                                    // therefore skips that reply's images without ending the parse
                                    // of the floor.
                                    try {
                                        JSONArray imgArray = new JSONArray(frm.getImgs());
                                        int length = imgArray.length();
                                        for (int j = 0; j < imgArray.length(); j++) {
                                            try {
                                                url = (String) new JSONObject(imgArray.get(j).toString()).get("originalImg");
                                            } catch (JSONException e) {
                                                Logger.e(e.toString());
                                            }
                                            urlList.add(url);
                                        }
                                        int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                                        int disPx = ViewUtil.dp2px(NoticeForumReplyActivity.this, 16);
                                        screenWidth = screenWidth - disPx;
                                        // Only the first nine images get a slot, with j 0 to 8
                                        // mapping to iv_first through iv_night. Later entries stay
                                        // in urlList but have no view. Each slot is made visible,
                                        // loads its originalImg, and opens ImagePreviewActivity on
                                        // click.
                                        if (length > 0) {
                                            for (int j = 0; j < length; j++) {
                                                if (j == 0) {
                                                    ImageView imageView = (ImageView) headerView.findViewById(R.id.iv_first);
                                                    imageView.setVisibility(View.VISIBLE);
                                                    // The URL is read again from the JSON here rather
                                                    // than taken from urlList. A missing originalImg
                                                    // therefore throws to the per-reply catch.
                                                    ImageUtil.loadLocalImage(NoticeForumReplyActivity.this, new JSONObject(imgArray.get(j).toString()).get("originalImg").toString(), imageView);
                                                    imageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(NoticeForumReplyActivity.this, ImagePreviewActivity.class);
                                                            intent.putExtra("image", (Serializable) urlList);
                                                            // position is this slot's fixed index, passed along
                                                            // with the full urlList.
                                                            intent.putExtra("position", 0);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                } else if (j == 1) {
                                                    ImageView imageView = (ImageView) headerView.findViewById(R.id.iv_second);
                                                    imageView.setVisibility(View.VISIBLE);
                                                    ImageUtil.loadLocalImage(NoticeForumReplyActivity.this, new JSONObject(imgArray.get(j).toString()).get("originalImg").toString(), imageView);
                                                    imageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(NoticeForumReplyActivity.this, ImagePreviewActivity.class);
                                                            intent.putExtra("image", (Serializable) urlList);
                                                            intent.putExtra("position", 1);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                } else if (j == 2) {
                                                    ImageView imageView = (ImageView) headerView.findViewById(R.id.iv_third);
                                                    imageView.setVisibility(View.VISIBLE);
                                                    ImageUtil.loadLocalImage(NoticeForumReplyActivity.this, new JSONObject(imgArray.get(j).toString()).get("originalImg").toString(), imageView);
                                                    imageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(NoticeForumReplyActivity.this, ImagePreviewActivity.class);
                                                            intent.putExtra("image", (Serializable) urlList);
                                                            intent.putExtra("position", 2);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                } else if (j == 3) {
                                                    ImageView imageView = (ImageView) headerView.findViewById(R.id.iv_four);
                                                    imageView.setVisibility(View.VISIBLE);
                                                    ImageUtil.loadLocalImage(NoticeForumReplyActivity.this, new JSONObject(imgArray.get(j).toString()).get("originalImg").toString(), imageView);
                                                    imageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(NoticeForumReplyActivity.this, ImagePreviewActivity.class);
                                                            intent.putExtra("image", (Serializable) urlList);
                                                            intent.putExtra("position", 3);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                } else if (j == 4) {
                                                    ImageView imageView = (ImageView) headerView.findViewById(R.id.iv_five);
                                                    imageView.setVisibility(View.VISIBLE);
                                                    ImageUtil.loadLocalImage(NoticeForumReplyActivity.this, new JSONObject(imgArray.get(j).toString()).get("originalImg").toString(), imageView);
                                                    imageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(NoticeForumReplyActivity.this, ImagePreviewActivity.class);
                                                            intent.putExtra("image", (Serializable) urlList);
                                                            intent.putExtra("position", 4);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                } else if (j == 5) {
                                                    ImageView imageView = (ImageView) headerView.findViewById(R.id.iv_six);
                                                    imageView.setVisibility(View.VISIBLE);
                                                    ImageUtil.loadLocalImage(NoticeForumReplyActivity.this, new JSONObject(imgArray.get(j).toString()).get("originalImg").toString(), imageView);
                                                    imageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(NoticeForumReplyActivity.this, ImagePreviewActivity.class);
                                                            intent.putExtra("image", (Serializable) urlList);
                                                            intent.putExtra("position", 5);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                } else if (j == 6) {
                                                    ImageView imageView = (ImageView) headerView.findViewById(R.id.iv_seven);
                                                    imageView.setVisibility(View.VISIBLE);
                                                    ImageUtil.loadLocalImage(NoticeForumReplyActivity.this, new JSONObject(imgArray.get(j).toString()).get("originalImg").toString(), imageView);
                                                    imageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(NoticeForumReplyActivity.this, ImagePreviewActivity.class);
                                                            intent.putExtra("image", (Serializable) urlList);
                                                            intent.putExtra("position", 6);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                } else if (j == 7) {
                                                    ImageView imageView = (ImageView) headerView.findViewById(R.id.iv_eight);
                                                    imageView.setVisibility(View.VISIBLE);
                                                    ImageUtil.loadLocalImage(NoticeForumReplyActivity.this, new JSONObject(imgArray.get(j).toString()).get("originalImg").toString(), imageView);
                                                    imageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(NoticeForumReplyActivity.this, ImagePreviewActivity.class);
                                                            intent.putExtra("image", (Serializable) urlList);
                                                            intent.putExtra("position", 7);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                } else if (j == 8) {
                                                    ImageView imageView = (ImageView) headerView.findViewById(R.id.iv_night);
                                                    imageView.setVisibility(View.VISIBLE);
                                                    ImageUtil.loadLocalImage(NoticeForumReplyActivity.this, new JSONObject(imgArray.get(j).toString()).get("originalImg").toString(), imageView);
                                                    imageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(NoticeForumReplyActivity.this, ImagePreviewActivity.class);
                                                            intent.putExtra("image", (Serializable) urlList);
                                                            intent.putExtra("position", 8);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                // Runs once per response. The adapter is notified only after every
                                // reply and comment has been added.
                                noticeForumList.add(noticeForum);
                                adapter.notifyDataSetChanged();
                                // The right toolbar button copies the floor's fields into a Forum
                                // and opens ForumDetailActivity with it under the extra "forum".
                                // setForumId uses this activity's forumId rather than the floor's
                                // id.
                                llRight.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Forum forum = new Forum();
                                        forum.setId(noticeForum.getId());
                                        forum.setTitle(noticeForum.getTitle());
                                        forum.setImgs(noticeForum.getImgs());
                                        forum.setHeadImg(noticeForum.getHeadImg());
                                        forum.setUserName(noticeForum.getUserName());
                                        forum.setContent(noticeForum.getContent());
                                        forum.setCreateTime(noticeForum.getCreateTime());
                                        forum.setReplyTimes(noticeForum.getReplyTime());
                                        forum.setForumId(forumId);
                                        forum.setForumType(noticeForum.getForumType());
                                        forum.setYulin(noticeForum.getYulin());
                                        forum.setAnonymous(noticeForum.getAnonymous());
                                        forum.setPhone(noticeForum.getPhone());
                                        forum.setNice(noticeForum.getNice());
                                        Intent intent2 = new Intent(NoticeForumReplyActivity.this, ForumDetailActivity.class);
                                        intent2.putExtra("forum", forum);
                                        startActivity(intent2);
                                    }
                                });
                            } catch (Exception e) {
                                // A parse or view error ends the work here and is only printed.
                                // Any header views already filled keep their values, and the
                                // adapter is not notified.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        super.failure(retrofitError);
                        // Network failures are only logged. No message is shown to the user.
                        Logger.e(retrofitError.toString());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the injected view fields to null through the injector's reset.
        ButterKnife.reset(this);
    }

    /**
     * Hides the soft keyboard of the window that holds the given view, using that view's window
     * token.
     */
    private void hideInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    /**
     * Builds the emoticon page for page number i. Page 1 takes reslist[0, 20), page 2 takes
     * reslist[20, end), and any other number gets only the delete cell. The last cell of every
     * page is delete_expression. Page 1 needs reslist to hold at least 20 names for subList.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            list.addAll(reslist.subList(0, 20));
        } else if (i == 2) {
            list.addAll(reslist.subList(20, reslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position is the cell's index within this page's own list, not within reslist.
                String filename = expressionAdapter.getItem(position);
                try {
                    if (filename != "delete_expression") {
                        // The face name is looked up by reflection as a public static String field
                        // of SmileUtils. Its value is turned into smiley text and appended at the
                        // end of the box. A name with no such field throws, and the empty catch
                        // swallows the error.
                        Class clazz = Class.forName("com.dalreza.client.utils.SmileUtils");
                        Field field = clazz.getField(filename);
                        etMessage.append(SmileUtils.getSmiledText(NoticeForumReplyActivity.this, (String) field.get(null)));
                    } else {
                        // The delete cell removes text just before the cursor: a whole emoticon
                        // key when the text from the last [ to the cursor is one, otherwise one
                        // character. For body ab[x] with the cursor at 5, i is 2 and cs is [x]. A
                        // matching key leaves ab; anything else leaves ab[x.
                        if (!TextUtils.isEmpty(etMessage.getText())) {
                            int selectionStart = etMessage.getSelectionStart();
                            // With the cursor at 0 there is nothing before it, so nothing is
                            // deleted.
                            if (selectionStart > 0) {
                                String body = etMessage.getText().toString();
                                String tempStr = body.substring(0, selectionStart);
                                int i = tempStr.lastIndexOf("[");
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        etMessage.getEditableText().delete(i, selectionStart);
                                    else
                                        etMessage.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    etMessage.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        return view;
    }

    /**
     * Returns the names ee_1 to ee_getSum in order. A getSum of 35 gives 35 names, and 0 or less
     * gives an empty list.
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;
            reslist.add(filename);
        }
        return reslist;
    }

    /**
     * Toggles the emoticon panel and swaps the icon between express and express_press. In both
     * cases it then hides the soft keyboard, using etMessage's window.
     */
    @OnClick(R.id.iv_face)
    public void showFace(View v) {
        if (llFace.getVisibility() == View.VISIBLE) {
            ivFace.setBackgroundResource(R.mipmap.express);
            llFace.setVisibility(View.GONE);
        } else {
            ivFace.setBackgroundResource(R.mipmap.express_press);
            llFace.setVisibility(View.VISIBLE);
        }
        hideInput(this, etMessage);
    }

    /**
     * Closes this screen. The View argument is not read.
     */
    public void returnToFore(View v) {
        finish();
    }

    /**
     * Called to set who the next reply is addressed to. content is synced with the box text here.
     */
    public void showEdit(String name, String yulin) {
        content = etMessage.getText().toString();
        toUserName = name;
        toYunlin = yulin;
        // The hint shows only while the box is empty, when content is "", so it reads "回复" + name + " ".
        etMessage.setHint("回复" + toUserName + " " + content);
        // Moves the cursor to the end of the current text, so typing continues after it.
        etMessage.setSelection(etMessage.getText().length());
    }

    /**
     * Empty, so reaching the end of the list loads no further comments.
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
                            int maxLastVisiblePosition) {
    }

    /**
     * Posts content as a reply to the current target. When content is empty, it shows a toast and
     * sends nothing.
     */
    public void sendReply(View v) {
        if (content.equals("")) {
            Toast.makeText(this, "不可以回复空评论哦！", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog stays up until a callback dismisses it, and taps outside it do not close
            // it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            int ts = (int) System.currentTimeMillis();
            HttpManager httpManager = HttpManager.getInstance();
            httpManager.clearParamMap();
            // forumId is sent as both id and forumReplyId, matching what LoadData sends.
            httpManager.addQueryParam("id", forumId);
            httpManager.addQueryParam("forumType", forumType);
            httpManager.addQueryParam("forumReplyId", forumId);
            httpManager.addQueryParam("toUserName", toUserName);
            httpManager.addQueryParam("toYulin", toYunlin);
            httpManager.addQueryParam("content", content);
            httpManager.addQueryParam("ts", ts);
            // As in LoadData's sign, the leading ints are added before any string. With forumId 5
            // and forumType 2 they become 12, and then toUserName, toYunlin, content, ts and the
            // suffix are appended as text.
            httpManager.addQueryParam("sign", MD5Util.MD5(forumId + forumType + forumId + toUserName + toYunlin + content + ts + "YOUR_SIGN_SECRET"));
            httpManager.create().publishLandReply(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
                @Override
                public void success(JsonResult jsonResult, Response response) {
                    // The keyboard is hidden and the dialog dismissed on both success and failure.
                    DeviceUtil.hideKeyboard(NoticeForumReplyActivity.this);
                    super.success(jsonResult, response);
                    progressDialog.dismiss();
                    // A non-success code only closes the dialog. The box text and content are
                    // kept, so the same reply can be sent again.
                    if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                        etMessage.setText("");
                        etMessage.setHint("想回复谁就点击谁的名字哦！");
                        content = "";
                        ivFace.setBackgroundResource(R.mipmap.express);
                        llFace.setVisibility(View.GONE);
                        Toast.makeText(NoticeForumReplyActivity.this, "发表回复成功", Toast.LENGTH_SHORT).show();
                        // Removes the old header and clears all four lists before LoadData adds a
                        // new header and fetches again. The page is rebuilt rather than appended
                        // to.
                        lvReply.removeHeaderView();
                        urlList.clear();
                        noticeForumList.clear();
                        noticeForumReplyList.clear();
                        forumCommentList.clear();
                        LoadData();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    DeviceUtil.hideKeyboard(NoticeForumReplyActivity.this);
                    progressDialog.dismiss();
                    super.failure(retrofitError);
                    // A network failure leaves the typed text and content in place.
                    Toast.makeText(NoticeForumReplyActivity.this, "发表回复失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Empty, so a refresh request reloads nothing.
     */
    @Override
    public void onRefresh() {

    }
}
