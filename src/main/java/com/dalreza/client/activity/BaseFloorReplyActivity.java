package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.DeviceUtil;
import com.dalreza.client.utils.FaceUtil;
import com.dalreza.client.utils.MD5Util;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The reply box the two floor screens share (ForumReplyActivity: a floor opened from its post;
 * NoticeForumDetailActivity: a floor opened from a forum notice): the message with the emoji
 * panel, and a reply in the floor with publishLandReply to {@link #toUserName}, empty text refused
 * before any request. Each screen's own injector binds these views and showFace; the screen names
 * the post, its section and the floor, and says what follows a reply.
 */
public abstract class BaseFloorReplyActivity extends BaseActivity {

    @InjectView(R.id.tv_title)
    protected TextView tvTitle;
    @InjectView(R.id.et_message)
    protected EditText etMessage;
    @InjectView(R.id.iv_face)
    protected ImageView ivFace;
    @InjectView(R.id.ll_face)
    protected LinearLayout llFace;
    @InjectView(R.id.vp_face)
    protected ViewPager vpFace;

    /** Who the next reply goes to; the floor's author until a name is tapped. */
    protected String toUserName = "";
    protected String toYulin = "";

    /** The post the floor belongs to. */
    protected abstract int replyPostId();

    /** The post's section. */
    protected abstract int replyForumType();

    /** The floor the reply goes in. */
    protected abstract int replyFloorId();

    /** After a reply was published. */
    protected abstract void onReplied();

    /**
     * Tapping the message closes the emoji panel; the panel's pages type into the message.
     */
    protected void initReplyBox() {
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
        httpManager.addQueryParam("id", replyPostId());
        httpManager.addQueryParam("forumType", replyForumType());
        httpManager.addQueryParam("forumReplyId", replyFloorId());
        httpManager.addQueryParam("toUserName", toUserName);
        httpManager.addQueryParam("toYulin", toYulin);
        httpManager.addQueryParam("content", content);
        httpManager.addQueryParam("ts", ts);
        httpManager.addQueryParam("sign", MD5Util.MD5(replyPostId() + "" + replyForumType() + replyFloorId() + toUserName + toYulin + content + ts + "YOUR_SIGN_SECRET"));
        httpManager.create().publishLandReply(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                DeviceUtil.hideKeyboard(BaseFloorReplyActivity.this);
                progressDialog.dismiss();
                if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    if (etMessage != null) {
                        etMessage.setText("");
                        ivFace.setBackgroundResource(R.mipmap.express);
                        llFace.setVisibility(View.GONE);
                    }
                    Toast.makeText(BaseFloorReplyActivity.this, "发表回复成功", Toast.LENGTH_SHORT).show();
                    onReplied();
                } else {
                    Toast.makeText(BaseFloorReplyActivity.this, "发表回复失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                DeviceUtil.hideKeyboard(BaseFloorReplyActivity.this);
                progressDialog.dismiss();
                Toast.makeText(BaseFloorReplyActivity.this, "发表回复失败", Toast.LENGTH_SHORT).show();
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
