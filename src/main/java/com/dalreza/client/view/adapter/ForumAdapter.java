/*
 * Renders each forum post as one list row: the author's avatar and name, a floor label and badge,
 * the time, emoji-rendered text, up to three image thumbnails, up to five comment previews and a
 * count of the remaining comments. getView inflates item_forum only when no recycled view is given
 * and caches its children in a ViewHolder tag. It then rebinds every field and listener for the
 * current Forum, setting visibilities so that a recycled row carries no earlier post's state. Row
 * actions open other screens (profile, image preview, reply list, chat) or run a confirm dialog;
 * deletion sends a signed request through HttpManager and, on a success code, posts a
 * DeleteForumReplyEvent instead of editing forumList here. The isReply toggle flag and the
 * viewHolder field belong to the adapter and are shared by every row, while the signed-in user's
 * "yulin" preference decides which action panel is bound and whether the chat entry shows.
 */
package com.dalreza.client.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.activity.ChatActivity;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.ForumReplyActivity;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.DeleteForumReplyEvent;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.model.Forum;
import com.dalreza.client.model.ForumComment;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.viewmodel.ForumViewModel;
import com.dalreza.client.view.widget.ChatDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapter whose positions index straight into forumList; each row's clicks start activities and
 * build dialogs through the context given at construction.
 */
public class ForumAdapter extends BaseAdapter {
    /**
     * Held by reference and not copied, so getCount, getItem and getView all read the caller's own
     * list and see any change the caller makes to it.
     */
    private List<Forum> forumList;
    private Context context;
    /**
     * One flag for the whole adapter: true means the next tap on any row's reply area opens that
     * row's action panel, false means it closes it. Every tap flips it, whichever row the tap
     * lands on.
     */
    private Boolean isReply = true;
    /**
     * Holder of the row bound most recently; getView reassigns it on every call, which is why the
     * listeners capture a final local copy instead of reading this field.
     */
    private ViewHolder viewHolder;
    /**
     * Created empty in the constructor and emptied again by reset().
     */
    private Map<Integer, ForumViewModel> forumViewModelMap;
    /**
     * Mode value compared against 0: at 0 the host badge ivLand may show, and any other value
     * keeps it hidden. It is also forwarded unchanged to ForumReplyActivity by the reply action.
     */
    private int anonymous;

    /**
     * Only stores the arguments and creates the map; nothing is inflated or loaded until getView
     * runs.
     */
    public ForumAdapter(Context context, List<Forum> forumList, int anonymous) {
        this.context = context;
        this.forumList = forumList;
        this.anonymous = anonymous;
        forumViewModelMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        // The row count is the live size of forumList, so a null list fails here on the first
        // layout.
        return forumList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Forum at that position; there is no bounds check here, so an out-of-range
        // position throws from the List itself.
        return forumList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so ids follow a row's place in forumList and do not stay
        // attached to a given post when items are added or removed.
        return position;
    }

