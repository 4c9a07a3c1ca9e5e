/*
 * Shows one circle post: the poster's avatar and name, its formatted time, emoji-rendered text
 * with an expand toggle, a grid of one to nine images, and the list of comments with counts. The
 * user can add a comment and, on their own post, delete the post. onCreate reads the post from the
 * "space" extra and the poster from extras or stored preferences, then builds the views; a
 * TextWatcher copies non-empty draft text into content, which sendReply and showAt read. Both
 * network calls clear the shared HttpManager parameter map, add id, ts and an MD5 sign, and report
 * back through CustomCallback. The emoji panel is a two-page ViewPager whose grids insert
 * SmileUtils expression strings, or delete one expression at a time.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.roundview.RoundLinearLayout;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.DeleteCircleEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.PhotoComment;
import com.dalreza.client.model.Space;
import com.dalreza.client.model.StarUser;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.adapter.ExpressionAdapter;
import com.dalreza.client.view.adapter.ExpressionPagerAdapter;
import com.dalreza.client.view.widget.ExpandGridView;
import com.dalreza.client.view.widget.PasteEditText;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * View fields are null until ButterKnife.inject in onCreate and are nulled again by
 * ButterKnife.reset in onDestroy, so any callback that can outlive the screen must tolerate null
 * views.
 */
