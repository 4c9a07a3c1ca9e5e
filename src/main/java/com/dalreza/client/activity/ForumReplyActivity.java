/*
 * Shows one floor of a forum post, with the floor itself as the list header and its comments below
 * it, and lets the user reply. The floor comes from the Serializable "forum" extra. Its frmList
 * JSON fills commentList, which feeds ForumReplyAdapter. The reply target starts as the floor's
 * author and changes to whichever name the adapter reports through showEdit. After a reply,
 * onReplied posts ForumReplyEvent and loadComments refills commentList from getNoticeForum.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ForumReplyEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.model.ForumComment;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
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
public class ForumReplyActivity extends BaseFloorReplyActivity {

    /** Image slots of view_forum_reply_header, in display order. */
    private static final int[] FLOOR_IMAGE_IDS = {
            R.id.iv_first, R.id.iv_second, R.id.iv_third,
            R.id.iv_four, R.id.iv_five, R.id.iv_six,
            R.id.iv_seven, R.id.iv_eight, R.id.iv_night
    };

    /**
     * The layout holds two lists. onCreate shows only lvReply and hides mPullListView.
     */
    @InjectView(R.id.ll_right)
    protected LinearLayout llRight;
    @InjectView(R.id.rlv_reply)
    protected RefreshListView lvReply;
    @InjectView(R.id.lv_reply)
    protected PullToRefreshListView mPullListView;

    /**
     * The floor this screen is about. onCreate reads it from the extra and dereferences it at
     * once, so starting without a "forum" extra throws a NullPointerException.
     */
    private Forum forum;
    /**
     * Defaults to the floor's own anonymous value when the intent has no "anonymous" extra. It is
     * handed to the adapter.
     */
    private int anonymous;
    /**
     * One list instance, created in onCreate. addComments appends to it, yulinOf searches it, and
     * loadComments clears and refills it in place before notifying the adapter that was given it.
     */
    private List<ForumComment> commentList;
    private ForumReplyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_reply);
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);
        forum = (Forum) getIntent().getSerializableExtra("forum");
        anonymous = getIntent().getIntExtra("anonymous", forum.getAnonymous());
        // The first reply goes to the floor's author until showEdit picks another name.
        toUserName = forum.getUserName();
        toYulin = forum.getYulin();

        mPullListView.setVisibility(View.GONE);
        lvReply.setVisibility(View.VISIBLE);
        llRight.setVisibility(View.GONE);
        tvTitle.setText("楼层回复");
        etMessage.setHint("回复" + toUserName + " ");

        // The header is added before setAdapter because older ListView versions accept header
        // views only before the adapter is set.
        View headerView = getLayoutInflater().inflate(R.layout.view_forum_reply_header, null);
        showFloor(headerView);
        lvReply.addHeaderView(headerView);
        // The list must exist before addComments, which only appends.
        commentList = new ArrayList<>();
        addComments(forum.getFrmList());
        adapter = new ForumReplyAdapter(this, commentList, forum.getHostName(), anonymous);
        lvReply.setAdapter(adapter);
        lvReply.getSwipeToRefresh().isPull(false);
        lvReply.setPadding(0, 0, 0, 0);

        initReplyBox();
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
        // Captured by every image click listener, so each preview gets the full URL list plus its
        // own index.
        final List<String> urlList = new ArrayList<>();
        // If the imgs JSON is malformed, the error is only logged. Any URLs parsed before the
        // error are kept and the remaining slots are hidden.
        try {
            JSONArray imgs = new JSONArray(forum.getImgs());
            for (int i = 0; i < imgs.length(); i++) {
                // Each element is turned into text and parsed again. An element with no
                // originalImg adds an empty string.
                urlList.add(new JSONObject(imgs.get(i).toString()).optString("originalImg"));
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        // Shows one slot per URL. For example, 3 URLs show slots 0 to 2 and hide 3 to 8. URLs
        // beyond the ninth get no slot but still appear in the preview list.
        for (int i = 0; i < FLOOR_IMAGE_IDS.length; i++) {
            ImageView imageView = (ImageView) headerView.findViewById(FLOOR_IMAGE_IDS[i]);
            if (i < urlList.size()) {
                // A final copy of i, because the anonymous listener cannot capture the loop
                // variable.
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
        // Any exception, such as bad JSON or a parse error, stops at that item. Comments added
        // before it stay in the list.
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
        // The yulin is looked up from the current commentList before the hint and cursor are
        // updated.
        toUserName = userName;
        toYulin = yulinOf(userName);
        etMessage.setHint("回复" + toUserName + " ");
        etMessage.requestFocus();
        etMessage.setSelection(etMessage.getText().length());
    }

    /**
     * Walks the comments in list order and returns the first match. A match as a comment's sender
     * gives fromYulin, and a match as its recipient gives toYulin. If no comment matches, the
     * floor's author gives the floor's yulin. Otherwise the result is an empty string.
     */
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
     * Reloads the floor's comments: getNoticeForum with the floor's id answers the post with that
     * floor only.
     */
    private void loadComments() {
        // The sign is the MD5 of the floor id written twice, then ts, then a fixed suffix. For id
        // 42 and ts 1000, the hashed text starts with "42421000".
        int ts = (int) System.currentTimeMillis();
        HttpManager httpManager = HttpManager.getInstance();
        // HttpManager is a shared instance, so parameters left over from an earlier request must
        // be cleared before these are added.
        httpManager.clearParamMap();
        httpManager.addQueryParam("forumId", forum.getId());
        // The floor's id is sent both as forumId and as forumReplyId.
        httpManager.addQueryParam("forumReplyId", forum.getId());
        httpManager.addQueryParam("ts", ts);
        httpManager.addQueryParam("sign", MD5Util.MD5(forum.getId() + "" + forum.getId() + ts + "YOUR_SIGN_SECRET"));
        httpManager.create().getNoticeForum(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                // A non-success code leaves the current comments unchanged. So does a null
                // lvReply, which means the views are no longer bound.
                if (jsonResult.getCode() != ErrorCode.SUCCESS_CODE || lvReply == null) {
                    return;
                }
                try {
                    JSONArray floors = new JSONObject(jsonResult.getData().toString()).getJSONArray("frList");
                    // The list is cleared, then the frmList of every floor in frList is appended.
                    // If a JSONException occurs partway, the list stays partly filled and the
                    // adapter is not notified.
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
     * The floor's id serves as both the post id and the floor id returned to
     * BaseFloorReplyActivity.
     */
    @Override
    protected int replyPostId() {
        return forum.getId();
    }

    @Override
    protected int replyForumType() {
        return forum.getForumType();
    }

    @Override
    protected int replyFloorId() {
        return forum.getId();
    }

    /** The post screen hears of the reply, and the floor's comments are loaded again. */
    @Override
    protected void onReplied() {
        // The event goes out before the reload starts, so the post screen hears of the reply even
        // if loadComments gets nothing back.
        new EventBusHelper().post(new ForumReplyEvent());
        loadComments();
    }
}