    /**
     * Builds or rebinds one row. A fresh view is inflated and its children are looked up once; a
     * recycled view supplies its cached ViewHolder. Each section below then sets both the shown
     * and the hidden state of its views, because a recycled row still carries the visibility, text
     * and listeners of the post it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Every click listener below captures this final post, so each listener acts on the post
        // that was bound when it was set.
        final Forum forum = forumList.get(position);
        // Runs on each bind with the adapter's context, before the getInstance calls below read
        // the "yulin" preference.
        SharedPreferencesManager.init(context);
        if (convertView == null) {
            // The parent is passed with attachToRoot false, so the row gets the parent's layout
            // params while ListView stays in charge of adding it.
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_forum, viewGroup, false);
            viewHolder.llItemReply = (LinearLayout) convertView.findViewById(R.id.ll_item_reply);
            viewHolder.llChat = (LinearLayout) convertView.findViewById(R.id.ll_Chat);

            viewHolder.ivPraise = (ImageView) convertView.findViewById(R.id.iv_praise);
            viewHolder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvLand = (TextView) convertView.findViewById(R.id.tv_land);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.ivLand = (ImageView) convertView.findViewById(R.id.iv_land);
            viewHolder.tvSource = (TextView) convertView.findViewById(R.id.tv_source);
            viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);

            viewHolder.ivFirst = (ImageView) convertView.findViewById(R.id.iv_first);
            viewHolder.ivSecond = (ImageView) convertView.findViewById(R.id.iv_second);
            viewHolder.ivThird = (ImageView) convertView.findViewById(R.id.iv_third);

            viewHolder.bottomView = convertView.findViewById(R.id.view_bottom);
            viewHolder.rlComment = (RelativeLayout) convertView.findViewById(R.id.rl_comment);

            viewHolder.llFirst = (LinearLayout) convertView.findViewById(R.id.ll_comment_first);
            viewHolder.tvFirstUserName = (TextView) convertView.findViewById(R.id.tv_first_name);
            viewHolder.tvFirstToUserName = (TextView) convertView.findViewById(R.id.tv_first_to_user);
            viewHolder.tvFirstMessage = (TextView) convertView.findViewById(R.id.tv_first_content);
            viewHolder.tvFirstSub = (TextView) convertView.findViewById(R.id.tv_first_sub);

            viewHolder.llSecond = (LinearLayout) convertView.findViewById(R.id.ll_comment_second);
            viewHolder.tvSecondUserName = (TextView) convertView.findViewById(R.id.tv_second_name);
            viewHolder.tvSecondToUserName = (TextView) convertView.findViewById(R.id.tv_second_to_user);
            viewHolder.tvSecondMessage = (TextView) convertView.findViewById(R.id.tv_second_content);
            viewHolder.tvSecondSub = (TextView) convertView.findViewById(R.id.tv_second_sub);

            viewHolder.llThird = (LinearLayout) convertView.findViewById(R.id.ll_comment_third);
            viewHolder.tvThirdUserName = (TextView) convertView.findViewById(R.id.tv_third_name);
            viewHolder.tvThirdToUserName = (TextView) convertView.findViewById(R.id.tv_third_to_user);
            viewHolder.tvThirdMessage = (TextView) convertView.findViewById(R.id.tv_third_content);
            viewHolder.tvThirdSub = (TextView) convertView.findViewById(R.id.tv_third_sub);

            viewHolder.llFour = (LinearLayout) convertView.findViewById(R.id.ll_comment_four);
            viewHolder.tvFourUserName = (TextView) convertView.findViewById(R.id.tv_four_name);
            viewHolder.tvFourToUserName = (TextView) convertView.findViewById(R.id.tv_four_to_user);
            viewHolder.tvFourMessage = (TextView) convertView.findViewById(R.id.tv_four_content);
            viewHolder.tvFourSub = (TextView) convertView.findViewById(R.id.tv_four_sub);

            viewHolder.llFive = (LinearLayout) convertView.findViewById(R.id.ll_comment_five);
            viewHolder.tvFiveUserName = (TextView) convertView.findViewById(R.id.tv_five_name);
            viewHolder.tvFiveToUserName = (TextView) convertView.findViewById(R.id.tv_five_to_user);
            viewHolder.tvFiveMessage = (TextView) convertView.findViewById(R.id.tv_five_content);
            viewHolder.tvFiveSub = (TextView) convertView.findViewById(R.id.tv_five_sub);

            viewHolder.tvMore = (TextView) convertView.findViewById(R.id.tv_more_reply);

            // Stored as the tag so that later binds of this recycled view skip all the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            // The panel left open by the previous bind is closed here, before the ownership check
            // below may point llMore at the other panel, so the old one cannot stay visible.
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.llMore.setVisibility(View.GONE);
        }

        // Which action bar is bound depends on whether the signed-in user's "yulin" id equals
        // the author's, and it is chosen again on every bind, so a recycled view follows the
        // author of the post it now shows. Comparing from the stored string also fails with a
        // NullPointerException when no "yulin" preference is set.
        if (SharedPreferencesManager.getInstance().getString("yulin").equals(forum.getYulin())) {
            viewHolder.llMore = (LinearLayout) convertView.findViewById(R.id.ll_with_delete);
            viewHolder.llReply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
            viewHolder.tvReport = (TextView) convertView.findViewById(R.id.tv_report);
        } else {
            viewHolder.llMore = (LinearLayout) convertView.findViewById(R.id.ll_without_delete);
            viewHolder.llReply = (LinearLayout) convertView.findViewById(R.id.ll_without_reply);
            viewHolder.tvReport = (TextView) convertView.findViewById(R.id.tv_report_without_delete);
        }

        // The floor label picks the badge: "1楼" shows two_land, "2楼" through "4楼" show three_land,
        // and any other label hides ivPraise. A null floor throws here and aborts the bind.
        if (forum.getFloor().equals("1楼")) {
            viewHolder.ivPraise.setVisibility(View.VISIBLE);
            viewHolder.ivPraise.setBackgroundResource(R.mipmap.two_land);
        } else if (forum.getFloor().equals("2楼")) {
            viewHolder.ivPraise.setVisibility(View.VISIBLE);
            viewHolder.ivPraise.setBackgroundResource(R.mipmap.three_land);
        } else if (forum.getFloor().equals("3楼")) {
            viewHolder.ivPraise.setVisibility(View.VISIBLE);
            viewHolder.ivPraise.setBackgroundResource(R.mipmap.three_land);
        } else if (forum.getFloor().equals("4楼")) {
            viewHolder.ivPraise.setVisibility(View.VISIBLE);
            viewHolder.ivPraise.setBackgroundResource(R.mipmap.three_land);
        } else {
            viewHolder.ivPraise.setVisibility(View.GONE);
        }

        // Avatar and name come from the post's author fields, not from the signed-in user.
        ImageUtil.loadCircleImage(context, forum.getHeadImg(), viewHolder.ivHeader);
        viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a ContactUser from the post, so the profile screen needs no lookup. hxKey
                // is the lowercase MD5 of the yulin followed by "yl", the same key that the chat
                // action derives and uses to find the LastMessage row, so both places must keep
                // the same formula.
                ContactUser user = new ContactUser();
                user.setUserName(forum.getUserName());
                user.setUserImg(forum.getHeadImg());
                user.setYulin(forum.getYulin());
                user.setHxKey(MD5Util.MD5(forum.getYulin() + "yl").toLowerCase());
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                ActivityUtil.gotoActivityWithBundle(ForumAdapter.this.context, DetailedInformActivity.class, bundle);
            }
        });

        viewHolder.tvName.setText(forum.getUserName());
        viewHolder.tvLand.setText(forum.getFloor());
        // Date(long) reads createTime as milliseconds since the epoch before TimeUtil formats it.
        viewHolder.tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(forum.getCreateTime())));
        // An empty content string hides the text view. The non-empty path sets it back to
        // VISIBLE, so a recycled view that was hidden for an empty post shows later text.
        if(!forum.getContent().equals("")){
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            Spannable span = SmileUtils.getSmiledText(context, forum.getContent());
            viewHolder.tvContent.setText(span, TextView.BufferType.SPANNABLE);
        }else {
            viewHolder.tvContent.setVisibility(View.GONE);
        }


        //判断图片数量
        try {
            // imgUrlList gathers one URL per array element for the preview screen; each thumbnail
            // click passes the whole list with its own index, so the preview can page across all
            // the images.
            List<String> imgUrlList = new ArrayList<String>();
            String imgUrl = "";
            // getImgs is parsed as a JSON array of objects with an originalImg field. If the
            // string is not valid JSON, the catch at the end only logs, and the three thumbnails
            // keep whatever state the recycled row had.
            JSONArray imageArr = new JSONArray(forum.getImgs());
            int length = imageArr.length();
            for (int i = 0; i < imageArr.length(); i++) {
                try{
                    // When an element has no originalImg, the inner catch logs and imgUrl keeps
                    // its last value, so the list still gets one entry per element: "" for a
                    // failing first element, otherwise a repeat of the URL before it. This keeps
                    // the click indexes lined up with the array.
                    imgUrl = (String) new JSONObject(imageArr.get(i).toString()).get("originalImg");
                }
                catch (JSONException e){
                    Logger.e(e.toString());
                }
                imgUrlList.add(imgUrl);
            }
            // Thumbnails follow the count: one image shows ivFirst and hides the other two, two
            // show ivFirst and ivSecond and hide ivThird, three show all of them, and an empty
            // array hides all three. Each shown view gets a listener with its own fixed index.
            if (length > 0) {
                if (length == 1) {//一张图片
                    // The loaders parse the element again instead of reading imgUrlList, so a
                    // missing originalImg throws here to the outer catch and the rest of this
                    // branch is not applied.
                    ImageUtil.loadLocalImage(context,new JSONObject(imageArr.get(0).toString()).get("originalImg").toString(),viewHolder.ivFirst);
                    viewHolder.ivFirst.setVisibility(View.VISIBLE);
                    viewHolder.ivFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentImg = new Intent(context, ImagePreviewActivity.class);
                            // The cast works because imgUrlList is an ArrayList, which is
                            // Serializable, so it can travel in the Intent.
                            intentImg.putExtra("image", (Serializable) imgUrlList);
                            Logger.e(imgUrlList.toString());
                            intentImg.putExtra("position", 0);
                            context.startActivity(intentImg);
                        }
                    });

                    viewHolder.ivSecond.setVisibility(View.GONE);
                    viewHolder.ivThird.setVisibility(View.GONE);

                } else if (length == 2) {//两张图片
                    ImageUtil.loadLocalImage(context,new JSONObject(imageArr.get(0).toString()).get("originalImg").toString(),viewHolder.ivFirst);
                    viewHolder.ivFirst.setVisibility(View.VISIBLE);
                    viewHolder.ivFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentImg = new Intent(context, ImagePreviewActivity.class);
                            intentImg.putExtra("image", (Serializable) imgUrlList);
                            intentImg.putExtra("position", 0);
                            context.startActivity(intentImg);
                        }
                    });

                    ImageUtil.loadLocalImage(context,new JSONObject(imageArr.get(1).toString()).get("originalImg").toString(),viewHolder.ivSecond);
                    viewHolder.ivSecond.setVisibility(View.VISIBLE);
                    viewHolder.ivSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentImg = new Intent(context, ImagePreviewActivity.class);
                            intentImg.putExtra("image", (Serializable) imgUrlList);
                            intentImg.putExtra("position", 1);
                            context.startActivity(intentImg);
                        }
                    });

                    viewHolder.ivThird.setVisibility(View.GONE);

                } else if (length == 3) {//三张图片
                    ImageUtil.loadLocalImage(context,new JSONObject(imageArr.get(0).toString()).get("originalImg").toString(),viewHolder.ivFirst);
                    viewHolder.ivFirst.setVisibility(View.VISIBLE);
                    viewHolder.ivFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentImg = new Intent(context, ImagePreviewActivity.class);
                            intentImg.putExtra("image", (Serializable) imgUrlList);
                            intentImg.putExtra("position", 0);
                            context.startActivity(intentImg);
                        }
                    });
                    ImageUtil.loadLocalImage(context,new JSONObject(imageArr.get(1).toString()).get("originalImg").toString(),viewHolder.ivSecond);
                    viewHolder.ivSecond.setVisibility(View.VISIBLE);
                    viewHolder.ivSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentImg = new Intent(context, ImagePreviewActivity.class);
                            intentImg.putExtra("image", (Serializable) imgUrlList);
                            intentImg.putExtra("position", 1);
                            context.startActivity(intentImg);
                        }
                    });
                    ImageUtil.loadLocalImage(context,new JSONObject(imageArr.get(2).toString()).get("originalImg").toString(),viewHolder.ivThird);
                    viewHolder.ivThird.setVisibility(View.VISIBLE);
                    viewHolder.ivThird.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentImg = new Intent(context, ImagePreviewActivity.class);
                            intentImg.putExtra("image", (Serializable) imgUrlList);
                            intentImg.putExtra("position", 2);
                            context.startActivity(intentImg);
                        }
                    });
                }
            } else {
                // Hidden views keep their old listeners, but a GONE view receives no taps.
                viewHolder.ivFirst.setVisibility(View.GONE);
                viewHolder.ivSecond.setVisibility(View.GONE);
                viewHolder.ivThird.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        //设置评论
        try {
            //判断评论数量
            JSONArray commentArr = new JSONArray(forum.getFrmList());
            // All comment slots, bottomView and tvMore are hidden and the comment-area handler is
            // cleared first, so a recycled view shows only this post's comments.
            viewHolder.bottomView.setVisibility(View.GONE);
            viewHolder.rlComment.setOnClickListener(null);
            viewHolder.llFirst.setVisibility(View.GONE);
            viewHolder.llSecond.setVisibility(View.GONE);
            viewHolder.llThird.setVisibility(View.GONE);
            viewHolder.llFour.setVisibility(View.GONE);
            viewHolder.llFive.setVisibility(View.GONE);
            viewHolder.tvMore.setVisibility(View.GONE);
            // With at least one comment, the divider shows and tapping the comment area opens
            // ForumReplyActivity with the post; unlike the reply action, this Intent carries no
            // anonymous extra.
            if (commentArr.length() > 0) {
                viewHolder.bottomView.setVisibility(View.VISIBLE);
                viewHolder.rlComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentComment = new Intent(context, ForumReplyActivity.class);
                        intentComment.putExtra("forum", forum);
                        context.startActivity(intentComment);
                    }
                });
                int size = commentArr.length();
                // Each of the first five comments is parsed into a ForumComment and written into
                // the slot of the same index; slots two to five apply the first slot's layout
                // rules to their own views.
                for (int i = 0; i < size; i++) {
                    ForumComment comment = (ForumComment) JsonUtil.parse(commentArr.get(i).toString(), ForumComment.class);
                    if (i == 0) {
                        viewHolder.llFirst.setVisibility(View.VISIBLE);
                        viewHolder.tvFirstUserName.setText(comment.getUserName());
                        viewHolder.tvFirstToUserName.setText(comment.getToUserName());
                        // The combined name length decides the layout. For example, names of 8 and
                        // 6 characters total 14, which is over 13, so the Message view is hidden
                        // and the whole content goes into the Sub view; with 5 and 6 characters
                        // the content is split as in the other branch.
                        if (comment.getUserName().length() + comment.getToUserName().length() > 13) {
                            viewHolder.tvFirstMessage.setVisibility(View.GONE);
                            viewHolder.tvFirstSub.setVisibility(View.VISIBLE);
                            Spannable span = SmileUtils.getSmiledText(context, comment.getContent());
                            viewHolder.tvFirstSub.setText(span, TextView.BufferType.SPANNABLE);
                        } else {
                            // With content of length 20, chars 0 to 7 go to Message and chars 8 to
                            // 19 go to Sub. Exactly 8 or fewer characters keeps it on one line.
                            // The Message view is set back to VISIBLE in case the long-name
                            // branch hid it on a recycled row.
                            viewHolder.tvFirstMessage.setVisibility(View.VISIBLE);
                            if (comment.getContent().length() > 8) {
                                String first = comment.getContent().substring(8);
                                Spannable span = SmileUtils.getSmiledText(context, comment.getContent().substring(0, 8));
                                viewHolder.tvFirstMessage.setText(span, TextView.BufferType.SPANNABLE);
                                Spannable spanSub = SmileUtils.getSmiledText(context, first);
                                viewHolder.tvFirstSub.setVisibility(View.VISIBLE);
                                viewHolder.tvFirstSub.setText(spanSub, TextView.BufferType.SPANNABLE);
                            } else {
                                viewHolder.tvFirstSub.setVisibility(View.GONE);
                                Spannable span = SmileUtils.getSmiledText(context, comment.getContent());
                                viewHolder.tvFirstMessage.setText(span, TextView.BufferType.SPANNABLE);
                            }
                        }

                    } else if (i == 1) {
                        viewHolder.llSecond.setVisibility(View.VISIBLE);
                        viewHolder.tvSecondUserName.setText(comment.getUserName());
                        viewHolder.tvSecondToUserName.setText(comment.getToUserName());

                        if (comment.getUserName().length() + comment.getToUserName().length() > 13) {
                            viewHolder.tvSecondMessage.setVisibility(View.GONE);
                            viewHolder.tvSecondSub.setVisibility(View.VISIBLE);
                            Spannable span = SmileUtils.getSmiledText(context, comment.getContent());
                            viewHolder.tvSecondSub.setText(span, TextView.BufferType.SPANNABLE);
                        } else {
                            viewHolder.tvSecondMessage.setVisibility(View.VISIBLE);
                            if (comment.getContent().length() > 8) {
                                String second = comment.getContent().substring(8);
                                Spannable span = SmileUtils.getSmiledText(context, comment.getContent().substring(0, 8));
                                viewHolder.tvSecondMessage.setText(span, TextView.BufferType.SPANNABLE);
                                Spannable spanSub = SmileUtils.getSmiledText(context, second);
                                viewHolder.tvSecondSub.setVisibility(View.VISIBLE);
                                viewHolder.tvSecondSub.setText(spanSub, TextView.BufferType.SPANNABLE);
                            } else {
                                viewHolder.tvSecondSub.setVisibility(View.GONE);
                                Spannable span = SmileUtils.getSmiledText(context, comment.getContent());
                                viewHolder.tvSecondMessage.setText(span, TextView.BufferType.SPANNABLE);
                            }
                        }

                    } else if (i == 2) {
                        viewHolder.llThird.setVisibility(View.VISIBLE);
                        viewHolder.tvThirdUserName.setText(comment.getUserName());
                        viewHolder.tvThirdToUserName.setText(comment.getToUserName());
                        if (comment.getUserName().length() + comment.getToUserName().length() > 13) {
                            viewHolder.tvThirdMessage.setVisibility(View.GONE);
                            viewHolder.tvThirdSub.setVisibility(View.VISIBLE);
                            Spannable span = SmileUtils.getSmiledText(context, comment.getContent());
                            viewHolder.tvThirdSub.setText(span, TextView.BufferType.SPANNABLE);
                        } else {
                            viewHolder.tvThirdMessage.setVisibility(View.VISIBLE);
                            if (comment.getContent().length() > 8) {
                                String third = comment.getContent().substring(8);
                                Spannable span = SmileUtils.getSmiledText(context, comment.getContent().substring(0, 8));
                                viewHolder.tvThirdMessage.setText(span, TextView.BufferType.SPANNABLE);
                                Spannable spanSub = SmileUtils.getSmiledText(context, third);
                                viewHolder.tvThirdSub.setVisibility(View.VISIBLE);
                                viewHolder.tvThirdSub.setText(spanSub, TextView.BufferType.SPANNABLE);
                            } else {
                                viewHolder.tvThirdSub.setVisibility(View.GONE);
                                Spannable span = SmileUtils.getSmiledText(context, comment.getContent());
                                viewHolder.tvThirdMessage.setText(span, TextView.BufferType.SPANNABLE);
                            }
                        }

                    } else if (i == 3) {
                        viewHolder.llFour.setVisibility(View.VISIBLE);
                        viewHolder.tvFourUserName.setText(comment.getUserName());
                        viewHolder.tvFourToUserName.setText(comment.getToUserName());

                        if (comment.getUserName().length() + comment.getToUserName().length() > 13) {
                            viewHolder.tvFourMessage.setVisibility(View.GONE);
                            viewHolder.tvFourSub.setVisibility(View.VISIBLE);
                            Spannable span = SmileUtils.getSmiledText(context, comment.getContent());
                            viewHolder.tvFourSub.setText(span, TextView.BufferType.SPANNABLE);
                        } else {
                            viewHolder.tvFourMessage.setVisibility(View.VISIBLE);
                            if (comment.getContent().length() > 8) {
                                String four = comment.getContent().substring(8);
                                Spannable span = SmileUtils.getSmiledText(context, comment.getContent().substring(0, 8));
                                viewHolder.tvFourMessage.setText(span, TextView.BufferType.SPANNABLE);
                                Spannable spanSub = SmileUtils.getSmiledText(context, four);
                                viewHolder.tvFourSub.setVisibility(View.VISIBLE);
                                viewHolder.tvFourSub.setText(spanSub, TextView.BufferType.SPANNABLE);
                            } else {
                                viewHolder.tvFourSub.setVisibility(View.GONE);
                                Spannable span = SmileUtils.getSmiledText(context, comment.getContent());
                                viewHolder.tvFourMessage.setText(span, TextView.BufferType.SPANNABLE);
                            }
                        }

                    } else if (i == 4) {
                        viewHolder.llFive.setVisibility(View.VISIBLE);
                        viewHolder.tvFiveUserName.setText(comment.getUserName());
                        viewHolder.tvFiveToUserName.setText(comment.getToUserName());
                        if (comment.getUserName().length() + comment.getToUserName().length() > 13) {
                            viewHolder.tvFiveMessage.setVisibility(View.GONE);
                            viewHolder.tvFiveSub.setVisibility(View.VISIBLE);
                            Spannable span = SmileUtils.getSmiledText(context, comment.getContent());
                            viewHolder.tvFiveSub.setText(span, TextView.BufferType.SPANNABLE);
                        } else {
                            viewHolder.tvFiveMessage.setVisibility(View.VISIBLE);
                            if (comment.getContent().length() > 8) {
                                String five = comment.getContent().substring(8);
                                Spannable span = SmileUtils.getSmiledText(context, comment.getContent().substring(0, 8));
                                viewHolder.tvFiveMessage.setText(span, TextView.BufferType.SPANNABLE);
                                Spannable spanSub = SmileUtils.getSmiledText(context, five);
                                viewHolder.tvFiveSub.setVisibility(View.VISIBLE);
                                viewHolder.tvFiveSub.setText(spanSub, TextView.BufferType.SPANNABLE);
                            } else {
                                viewHolder.tvFiveSub.setVisibility(View.GONE);
                                Spannable span = SmileUtils.getSmiledText(context, comment.getContent());
                                viewHolder.tvFiveMessage.setText(span, TextView.BufferType.SPANNABLE);
                            }
                        }
                        // Stops after the fifth comment, so any further ones are only counted by
                        // the footer and never parsed.
                        break;
                    }
                }

                // The footer counts the comments beyond the five slots. For example, 12 comments
                // reads "更多7条评论". With five or fewer the footer stays hidden from the reset
                // above.
                if (commentArr.length() > 5) {
                    viewHolder.tvMore.setVisibility(View.VISIBLE);
                    viewHolder.tvMore.setText("更多" + (commentArr.length() - 5) + "条评论");
                }

                // Set whenever there is at least one comment, even when the footer stays hidden;
                // it opens the same reply screen as the comment area.
                viewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentMore = new Intent(context, ForumReplyActivity.class);
                        intentMore.putExtra("forum", forum);
                        context.startActivity(intentMore);
                    }
                });
            }

        } catch (JSONException e) {
            // frmList is parsed before the reset above, so an invalid string lands here with the
            // comment views still in the recycled row's state.
            Logger.e(e.toString());
        } catch (Exception e) {
            // The general catch takes failures from JsonUtil.parse or from a comment whose names
            // or content are null; slots filled before the failing comment stay visible, later
            // ones stay hidden from the reset, and the footer is not updated.
            Logger.e(e.toString());
        }

        // The host badge needs anonymous == 0 and the post's hostName equal to its yulin; every
        // other case hides it, so a recycled row never keeps it.
        if( anonymous == 0){
            if (forum.getHostName().equals(forum.getYulin())) {
                viewHolder.ivLand.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivLand.setVisibility(View.GONE);
            }
        }else {
            viewHolder.ivLand.setVisibility(View.GONE);
        }

        // The source line shows the post's phone field exactly as given.
        viewHolder.tvSource.setText(forum.getPhone());

        // Closes the panel picked by the ownership check, which may differ from the one closed on
        // recycle, so every row starts with its action panel shut.
        if (viewHolder.llMore.getVisibility() == View.VISIBLE) {
            viewHolder.llMore.setVisibility(View.GONE);
        }

        // listeners act on this row's views, not on the holder bound last
        final ViewHolder holder = viewHolder;

        // A tap anywhere else on the row closes its panel.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.llMore.setVisibility(View.GONE);
            }
        });

        // Toggles this row's panel from the shared isReply flag and shows the author's name in a
        // toast when opening. Because the flag is adapter-wide, it records the last tap on any
        // row, not this row's own panel state.
        viewHolder.llItemReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReply) {
                    holder.llMore.setVisibility(View.VISIBLE);
                    Toast.makeText(context, forum.getUserName(), Toast.LENGTH_SHORT).show();
                    isReply = isReply ? false : true;
                } else {
                    holder.llMore.setVisibility(View.GONE);
                    isReply = isReply ? false : true;
                }
            }
        });

        //自己的楼层不显示聊天入口
        if (forum.getYulin().equals(SharedPreferencesManager.getInstance().getString("yulin"))) {
            viewHolder.llChat.setVisibility(View.GONE);
        } else {
            viewHolder.llChat.setVisibility(View.VISIBLE);
        }
        // Opens a one-to-one chat with the author. The author is first saved as a ContactUser with
        // isFriend 0 when no row with that yulin exists; errors in that step are logged and the
        // chat still opens. An error in the LastMessage lookup is logged and no chat opens.
        viewHolder.llChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUser user = new ContactUser();
                user.setUserName(forum.getUserName());
                user.setUserImg(forum.getHeadImg());
                user.setYulin(forum.getYulin());
                user.setHxKey(MD5Util.MD5(forum.getYulin() + "yl").toLowerCase());
                user.setIsFriend(0);
                try {
                    // The lookup by yulin keeps a returning author from being saved a second time.
                    ContactUser contactUser = DatabaseStore.getInstance().from("ContactUser").where("yulin", user.getYulin()).findFirst(ContactUser.class);
                    if (contactUser == null) {
                        user.save();
                    }
                } catch (NoSuchTableException e) {
                    Logger.e(e.toString());
                } catch (BaseSQLiteException e) {
                    Logger.e(e.toString());
                }
                try {
                    // The stored last message is found with the same hxKey formula used for the
                    // user, and it travels with the user in the ConversationEntity; fromForum
                    // marks where the chat was opened from.
                    LastMessage message = DatabaseStore.getInstance().from("LastMessage").where("hxKey", MD5Util.MD5(forum.getYulin() + "yl").toLowerCase()).findFirst(LastMessage.class);
                    ConversationEntity conversationEntity = new ConversationEntity();
                    conversationEntity.setLastMessage(message);
                    conversationEntity.setChatType(ChatManager.CHATTYPE_SINGLE);
                    conversationEntity.setUser(user);
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("conversation", conversationEntity);
                    intent.putExtra("fromForum", true);
                    context.startActivity(intent);
                } catch (BaseSQLiteException e) {
                    Logger.e(e.toString());
                }

            }
        });

        // Closes the panel and opens the reply screen with the post and the anonymous mode, so
        // replies follow the list's mode.
        viewHolder.llReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.llMore.setVisibility(View.GONE);

                Intent intent = new Intent(context, ForumReplyActivity.class);
                intent.putExtra("forum", forum);
                intent.putExtra("anonymous", anonymous);
                context.startActivity(intent);
            }
        });

        // Either choice in the dialog dismisses it and closes this row's panel; confirming also
        // shows the pending-review toast.
        viewHolder.tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ChatDialog dialog = new ChatDialog(context);
                dialog.setTitle("温馨提示");
                dialog.setMessage("是否举报该楼层");
                dialog.setOnCancelListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dissmiss();
                        holder.llMore.setVisibility(View.GONE);
                    }
                });
                dialog.setOnRealyListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dissmiss();
                        Toast.makeText(context, "举报成功，等待审核", Toast.LENGTH_SHORT).show();
                        holder.llMore.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Cancel only dismisses the dialog; confirm closes the panel, shows a progress dialog and
        // sends the delete request.
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ChatDialog dialog = new ChatDialog(context);
                dialog.setTitle("温馨提示");
                dialog.setMessage("是否删除该楼层");
                dialog.setOnCancelListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dissmiss();
                    }
                });
                dialog.setOnRealyListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dissmiss();
                        holder.llMore.setVisibility(View.GONE);
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("删除中");
                        // Touches outside do not dismiss the progress dialog; the callback below
                        // dismisses it on both success and failure.
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        final HttpManager manager = HttpManager.getInstance();
                        int timestamp = (int) System.currentTimeMillis();
                        // The manager comes from getInstance and keeps its query map between
                        // calls, so the map is cleared before this request's ts, forumReplyId and
                        // sign are added.
                        manager.clearParamMap();
                        manager.addQueryParam("ts", timestamp);
                        manager.addQueryParam("forumReplyId", forum.getId());
                        // ts and sign are built from the same timestamp variable, so the ts that
                        // is sent is the one inside the hash, which is the MD5 of the forumId,
                        // that timestamp and a fixed suffix joined as text.
                        manager.addQueryParam("sign", MD5Util.MD5(forum.getForumId() + timestamp + "YOUR_SIGN_SECRET"));
                        manager.create().deleteForumReply(manager.getQueryMap(), new CustomCallback<Result>() {
                            @Override
                            public void success(Result result, Response response) {
                                progressDialog.dismiss();
                                super.success(result, response);
                                // Only SUCCESS_CODE shows the success toast and posts
                                // DeleteForumReplyEvent with the reply id; other codes just close
                                // the progress dialog. This adapter does not remove the row
                                // itself; that is left to whoever receives the event.
                                if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                    DeleteForumReplyEvent event = new DeleteForumReplyEvent(forum.getId());
                                    EventBusHelper busHelper = new EventBusHelper();
                                    busHelper.post(event);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // On a network or conversion failure this closes the progress
                                // dialog and the panel, then shows the failure toast and logs the
                                // error.
                                super.failure(error);
                                progressDialog.dismiss();
                                holder.llMore.setVisibility(View.GONE);
                                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                Logger.e(error.toString());
                            }
                        });
                    }
                });
            }
        });

        // ListView may pass this same view back later as convertView for any position.
        return convertView;
    }

    /**
     * Empties forumViewModelMap; forumList and the isReply flag are left as they are.
     */
    public void reset() {
        forumViewModelMap.clear();
    }