public class CircleDetailActivity extends BaseActivity {
    @InjectView(R.id.iv_header)
    protected ImageView ivHeader;
    @InjectView(R.id.tv_name)
    protected TextView tvName;
    @InjectView(R.id.tv_time)
    protected TextView tvTime;
    @InjectView(R.id.tv_content)
    protected TextView tvContent;
    @InjectView(R.id.tv_open)
    protected TextView tvOpen;
    @InjectView(R.id.tv_comment_number)
    protected TextView tvReply;
    @InjectView(R.id.tv_like_number)
    protected TextView tvLike;
    @InjectView(R.id.rll_comment)
    protected RoundLinearLayout llComment;
    @InjectView(R.id.ll_comment)
    protected LinearLayout llCommentContent;
    @InjectView(R.id.ll_multi)
    protected LinearLayout llMulti;
    @InjectView(R.id.ll_single)
    protected LinearLayout llFirst;
    @InjectView(R.id.ll_two)
    protected LinearLayout llSecond;
    @InjectView(R.id.ll_third)
    protected LinearLayout llThird;
    @InjectView(R.id.ll_four)
    protected LinearLayout llFour;
    @InjectView(R.id.ll_five)
    protected LinearLayout llFive;
    @InjectView(R.id.ll_six)
    protected LinearLayout llSix;
    @InjectView(R.id.ll_seven)
    protected LinearLayout llSeven;
    @InjectView(R.id.ll_eight)
    protected LinearLayout llEight;
    @InjectView(R.id.ll_night)
    protected LinearLayout llNight;
    @InjectView(R.id.ll_delete)
    protected LinearLayout llDelete;
    @InjectView(R.id.iv_at)
    protected ImageView ivAt;
    @InjectView(R.id.et_message)
    protected PasteEditText etMessage;
    @InjectView(R.id.iv_face)
    protected ImageView ivFace;
    @InjectView(R.id.iv_send)
    protected ImageView ivSend;
    @InjectView(R.id.ll_face)
    protected LinearLayout llFace;
    @InjectView(R.id.vp_face)
    protected ViewPager vpFace;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    /**
     * Avatar URL of the poster, taken from the stored "usericon" on the user's own post or from
     * the "imgurl" extra otherwise; it stays "" when neither applies.
     */
    private String header = "";
    private String name = "";
    private String time = "";
    /**
     * Last non-empty text typed in the message field, written by the TextWatcher, sent by
     * sendReply, extended by showAt, and cleared after a successful send.
     */
    private String content = "";
    /**
     * Starts as an empty list so the size checks below work, then is replaced by the post's
     * comment list when the space extra is present.
     */
    private List<PhotoComment> comment;
    /**
     * Emoji resource names. It must be filled before getGridChildView runs, because that method
     * slices it by index.
     */
    private List<String> reslist;
    /**
     * Poster id from the "yulin" extra. When it equals the stored "yulin", the post is treated as
     * the user's own.
     */
    private String yulin = "";
    private Space space;
    /**
     * Like count taken from space.getStart and shown in tvLike.
     */
    private int like;
    /**
     * Post id sent as "id" in both the reply and delete requests, and part of both signs.
     */
    private int Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_details);
        // Injection has to follow setContentView, since each required view must already be in the
        // layout; every view field used below depends on it.
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        // Preferences are initialised here, before the getInstance reads that follow.
        SharedPreferencesManager.init(this);
        comment = new ArrayList<>();
        reslist = new ArrayList<>();
        if (getIntent().hasExtra("yulin")) {
            yulin = getIntent().getStringExtra("yulin");
        }
        // On the user's own post, the avatar and name come from the stored profile and the delete
        // row stays visible. Otherwise the delete row is hidden, and the avatar and name are set
        // only when the matching extras are present.
        if (yulin.equals(SharedPreferencesManager.getInstance().getString("yulin"))) {
            header = SharedPreferencesManager.getInstance().getString("usericon");
            ImageUtil.loadCircleImage(this, header, ivHeader);
            name = SharedPreferencesManager.getInstance().getString("username");
            tvName.setText(name);
        } else {
            llDelete.setVisibility(View.GONE);
            if (getIntent().hasExtra("imgurl")) {
                header = getIntent().getStringExtra("imgurl");
                ImageUtil.loadCircleImage(this, header, ivHeader);
            }
            if (getIntent().hasExtra("name")) {
                name = getIntent().getStringExtra("name");
                tvName.setText(name);
            }
        }
        // The serialized Space supplies the id, the like count and the comments. Its time value is
        // wrapped in a Date and formatted by TimeUtil for tvTime.
        if (getIntent().hasExtra("space")) {
            space = (Space) getIntent().getSerializableExtra("space");
            Id = space.getId();
            time = TimeUtil.getMyCardDateDay(new Date(space.getTime()));
            like = space.getStart();
            comment = space.getPhotoComments();
        }
        // imgs holds a JSON array string, and each element's toString becomes one URL. For
        // example, ["a","b","c"] yields three URLs, and setLayout shows the three-image row. A
        // parse error is only logged, leaving the image area without a filled row.
        if (!space.getImgs().equals("")) {
            llMulti.setVisibility(View.VISIBLE);
            try {
                JSONArray imageArr = new JSONArray(space.getImgs());
                List<String> imageList = new ArrayList<>();
                int size = imageArr.length();
                for (int i = 0; i < size; i++) {
                    imageList.add(imageArr.get(i).toString());
                }
                setLayout(this, imageList);
            } catch (JSONException e) {
                Logger.e(e.toString());
            }

        }
        if (!space.getContent().equals("")) {
            // SmileUtils turns expression codes in the text into image spans; BufferType.SPANNABLE
            // keeps the spans on the view.
            Spannable span = SmileUtils.getSmiledText(this, space.getContent());
            tvContent.setText(span, TextView.BufferType.SPANNABLE);
            // The line-count check is posted so it runs after layout, when getLineCount reflects
            // the wrapped text; run directly, it would see no lines yet.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    // Only text longer than three lines gets the toggle. The toggle reads its own
                    // label to decide which way to go, so the label text is its state.
                    if (tvContent.getLineCount() > 3) {
                        tvOpen.setVisibility(View.VISIBLE);
                        tvOpen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tvOpen.getText().toString().equals("查看全文")) {
                                    tvOpen.setText("收起");
                                    // Expanding raises the line limit to the full line count, and
                                    // collapsing restores three lines.
                                    tvContent.setMaxLines(tvContent.getLineCount());
                                } else {
                                    tvOpen.setText("查看全文");
                                    tvContent.setMaxLines(3);
                                }
                            }
                        });
                    } else {
                        tvOpen.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            tvContent.setVisibility(View.GONE);
            tvOpen.setVisibility(View.GONE);
        }
        // With no comments, the whole comment box is hidden and no rows are built.
        if (comment.size() == 0) {
            llComment.setVisibility(View.GONE);
        } else {
            llComment.setVisibility(View.VISIBLE);
            if (llCommentContent.getChildCount() > 0) {
                return;
            }
            int size = comment.size();
            for (int i = 0; i < size; i++) {
                // Each comment's author is copied into its own StarUser, captured by that row's
                // avatar listener. Tapping the avatar opens DetailedInformActivity with that
                // author in the bundle.
                final StarUser starUser = new StarUser();
                starUser.setUserImg(comment.get(i).getUserImg());
                starUser.setUserName(comment.get(i).getUserName());
                starUser.setYulin(comment.get(i).getYulin());
                // Each row is inflated without a parent and appended to the list container, one
                // per comment, in list order.
                View view = getLayoutInflater().inflate(R.layout.view_album_comment, null);
                ImageView ivHeader = (ImageView) view.findViewById(R.id.iv_userimg);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                TextView tvMessage = (TextView) view.findViewById(R.id.tv_content);
                ImageUtil.loadCircleImage(this, comment.get(i).getUserImg(), ivHeader);
                ivHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(CircleDetailActivity.this, DetailedInformActivity.class, bundle);
                    }
                });
                tvName.setText(comment.get(i).getUserName());
                Spannable span = SmileUtils.getSmiledText(this, comment.get(i).getMessage());
                tvMessage.setText(span, TextView.BufferType.SPANNABLE);
                llCommentContent.addView(view);
            }

        }
        tvTime.setText(time);
        // Both counts are shown as text; the reply count is the number of comments that came with
        // the post.
        tvReply.setText(comment.size() + "");
        tvLike.setText(like + "");
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon shows while the field has text. The at icon returns to its normal
                // image whenever the text lacks '@'; only showAt switches it to the highlighted
                // image.
                if (!s.toString().equals("")) {
                    content = s.toString();
                    ivSend.setVisibility(View.VISIBLE);
                    if (!s.toString().contains("@")) {
                        ivAt.setBackgroundResource(R.mipmap.forum_at_normal);
                    }
                } else {
                    ivSend.setVisibility(View.GONE);
                    ivAt.setBackgroundResource(R.mipmap.forum_at_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit, the at icon is reset again when the text is empty or has no
                // '@'.
                if (s.toString().equals("") || !s.toString().contains("@")) {
                    ivAt.setBackgroundResource(R.mipmap.forum_at_normal);
                }
            }
        });
        // Tapping the message field closes the emoji panel; the emoji icon's own image is not
        // changed here.
        etMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFace.setVisibility(View.GONE);
            }
        });
        // The 35 names are split across two pages: page 1 gets ee_1 to ee_20 and page 2 gets ee_21
        // to ee_35, each with a trailing delete cell (21 and 16 cells).
        reslist = getExpressionRes(35);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        // The pager shows the two grids in the order they were added.
        vpFace.setAdapter(new ExpressionPagerAdapter(views));
    }

    /**
     * Click handler for sending a reply, bound outside this class. It checks content rather than
     * the field's current text; a sent reply resets content, so it is not sent a second time.
     */
    public void sendReply(View view) {
        // An empty content value only shows a toast; no request is made.
        if (content.equals("")) {
            Toast.makeText(CircleDetailActivity.this, "不能发表空评论哦！", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog cannot be closed by touching outside it; it is dismissed in the failure
            // callback and, in the success callback, once the views are still present.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The cast keeps the low 32 bits of the millisecond clock. The same int goes into both
            // ts and the sign, so the two stay consistent.
            int timeStamp = (int) System.currentTimeMillis();
            HttpManager manager = HttpManager.getInstance();
            // HttpManager is a shared instance; clearing its map first keeps parameters from an
            // earlier request out of this one.
            manager.clearParamMap();
            manager.addQueryParam("id", Id);
            manager.addQueryParam("content", content);
            manager.addQueryParam("ts", timeStamp);
            // The sign is the MD5 of the string concatenation of Id, content, timeStamp and a
            // fixed suffix. For example, Id 12, content "hi" and ts 345 give "12hi345" followed by
            // the suffix.
            manager.addQueryParam("sign", MD5Util.MD5(Id + content + timeStamp + "SIGN_SALT_PLACEHOLDER"));
            manager.create().publishFriendComment(manager.getQueryMap(), new CustomCallback<JsonResult>() {
                @Override
                public void success(JsonResult data, Response response) {
                    super.success(data, response);
                    // After onDestroy, the reset has nulled the views, so a response that arrives
                    // late stops here.
                    if (etMessage == null) {
                        return;
                    }
                    progressDialog.dismiss();
                    // The text is copied before content is cleared below, because the new comment
                    // row needs what was sent.
                    final String sent = CircleDetailActivity.this.content;
                    // Clearing the field fires the TextWatcher, which hides the send icon; the
                    // lines after it then set the send and emoji icons visible and close the emoji
                    // panel. These steps run whatever code the server returns.
                    etMessage.setText("");
                    CircleDetailActivity.this.content = "";
                    ivSend.setVisibility(View.VISIBLE);
                    ivFace.setVisibility(View.VISIBLE);
                    ivFace.setBackgroundResource(R.mipmap.express);
                    llFace.setVisibility(View.GONE);
                    // Only a success code appends a row for the new comment, built from the stored
                    // avatar and name and the sent text. The comment box is made visible in case
                    // the post had no comments before.
                    if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                        final PhotoComment comment = new PhotoComment();
                        comment.setUserImg(SharedPreferencesManager.getInstance().getString("usericon"));
                        comment.setUserName(SharedPreferencesManager.getInstance().getString("username"));
                        comment.setMessage(sent);
                        View view = getLayoutInflater().inflate(R.layout.view_album_comment, null);
                        ImageView ivHeader = (ImageView) view.findViewById(R.id.iv_userimg);
                        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                        TextView tvMessage = (TextView) view.findViewById(R.id.tv_content);
                        ImageUtil.loadCircleImage(CircleDetailActivity.this, comment.getUserImg(), ivHeader);
                        tvName.setText(comment.getUserName());
                        Spannable span = SmileUtils.getSmiledText(CircleDetailActivity.this, comment.getMessage());
                        tvMessage.setText(span, TextView.BufferType.SPANNABLE);
                        llCommentContent.addView(view);
                        llComment.setVisibility(View.VISIBLE);
                        final StarUser starUser = new StarUser();
                        starUser.setUserImg(comment.getUserImg());
                        starUser.setUserName(comment.getUserName());
                        starUser.setYulin(comment.getYulin());
                        // The avatar in the new row links to DetailedInformActivity in the same
                        // way as the rows built in onCreate.
                        ivHeader.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("starUser", starUser);
                                ActivityUtil.gotoActivityWithBundle(CircleDetailActivity.this, DetailedInformActivity.class, bundle);
                            }
                        });
                        // onResume here only runs the superclass's onResume.
                        onResume();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The dialog is closed before the CustomCallback failure handling runs, and
                    // the error is then logged.
                    progressDialog.dismiss();
                    super.failure(error);
                    Logger.e(error.toString());
                }
            });
        }
    }

    public void delete(View view) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The timestamp follows the same low-32-bit rule as in sendReply.
        int timeStamp = (int) System.currentTimeMillis();
        HttpManager manager = HttpManager.getInstance();
        manager.clearParamMap();
        manager.addQueryParam("id", Id);
        manager.addQueryParam("ts", timeStamp);
        // Id and timeStamp are both ints, so + adds them before the suffix is concatenated. For
        // example, Id 12 and ts 345 produce "357" followed by the suffix. Putting a string ahead
        // of them would change the signed text.
        manager.addQueryParam("sign", MD5Util.MD5(Id + timeStamp + "SIGN_SALT_PLACEHOLDER"));
        manager.create().getCircleDelete(manager.getQueryMap(), new CustomCallback<Result>() {
            @Override
            public void success(Result data, Response response) {
                // After success, this opens PersonAlbumActivity, posts a DeleteCircleEvent through
                // EventBusHelper for any subscribers, and closes this screen.
                progressDialog.dismiss();
                super.success(data, response);
                Intent intent = new Intent(CircleDetailActivity.this, PersonAlbumActivity.class);
                startActivity(intent);
                EventBusHelper eventBusHelper = new EventBusHelper();
                eventBusHelper.post(new DeleteCircleEvent());
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure, the user sees a toast, the error is logged, and the screen stays
                // open.
                progressDialog.dismiss();
                super.failure(error);
                Toast.makeText(CircleDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                Logger.e(error.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds one emoji page: i of 1 takes reslist indexes 0 to 19, and i of 2 takes index 20 to
     * the end. Any other value gets only the delete cell. For page 1, reslist needs at least 20
     * entries, or subList throws.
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
        // The delete cell is placed last on each page.
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A cell other than the delete cell looks up the public static SmileUtils field of
                // that name and appends its string to the field, rendered with emoji spans.
                String filename = expressionAdapter.getItem(position);
                try {
                    if (filename != "delete_expression") {
                        // Expression strings are public static fields of SmileUtils named after the file
                        Class clz = Class.forName("com.dalreza.client.utils.SmileUtils");
                        // getField sees only public fields. A missing name throws, and the catch
                        // below swallows it, so the tap has no effect.
                        Field field = clz.getField(filename);
                        etMessage.append(SmileUtils.getSmiledText(CircleDetailActivity.this, (String) field.get(null)));
                    } else {
                        // Delete removes a whole expression when the text before the cursor
                        // matches one, otherwise a single character. For example, with "ab[xy]"
                        // and the cursor at 6, the last '[' is at 2 and the candidate is "[xy]".
                        // If SmileUtils has that key, indexes 2 to 6 go and "ab" is left; if not,
                        // only index 5 goes and "ab[xy" is left.
                        if (!TextUtils.isEmpty(etMessage.getText())) {
                            int selectionStart = etMessage.getSelectionStart();
                            // With the cursor at 0 there is nothing before it, so nothing is
                            // deleted.
                            if (selectionStart > 0) {
                                String tempStr = etMessage.getText().toString().substring(0, selectionStart);
                                int i = tempStr.lastIndexOf("[");
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        etMessage.getEditableText().delete(i, selectionStart);
                                    else
                                        etMessage.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    // When there is no '[' before the cursor, only the character
                                    // just before the cursor is removed.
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
     * Returns the names ee_1 to ee_getSum in order; a getSum of 0 or less yields an empty list.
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
     * Toggles the emoji panel and swaps the icon between the emoji and keyboard images to match.
     * The soft keyboard is hidden whichever way the panel goes.
     */
    @OnClick(R.id.iv_face)
    public void showFace(View view) {
        if (llFace.getVisibility() == View.VISIBLE) {
            ivFace.setBackgroundResource(R.mipmap.express);
            llFace.setVisibility(View.GONE);
        } else {
            ivFace.setBackgroundResource(R.mipmap.keyboard);
            llFace.setVisibility(View.VISIBLE);
        }
        hideInput(this, etMessage);
    }

    /**
     * Hides the soft keyboard attached to the window that contains view; flag 0 requests no extra
     * conditions.
     */
    private void hideInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Highlights the at icon and replaces the field text with content plus '@'; for example, a
     * draft "hi" becomes "hi@". The TextWatcher then sees an '@', so it leaves the highlight in
     * place.
     */
    @OnClick(R.id.iv_at)
    public void showAt() {
        ivAt.setBackgroundResource(R.mipmap.at);
        etMessage.setText(content + "@");
    }

    /**
     * Fills the image row that matches the number of images. For n images, showLayout shows
     * container n-1 and hides the rest. That row's n image views load their URLs through Glide
     * with the disk cache off and center crop. Each view, when tapped, opens ImagePreviewActivity
     * with the whole list and its own index. Counts outside 1 to 9 match no branch and change
     * nothing. The list is cast to Serializable for the extra; the ArrayList passed from onCreate
     * satisfies that cast.
     */
    private void setLayout(final CircleDetailActivity activity, final List<String> imageList) {
        // The order here is the contract with showLayout: index i must hold the row meant for i+1
        // images.
        List<LinearLayout> linearLayoutList = new ArrayList<>();
        linearLayoutList.add(llFirst);
        linearLayoutList.add(llSecond);
        linearLayoutList.add(llThird);
        linearLayoutList.add(llFour);
        linearLayoutList.add(llFive);
        linearLayoutList.add(llSix);
        linearLayoutList.add(llSeven);
        linearLayoutList.add(llEight);
        linearLayoutList.add(llNight);
        // One image goes into iv_single; tapping it previews from index 0.
        if (imageList.size() == 1) {
            showLayout(linearLayoutList, 1);
            ImageView ivSingle = (ImageView) findViewById(R.id.iv_single);
            // With the disk cache off, each load fetches the URL again instead of reading a cached
            // copy; center crop fills the view and trims the overflow.
            Glide.with(activity).load(imageList.get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSingle);
            ivSingle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    // Each tap sends the full URL list together with the tapped index, so the
                    // preview gets both the images and its start position.
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
        } else if (imageList.size() == 2) {
            showLayout(linearLayoutList, 2);
            ImageView ivFirst = (ImageView) findViewById(R.id.iv_two_first);
            ImageView ivSecond = (ImageView) findViewById(R.id.iv_two_second);
            Glide.with(activity).load(imageList.get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFirst);
            Glide.with(activity).load(imageList.get(1)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSecond);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                }
            });
        } else if (imageList.size() == 3) {
            showLayout(linearLayoutList, 3);
            ImageView ivFirst = (ImageView) findViewById(R.id.iv_third_first);
            ImageView ivSecond = (ImageView) findViewById(R.id.iv_third_second);
            ImageView ivThird = (ImageView) findViewById(R.id.iv_third_third);
            Glide.with(activity).load(imageList.get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFirst);
            Glide.with(activity).load(imageList.get(1)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSecond);
            Glide.with(activity).load(imageList.get(2)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivThird);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                }
            });
        } else if (imageList.size() == 4) {
            showLayout(linearLayoutList, 4);
            ImageView ivFirst = (ImageView) findViewById(R.id.iv_four_first);
            ImageView ivSecond = (ImageView) findViewById(R.id.iv_four_second);
            ImageView ivThird = (ImageView) findViewById(R.id.iv_four_third);
            ImageView ivFour = (ImageView) findViewById(R.id.iv_four_four);
            Glide.with(activity).load(imageList.get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFirst);
            Glide.with(activity).load(imageList.get(1)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSecond);
            Glide.with(activity).load(imageList.get(2)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivThird);
            Glide.with(activity).load(imageList.get(3)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFour);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 3);
                    startActivity(intent);
                }
            });
        } else if (imageList.size() == 5) {
            showLayout(linearLayoutList, 5);
            ImageView ivFirst = (ImageView) findViewById(R.id.iv_five_first);
            ImageView ivSecond = (ImageView) findViewById(R.id.iv_five_second);
            ImageView ivThird = (ImageView) findViewById(R.id.iv_five_third);
            ImageView ivFour = (ImageView) findViewById(R.id.iv_five_four);
            ImageView ivFive = (ImageView) findViewById(R.id.iv_five_five);
            Glide.with(activity).load(imageList.get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFirst);
            Glide.with(activity).load(imageList.get(1)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSecond);
            Glide.with(activity).load(imageList.get(2)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivThird);
            Glide.with(activity).load(imageList.get(3)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFour);
            Glide.with(activity).load(imageList.get(4)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFive);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 3);
                    startActivity(intent);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 4);
                    startActivity(intent);
                }
            });
        } else if (imageList.size() == 6) {
            showLayout(linearLayoutList, 6);
            ImageView ivFirst = (ImageView) findViewById(R.id.iv_six_first);
            ImageView ivSecond = (ImageView) findViewById(R.id.iv_six_second);
            ImageView ivThird = (ImageView) findViewById(R.id.iv_six_third);
            ImageView ivFour = (ImageView) findViewById(R.id.iv_six_four);
            ImageView ivFive = (ImageView) findViewById(R.id.iv_six_five);
            ImageView ivSix = (ImageView) findViewById(R.id.iv_six_six);
            Glide.with(activity).load(imageList.get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFirst);
            Glide.with(activity).load(imageList.get(1)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSecond);
            Glide.with(activity).load(imageList.get(2)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivThird);
            Glide.with(activity).load(imageList.get(3)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFour);
            Glide.with(activity).load(imageList.get(4)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFive);
            Glide.with(activity).load(imageList.get(5)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSix);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 3);
                    startActivity(intent);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 4);
                    startActivity(intent);
                }
            });
            ivSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 5);
                    startActivity(intent);
                }
            });
        } else if (imageList.size() == 7) {
            showLayout(linearLayoutList, 7);
            ImageView ivFirst = (ImageView) findViewById(R.id.iv_seven_first);
            ImageView ivSecond = (ImageView) findViewById(R.id.iv_seven_second);
            ImageView ivThird = (ImageView) findViewById(R.id.iv_seven_third);
            ImageView ivFour = (ImageView) findViewById(R.id.iv_seven_four);
            ImageView ivFive = (ImageView) findViewById(R.id.iv_seven_five);
            ImageView ivSix = (ImageView) findViewById(R.id.iv_seven_six);
            ImageView ivSeven = (ImageView) findViewById(R.id.iv_seven_seven);
            Glide.with(activity).load(imageList.get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFirst);
            Glide.with(activity).load(imageList.get(1)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSecond);
            Glide.with(activity).load(imageList.get(2)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivThird);
            Glide.with(activity).load(imageList.get(3)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFour);
            Glide.with(activity).load(imageList.get(4)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFive);
            Glide.with(activity).load(imageList.get(5)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSix);
            Glide.with(activity).load(imageList.get(6)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSeven);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 3);
                    startActivity(intent);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 4);
                    startActivity(intent);
                }
            });
            ivSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 5);
                    startActivity(intent);
                }
            });
            ivSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 6);
                    startActivity(intent);
                }
            });
        } else if (imageList.size() == 8) {
            showLayout(linearLayoutList, 8);
            ImageView ivFirst = (ImageView) findViewById(R.id.iv_eight_first);
            ImageView ivSecond = (ImageView) findViewById(R.id.iv_eight_second);
            ImageView ivThird = (ImageView) findViewById(R.id.iv_eight_third);
            ImageView ivFour = (ImageView) findViewById(R.id.iv_eight_four);
            ImageView ivFive = (ImageView) findViewById(R.id.iv_eight_five);
            ImageView ivSix = (ImageView) findViewById(R.id.iv_eight_six);
            ImageView ivSeven = (ImageView) findViewById(R.id.iv_eight_seven);
            ImageView ivEight = (ImageView) findViewById(R.id.iv_eight_eight);
            Glide.with(activity).load(imageList.get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFirst);
            Glide.with(activity).load(imageList.get(1)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSecond);
            Glide.with(activity).load(imageList.get(2)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivThird);
            Glide.with(activity).load(imageList.get(3)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFour);
            Glide.with(activity).load(imageList.get(4)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFive);
            Glide.with(activity).load(imageList.get(5)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSix);
            Glide.with(activity).load(imageList.get(6)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSeven);
            Glide.with(activity).load(imageList.get(7)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivEight);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 3);
                    startActivity(intent);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 4);
                    startActivity(intent);
                }
            });
            ivSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 5);
                    startActivity(intent);
                }
            });
            ivSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 6);
                    startActivity(intent);
                }
            });
            ivEight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 7);
                    startActivity(intent);
                }
            });
        } else if (imageList.size() == 9) {
            showLayout(linearLayoutList, 9);
            ImageView ivFirst = (ImageView) findViewById(R.id.iv_night_first);
            ImageView ivSecond = (ImageView) findViewById(R.id.iv_night_second);
            ImageView ivThird = (ImageView) findViewById(R.id.iv_night_third);
            ImageView ivFour = (ImageView) findViewById(R.id.iv_night_four);
            ImageView ivFive = (ImageView) findViewById(R.id.iv_night_five);
            ImageView ivSix = (ImageView) findViewById(R.id.iv_night_six);
            ImageView ivSeven = (ImageView) findViewById(R.id.iv_night_seven);
            ImageView ivEight = (ImageView) findViewById(R.id.iv_night_eight);
            ImageView ivNight = (ImageView) findViewById(R.id.iv_night_night);
            Glide.with(activity).load(imageList.get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFirst);
            Glide.with(activity).load(imageList.get(1)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSecond);
            Glide.with(activity).load(imageList.get(2)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivThird);
            Glide.with(activity).load(imageList.get(3)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFour);
            Glide.with(activity).load(imageList.get(4)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivFive);
            Glide.with(activity).load(imageList.get(5)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSix);
            Glide.with(activity).load(imageList.get(6)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivSeven);
            Glide.with(activity).load(imageList.get(7)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivEight);
            Glide.with(activity).load(imageList.get(8)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(ivNight);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 3);
                    startActivity(intent);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 4);
                    startActivity(intent);
                }
            });
            ivSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 5);
                    startActivity(intent);
                }
            });
            ivSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 6);
                    startActivity(intent);
                }
            });
            ivEight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 7);
                    startActivity(intent);
                }
            });
            ivNight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 8);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Shows only the container at position-1 and hides the others; for example, position 4 shows
     * index 3 (llFour) and hides the other eight. A position outside 1 to the list size hides them
     * all.
     */
    private void showLayout(List<LinearLayout> linearLayoutList, int position) {
        int size = linearLayoutList.size();
        for (int i = 0; i < size; i++) {
            if (i == position - 1) {
                linearLayoutList.get(i).setVisibility(View.VISIBLE);
            } else {
                linearLayoutList.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset runs after super and nulls every injected view; the etMessage check in sendReply's
        // success callback depends on this.
        ButterKnife.reset(this);
    }

    /**
     * Closes the screen without setting a result.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Back closes this activity directly and reports the key as handled; any other key goes to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
