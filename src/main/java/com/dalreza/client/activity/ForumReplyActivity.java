package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ForumReplyEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.model.ForumComment;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.utils.DeviceUtil;
import com.dalreza.client.utils.FaceUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.ForumReplyAdapter;
import com.dalreza.client.view.viewmodel.ForumViewModel;
import com.dalreza.client.view.widget.RefreshListView;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The comments of one floor (the {@code forum} extra, a floor row of ForumDetailActivity; the
 * post's {@code anonymous} mode may come with it) under the floor itself, and a box to reply in
 * the floor: to the floor's author, or to whoever's name was tapped (showEdit). A reply is sent
 * with publishLandReply, the floor is reloaded with getNoticeForum and ForumReplyEvent tells the
 * post screen.
 */
public class ForumReplyActivity extends BaseActivity {

    /** Image slots of view_forum_reply_header, in display order. */
    private static final int[] FLOOR_IMAGE_IDS = {
            R.id.iv_first, R.id.iv_second, R.id.iv_third,
            R.id.iv_four, R.id.iv_five, R.id.iv_six,
            R.id.iv_seven, R.id.iv_eight, R.id.iv_night
    };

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

    private Forum forum;
    private int anonymous;
    private List<ForumComment> commentList;
    private ForumReplyAdapter adapter;
    /** Who the next reply goes to; the floor's author until a name is tapped. */
    private String toUserName = "";
    private String toYulin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_reply);
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);
        forum = (Forum) getIntent().getSerializableExtra("forum");
        anonymous = getIntent().getIntExtra("anonymous", forum.getAnonymous());
        toUserName = forum.getUserName();
        toYulin = forum.getYulin();

        mPullListView.setVisibility(View.GONE);
        lvReply.setVisibility(View.VISIBLE);
        llRight.setVisibility(View.GONE);
        tvTitle.setText("楼层回复");
        etMessage.setHint("回复" + toUserName + " ");

        View headerView = getLayoutInflater().inflate(R.layout.view_forum_reply_header, null);
        showFloor(headerView);
        lvReply.addHeaderView(headerView);
        commentList = new ArrayList<>();
        addComments(forum.getFrmList());
        adapter = new ForumReplyAdapter(this, commentList, forum.getHostName(), anonymous);
        lvReply.setAdapter(adapter);
        lvReply.getSwipeToRefresh().isPull(false);
        lvReply.setPadding(0, 0, 0, 0);

        etMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFace.setVisibility(View.GONE);
                ivFace.setBackgroundResource(R.mipmap.express);
            }
        });
        FaceUtil.initFacePager(this, vpFace, etMessage);
    }

    /**
     * The floor above the comments: author, floor label and badge, time, source, content and up to
     * nine images opening ImagePreviewActivity.
     */
    private void showFloor(View headerView) {
        ForumViewModel viewModel = new ForumViewModel(forum);
        viewModel.setHead(this, (ImageView) headerView.findViewById(R.id.iv_header));
        viewModel.setName((TextView) headerView.findViewById(R.id.tv_name));
        viewModel.setLand((TextView) headerView.findViewById(R.id.tv_land));
        viewModel.setPraise((ImageView) headerView.findViewById(R.id.iv_praise));
        viewModel.setTime((TextView) headerView.findViewById(R.id.tv_time));
        viewModel.setSource((TextView) headerView.findViewById(R.id.tv_source));
        viewModel.setContent(this, (TextView) headerView.findViewById(R.id.tv_content));
        final List<String> urlList = new ArrayList<>();
        try {
            JSONArray imgs = new JSONArray(forum.getImgs());
            for (int i = 0; i < imgs.length(); i++) {
                urlList.add(new JSONObject(imgs.get(i).toString()).optString("originalImg"));
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        for (int i = 0; i < FLOOR_IMAGE_IDS.length; i++) {
            ImageView imageView = (ImageView) headerView.findViewById(FLOOR_IMAGE_IDS[i]);
            if (i < urlList.size()) {
                final int position = i;
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.loadLocalImage(this, urlList.get(i), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ForumReplyActivity.this, ImagePreviewActivity.class);
                        intent.putExtra("image", (Serializable) urlList);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends the ForumComment items of a JSON array text (a floor's frmList).
     */
    private void addComments(String frmList) {
        try {
            JSONArray comments = new JSONArray(frmList);
            for (int i = 0; i < comments.length(); i++) {
                ForumComment comment = JsonUtil.parse(comments.get(i).toString(), ForumComment.class);
                commentList.add(comment);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Called by ForumReplyAdapter when a name is tapped: the next reply goes to that user. The
     * yulin is that of the comment the name belongs to.
     */
    public void showEdit(String userName) {
        toUserName = userName;
        toYulin = yulinOf(userName);
        etMessage.setHint("回复" + toUserName + " ");
        etMessage.requestFocus();
        etMessage.setSelection(etMessage.getText().length());
    }

    private String yulinOf(String userName) {
        for (ForumComment comment : commentList) {
            if (comment.getUserName().equals(userName)) {
                return comment.getFromYulin();
            }
            if (comment.getToUserName().equals(userName)) {
                return comment.getToYulin();
            }
        }
        if (forum.getUserName().equals(userName)) {
            return forum.getYulin();
        }
        return "";
    }

    /**
     * Bound from the layout. Empty text is refused before any request.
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
        httpManager.addQueryParam("id", forum.getId());
        httpManager.addQueryParam("forumType", forum.getForumType());
        httpManager.addQueryParam("forumReplyId", forum.getId());
        httpManager.addQueryParam("toUserName", toUserName);
        httpManager.addQueryParam("toYulin", toYulin);
        httpManager.addQueryParam("content", content);
        httpManager.addQueryParam("ts", ts);
        httpManager.addQueryParam("sign", MD5Util.MD5(forum.getId() + "" + forum.getForumType() + forum.getId() + toUserName + toYulin + content + ts + "YOUR_SIGN_SECRET"));
        httpManager.create().publishLandReply(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                DeviceUtil.hideKeyboard(ForumReplyActivity.this);
                progressDialog.dismiss();
                if (jsonResult.getCode() == 1) {
                    etMessage.setText("");
                    ivFace.setBackgroundResource(R.mipmap.express);
                    llFace.setVisibility(View.GONE);
                    Toast.makeText(ForumReplyActivity.this, "发表回复成功", Toast.LENGTH_SHORT).show();
                    new EventBusHelper().post(new ForumReplyEvent());
                    loadComments();
                } else {
                    Toast.makeText(ForumReplyActivity.this, "发表回复失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                DeviceUtil.hideKeyboard(ForumReplyActivity.this);
                progressDialog.dismiss();
                Toast.makeText(ForumReplyActivity.this, "发表回复失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads the floor's comments: getNoticeForum with the floor's id answers the post with that
     * floor only.
     */
    private void loadComments() {
        int ts = (int) System.currentTimeMillis();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.clearParamMap();
        httpManager.addQueryParam("forumId", forum.getId());
        httpManager.addQueryParam("forumReplyId", forum.getId());
        httpManager.addQueryParam("ts", ts);
        httpManager.addQueryParam("sign", MD5Util.MD5(forum.getId() + "" + forum.getId() + ts + "YOUR_SIGN_SECRET"));
        httpManager.create().getNoticeForum(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                if (jsonResult.getCode() != 1 || lvReply == null) {
                    return;
                }
                try {
                    JSONArray floors = new JSONObject(jsonResult.getData().toString()).getJSONArray("frList");
                    commentList.clear();
                    for (int i = 0; i < floors.length(); i++) {
                        addComments(floors.getJSONObject(i).getJSONArray("frmList").toString());
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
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