    /**
     * Cached child views of one row, stored as the convertView tag. Which view llMore, llReply and
     * tvReport point to depends on the ownership check made on each bind.
     */
    final static class ViewHolder {
        LinearLayout llItemReply;
        ImageView ivPraise;
        ImageView ivHeader;
        LinearLayout llChat;
        /**
         * Null in a new holder until getView's ownership check assigns it; the recycle path relies
         * on the previous bind having set it.
         */
        LinearLayout llMore;
        LinearLayout llReply;
        TextView tvReport;
        TextView tvName;
        TextView tvTime;
        TextView tvLand;
        TextView tvContent;
        ImageView ivLand;
        TextView tvSource;
        TextView tvDelete;
        //image
        ImageView ivFirst;
        ImageView ivSecond;
        ImageView ivThird;
        //comment
        View bottomView;
        RelativeLayout rlComment;
        /**
         * Five comment slots follow, each with a name, a target name, a Message view for the first
         * eight characters and a Sub view for the rest, or for the whole text when the names are
         * long.
         */
        LinearLayout llFirst;
        TextView tvFirstUserName;
        TextView tvFirstToUserName;
        TextView tvFirstMessage;
        TextView tvFirstSub;

        LinearLayout llSecond;
        TextView tvSecondUserName;
        TextView tvSecondToUserName;
        TextView tvSecondMessage;
        TextView tvSecondSub;

        LinearLayout llThird;
        TextView tvThirdUserName;
        TextView tvThirdToUserName;
        TextView tvThirdMessage;
        TextView tvThirdSub;

        LinearLayout llFour;
        TextView tvFourUserName;
        TextView tvFourToUserName;
        TextView tvFourMessage;
        TextView tvFourSub;

        LinearLayout llFive;
        TextView tvFiveUserName;
        TextView tvFiveToUserName;
        TextView tvFiveMessage;
        TextView tvFiveSub;
        /**
         * Footer showing how many comments there are beyond the five slots.
         */
        TextView tvMore;

    }

}
