package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.model.NoticeForum;
import com.dalreza.client.model.NoticeForumReply;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.utils.DeviceUtil;
import com.dalreza.client.utils.FaceUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.NoticeForumAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A post opened from a forum notice (a new floor under the user's post): {@code forumId} is the
 * post, {@code forumReplyId} the floor. getNoticeForum answers the post with that floor, shown by
 * NoticeForumAdapter; the reply box comments in that floor, to its author or to the name tapped
 * in its comments (showEdit).
 */
public class NoticeForumDetailActivity extends BaseActivity {

    @InjectView(R.id.tv_title)
    protected TextView tvTitle;
    @InjectView(R.id.lv_forum)
    protected ListView lvForum;
    @InjectView(R.id.et_message)
    protected EditText etMessage;
    @InjectView(R.id.iv_face)
    protected ImageView ivFace;
    @InjectView(R.id.ll_face)
    protected LinearLayout llFace;
    @InjectView(R.id.vp_face)
    protected ViewPager vpFace;

    private int forumId;
    private int forumReplyId;
    private int forumType;
    private View headerView;
    private List<NoticeForumReply> noticeForumReplyList;
    private NoticeForumAdapter adapter;
    /** Who the next reply goes to; the floor's author until a name is tapped. */
    private String toUserName = "";
    private String toYulin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_forum_detail);
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);
        forumId = getIntent().getIntExtra("forumId", 0);
        forumReplyId = getIntent().getIntExtra("forumReplyId", 0);
        tvTitle.setText("帖子详情");
        noticeForumReplyList = new ArrayList<>();
        etMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFace.setVisibility(View.GONE);
                ivFace.setBackgroundResource(R.mipmap.express);
            }
        });
        FaceUtil.initFacePager(this, vpFace, etMessage);
        loadData();
    }

    /**
     * Requests the post and its floor; the header and the adapter (which needs the post's
     * anonymous mode) are set up again from each answer.
     */
    private void loadData() {
        int ts = (int) System.currentTimeMillis();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.clearParamMap();
        httpManager.addQueryParam("forumId", forumId);
        httpManager.addQueryParam("forumReplyId", forumReplyId);
        httpManager.addQueryParam("ts", ts);
        httpManager.addQueryParam("sign", MD5Util.MD5(forumId + "" + forumReplyId + ts + "YOUR_SIGN_SECRET"));
        httpManager.create().getNoticeForum(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                if (jsonResult.getCode() != 1 || lvForum == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult.getData().toString());
                    NoticeForum noticeForum = JsonUtil.parse(jsonObject.toString(), NoticeForum.class);
                    noticeForum.setImgs(jsonObject.getJSONArray("imgs").toString());
                    noticeForum.setFrmList(jsonObject.getJSONArray("frList").toString());
                    forumType = noticeForum.getForumType();
                    tvTitle.setText(ForumDetailActivity.sectionName(forumType));
                    noticeForumReplyList.clear();
                    JSONArray floors = new JSONArray(noticeForum.getFrmList());
                    for (int i = 0; i < floors.length(); i++) {
                        JSONObject floorObject = floors.getJSONObject(i);
                        NoticeForumReply floor = JsonUtil.parse(floorObject.toString(), NoticeForumReply.class);
                        floor.setImgs(floorObject.getJSONArray("imgs").toString());
                        floor.setComment(floorObject.getJSONArray("frmList").toString());
                        noticeForumReplyList.add(floor);
                    }
                    if (noticeForumReplyList.size() > 0 && toYulin.equals("")) {
                        showEdit(noticeForumReplyList.get(0).getUserName(), noticeForumReplyList.get(0).getYulin());
                    }
                    showPost(noticeForum);
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                Logger.e(retrofitError.toString());
            }
        });
    }

    /**
     * Shows the post in the list header and its floor(s) below. A new adapter is set each time,
     * as NoticeForumAdapter adds the comment rows to a row view it may get back recycled.
     */
    private void showPost(NoticeForum noticeForum) {
        Forum forum = new Forum();
        forum.setId(noticeForum.getId());
        forum.setTitle(noticeForum.getTitle());
        forum.setImgs(noticeForum.getImgs());
        forum.setHeadImg(noticeForum.getHeadImg());
        forum.setUserName(noticeForum.getUserName());
        forum.setContent(noticeForum.getContent());
        forum.setCreateTime(noticeForum.getCreateTime());
        forum.setForumType(noticeForum.getForumType());
        forum.setYulin(noticeForum.getYulin());
        forum.setAnonymous(noticeForum.getAnonymous());
        forum.setPhone(noticeForum.getPhone());
        if (headerView != null) {
            lvForum.removeHeaderView(headerView);
        }
        headerView = getLayoutInflater().inflate(R.layout.view_forum_detail_header, null);
        ForumDetailActivity.showPost(this, headerView, forum);
        lvForum.addHeaderView(headerView);
        adapter = new NoticeForumAdapter(this, noticeForumReplyList, noticeForum.getAnonymous());
        lvForum.setAdapter(adapter);
    }

    /**
     * Called by NoticeForumViewModel when a name in the floor's comments is tapped: the next reply
     * goes to that user.
     */
    public void showEdit(String name, String yulin) {
        toUserName = name;
        toYulin = yulin;
        etMessage.setHint("回复" + toUserName + " ");
        etMessage.setSelection(etMessage.getText().length());
    }

    /**
     * Bound from the layout: comments in the notified floor. Empty text is refused before any
     * request.
     */
    public void sendReply(View v) {
        final String content = etMessage.getText().toString().trim();
        if (content.equals("")) {
            Toast.makeText(this, "不可以回复空评论哦！", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        int ts = (int) System.currentTimeMillis();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.clearParamMap();
        httpManager.addQueryParam("id", forumId);
        httpManager.addQueryParam("forumType", forumType);
        httpManager.addQueryParam("forumReplyId", forumReplyId);
        httpManager.addQueryParam("toUserName", toUserName);
        httpManager.addQueryParam("toYulin", toYulin);
        httpManager.addQueryParam("content", content);
        httpManager.addQueryParam("ts", ts);
        httpManager.addQueryParam("sign", MD5Util.MD5(forumId + "" + forumType + forumReplyId + toUserName + toYulin + content + ts + "YOUR_SIGN_SECRET"));
        httpManager.create().publishLandReply(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                DeviceUtil.hideKeyboard(NoticeForumDetailActivity.this);
                progressDialog.dismiss();
                if (jsonResult.getCode() == 1) {
                    etMessage.setText("");
                    ivFace.setBackgroundResource(R.mipmap.express);
                    llFace.setVisibility(View.GONE);
                    Toast.makeText(NoticeForumDetailActivity.this, "发表回复成功", Toast.LENGTH_SHORT).show();
                    loadData();
                } else {
                    Toast.makeText(NoticeForumDetailActivity.this, "发表回复失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                DeviceUtil.hideKeyboard(NoticeForumDetailActivity.this);
                progressDialog.dismiss();
                Toast.makeText(NoticeForumDetailActivity.this, "发表回复失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Toggles the emoji panel; the keyboard is hidden either way.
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
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
    }

    /**
     * Bound from the layout.
     */
    public void returnToFore(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }
}
