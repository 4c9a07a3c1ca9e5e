/*
 * Binds one Forum post onto the views of a list row: its text, time, author avatar and name, up to
 * three images, a floor badge, the original-poster label, the source text, and up to five inline
 * replies. Each setter reads from the Forum given to the constructor and writes straight into the
 * views the caller passes in, so the caller decides which parts are drawn and in what order.
 * setHead also copies the author's id, name and avatar into fields that its click listener reads
 * later, so that listener depends on setHead having run on this instance. Image and reply lists
 * arrive as JSON strings and are parsed again on each call, and parse errors are logged rather
 * than thrown.
 */
package com.dalreza.client.view.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.activity.BasicDocumentActivity;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.ForumReplyActivity;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.activity.LoginPageActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.model.Forum;
import com.dalreza.client.model.ForumComment;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.utils.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子ViewModel
 */
public class ForumViewModel {

    /**
     * The post being shown. Every setter reads from it, and setReply's click handlers pass it on
     * unchanged as the "forum" extra.
     */
    private Forum forum;
    /**
     * Original-image URLs taken from the post's imgs JSON and rebuilt on each setImage call. The
     * preview click listeners read this field when tapped, so they see the list stored by the
     * latest setImage call.
     */
    private List<String> imgUrlList;
    /**
     * Holds the URL read by the current pass of setImage's loop until it is added to imgUrlList.
     */
    private String imgUrl;

    /**
     * The three author fields are filled in setHead and read only when the avatar is tapped, to
     * build the ContactUser sent to the profile screen.
     */
    private String yulin = "";//主贴用户的yulin
    private String userName = "";//主贴用户的昵称
    private String userImg = "";//主贴用户的图像
    private String hxKey = "";

    public ForumViewModel(Forum forum) {
        this.forum = forum;
    }

    //帖子内容
    public void setContent(Context context, TextView textView) {
        // Empty content hides the text view instead of leaving a blank line. Otherwise the text
        // goes through SmileUtils.getSmiledText and is set as SPANNABLE so the returned spans are
        // kept.
        if (!forum.getContent().equals("")) {
            Spannable span = SmileUtils.getSmiledText(context, forum.getContent());
            textView.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    //帖子时间
    public void setTime(TextView textView) {
        // createTime goes into java.util.Date, which takes milliseconds since the epoch, and
        // TimeUtil.getRelativeDateUnYear formats it for display.
        textView.setText(TimeUtil.getRelativeDateUnYear(new Date(forum.getCreateTime())));
    }

    //发帖人的头像
    public void setHead(final Context context, ImageView imageview) {

        ImageUtil.loadCircleImage(context, forum.getHeadImg(), imageview);

        // These are stored before the listener is attached because the anonymous listener reads
        // them when tapped, not when it is created.
        yulin = forum.getYulin();
        userImg = forum.getHeadImg();
        userName = forum.getUserName();

        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first match. With no stored token the
                // user is sent to login. An empty "usericon", or one equal to the stored "img"
                // value, sends the user to BasicDocumentActivity. Only a logged-in user whose
                // "usericon" is set and differs from "img" reaches the author's detail page.
                if (SharedPreferencesManager.getInstance().getString("token").equals("")) {
                    Toast.makeText(context, "亲！您还没登录哦！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginPageActivity.class);
                    context.startActivity(intent);
                } else if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
                    Toast.makeText(context, "您的信息未填写完整哦！！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, BasicDocumentActivity.class);
                    context.startActivity(intent);
                } else if (SharedPreferencesManager.getInstance().getString("usericon").equals(SharedPreferencesManager.getInstance().getString("img"))) {
                    Toast.makeText(context, "您的头像未设置哦！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, BasicDocumentActivity.class);
                    context.startActivity(intent);
                } else {
                    // Builds the author as a ContactUser from the copied fields. hxKey is the MD5
                    // of yulin with "yl" appended, lowercased, so a yulin of "abc" is hashed as
                    // "abcyl".
                    ContactUser user = new ContactUser();
                    user.setUserName(userName);
                    user.setUserImg(userImg);
                    user.setYulin(yulin);
                    user.setHxKey(MD5Util.MD5(yulin + "yl").toLowerCase());

                    Bundle bundle = new Bundle();
                    // DetailedInformActivity receives the author under the bundle key "user", so
                    // ContactUser must stay Serializable.
                    bundle.putSerializable("user", user);
                    ActivityUtil.gotoActivityWithBundle(context,
                            DetailedInformActivity.class, bundle);
                }
            }
        });


    }

    //发帖人名字
    public void setName(TextView textView) {
        textView.setText(forum.getUserName());
    }

    //设置帖子图片
    public void setImage(final Context context, View view) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int DP5 = ViewUtil.dp2px(context, 22);//dp与px的转化
        try {

            int px = width - DP5;

            imgUrlList = new ArrayList<>();

            int length;

            // forum.getImgs() must be a JSON array string. A malformed string throws
            // JSONException, which is caught at the end of the method, so no image view is
            // changed.
            final JSONArray imgsArray = new JSONArray(forum.getImgs());

            length = imgsArray.length();

            //获取帖子中所有图片的链接
            for (int i = 0; i < imgsArray.length(); i++) {
                try {
                    JSONObject jsonObject = new JSONObject(imgsArray.get(i).toString());
                    imgUrl = (String) jsonObject.get("originalImg");
                } catch (JSONException e) {
                    Logger.e(e.toString());
                }
                imgUrlList.add(imgUrl);
            }

            // The row has exactly three image slots, so at most three pictures are shown however
            // many the post has.
            ImageView iv_first = (ImageView) view.findViewById(R.id.iv_first);
            ImageView iv_second = (ImageView) view.findViewById(R.id.iv_second);
            ImageView iv_third = (ImageView) view.findViewById(R.id.iv_third);

            //根据图片数量显示，图片监听进入大图显示
            if (length > 0) {
                if (length == 1) {
                    iv_first.setVisibility(View.VISIBLE);
                    iv_first.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            // The cast to Serializable works because imgUrlList was created as an
                            // ArrayList, which implements Serializable.
                            intent.putExtra("image", (Serializable) imgUrlList);
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    });
                    iv_second.setVisibility(View.GONE);
                    iv_third.setVisibility(View.GONE);
                } else if (length == 2) {
                    iv_first.setVisibility(View.VISIBLE);
                    iv_first.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (Serializable) imgUrlList);
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    });
                    iv_second.setVisibility(View.VISIBLE);
                    iv_second.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (Serializable) imgUrlList);
                            intent.putExtra("position", 1);
                            context.startActivity(intent);
                        }
                    });
                    iv_third.setVisibility(View.GONE);
                } else if (length == 3) {
                    iv_first.setVisibility(View.VISIBLE);
                    iv_first.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (Serializable) imgUrlList);
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    });
                    iv_second.setVisibility(View.VISIBLE);
                    iv_second.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (Serializable) imgUrlList);
                            intent.putExtra("position", 1);
                            context.startActivity(intent);
                        }
                    });
                    iv_third.setVisibility(View.VISIBLE);
                    iv_third.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (Serializable) imgUrlList);
                            intent.putExtra("position", 2);
                            context.startActivity(intent);
                        }
                    });
                }

                // Loading is separate from the visibility branches. Indices 0, 1 and 2 load their
                // "originalImg" into the first, second and third slot through
                // ImageUtil.loadLocalImage. Higher indices match no branch, so a fourth image is
                // never drawn.
                for (int i = 0; i < length; i++) {
                    if (i == 0) {
                        new JSONObject(imgsArray.get(i).toString());
                        ImageUtil.loadLocalImage(context,
                                new JSONObject(imgsArray.get(i).toString()).
                                        get("originalImg").toString(), iv_first);
                    } else if (i == 1) {
                        new JSONObject(imgsArray.get(i).toString());
                        ImageUtil.loadLocalImage(context,
                                new JSONObject(imgsArray.get(i).toString()).
                                        get("originalImg").toString(), iv_second);
                    } else if (i == 2) {
                        new JSONObject(imgsArray.get(i).toString());
                        ImageUtil.loadLocalImage(context,
                                new JSONObject(imgsArray.get(i).toString()).
                                        get("originalImg").toString(), iv_third);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
    }

    //根据楼层设置图标
    public void setPraise(ImageView imageView) {

        // The floor is compared as an exact string. "1楼" gets the two_land background, "2楼" to
        // "4楼" get three_land, and any other value, such as "5楼", hides the icon.
        if (forum.getFloor().equals("1楼")) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.mipmap.two_land);
        } else if (forum.getFloor().equals("2楼")) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.mipmap.three_land);
        } else if (forum.getFloor().equals("3楼")) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.mipmap.three_land);
        } else if (forum.getFloor().equals("4楼")) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.mipmap.three_land);
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    //设置楼层文字
    public void setLand(TextView textView) {
        // Shows the floor string exactly as stored, the same value setPraise compares against.
        textView.setText(forum.getFloor());
    }

    //设置回复
    public void setReply(final Context context, View view, int position) {

        // getFrmList() must be a JSON array of reply objects. An empty array leaves the reply area
        // untouched. A JSONException, or any other exception raised while filling rows, is logged,
        // so rows filled before it keep their values and later rows are not set.
        try {
            //回复数量
            final JSONArray frmCommentsList = new JSONArray(forum.getFrmList());
            if (frmCommentsList.length() > 0) {

                // The bottom reply section is made visible only when there is at least one reply.
                View replyView = view.findViewById(R.id.view_bottom);
                replyView.setVisibility(View.VISIBLE);

                RelativeLayout rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);

                // This click checks only the profile state (empty "usericon", or "usericon" equal
                // to "img") and not the login token that setHead checks. When both checks pass it
                // opens ForumReplyActivity with the whole post.
                rl_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
                            Toast.makeText(context, "您的信息未填写完整哦！！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, BasicDocumentActivity.class);
                            context.startActivity(intent);
                        } else if (SharedPreferencesManager.getInstance().getString("usericon").equals(SharedPreferencesManager.getInstance().getString("img"))) {
                            Toast.makeText(context, "您的头像未设置哦！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, BasicDocumentActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ForumReplyActivity.class);
                            intent.putExtra("forum", forum);
                            context.startActivity(intent);
                        }
                    }
                });

                int replyCount = frmCommentsList.length();

                // Each reply is parsed into a ForumComment with JsonUtil. Indices 0 to 4 fill five
                // fixed rows, and the fifth row always ends the loop with a break, so at most five
                // replies are drawn.
                for (int i = 0; i < replyCount; i++) {

                    ForumComment comment = JsonUtil.parse(
                            frmCommentsList.get(i).toString(),
                            ForumComment.class);

                    if (i == 0) {
                        LinearLayout ll_comment_first = (LinearLayout) view.
                                findViewById(R.id.ll_comment_first);
                        ll_comment_first.setVisibility(View.VISIBLE);

                        TextView tv_first_name = (TextView) view.
                                findViewById(R.id.tv_first_name);
                        tv_first_name.setText(comment.getUserName());

                        TextView tv_first_to_user = (TextView) view.
                                findViewById(R.id.tv_first_to_user);
                        tv_first_to_user.setText(comment.getToUserName());

                        /**
                         * 回复人与被回复人名字长度之和大于13时只显示第二行，
                         * 否则内容超过8个字时前8个字显示在中间，其余显示在第二行
                         */
                        TextView tv_first_content = (TextView) view.
                                findViewById(R.id.tv_first_content);
                        String frmContent = comment.getContent();

                        TextView tv_first_show = (TextView) view.
                                findViewById(R.id.tv_first_sub);
                        // For example, names "Alice" and "Bob" total 8 characters, which is not
                        // over 13. Content "abcdefghij" (10 characters) then puts "abcdefgh" in
                        // tv_first_content and "ij" in tv_first_sub, while content "hi" stays
                        // whole and tv_first_sub is hidden. Names totalling 14 hide
                        // tv_first_content and put all the content in tv_first_sub.
                        if ((comment.getUserName().length() + comment.getToUserName().length()) > 13) {
                            tv_first_content.setVisibility(View.GONE);
                            tv_first_show.setVisibility(View.VISIBLE);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment.getContent());
                            tv_first_show.setText(span1, TextView.BufferType.SPANNABLE);
                        } else if (frmContent.length() > 8) {
                            // substring(8, length) is the tail for the second line and
                            // substring(0, 8) is the head. Each half goes through SmileUtils on
                            // its own.
                            String comment1 = frmContent.substring(8, frmContent.length());
                            String comment2 = frmContent.substring(0, 8);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment2);
                            tv_first_content.setText(span1, TextView.BufferType.SPANNABLE);
                            Spannable span2 = SmileUtils.getSmiledText(context, comment1);
                            tv_first_show.setVisibility(View.VISIBLE);
                            tv_first_show.setText(span2, TextView.BufferType.SPANNABLE);
                        } else {
                            tv_first_show.setVisibility(View.GONE);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment.getContent());
                            tv_first_content.setText(span1, TextView.BufferType.SPANNABLE);
                        }

                    } else if (i == 1) {
                        // The second row repeats the first row's name-length and 8-character rule
                        // with its own views.
                        LinearLayout ll_other_1 = (LinearLayout) view.
                                findViewById(R.id.ll_comment_second);
                        ll_other_1.setVisibility(View.VISIBLE);

                        TextView tv_second_name = (TextView) view.
                                findViewById(R.id.tv_second_name);
                        tv_second_name.setText(comment.getUserName());

                        TextView tv_second_to_user = (TextView) view.
                                findViewById(R.id.tv_second_to_user);
                        tv_second_to_user.setText(comment.getToUserName());

                        TextView tv_second_content = (TextView) view.
                                findViewById(R.id.tv_second_content);
                        String frmContent = comment.getContent();
                        TextView tv_second_show = (TextView) view.
                                findViewById(R.id.tv_second_sub);
                        if ((comment.getUserName().length() + comment.getToUserName().length()) > 13) {
                            tv_second_content.setVisibility(View.GONE);
                            tv_second_show.setVisibility(View.VISIBLE);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment.getContent());
                            tv_second_show.setText(span1, TextView.BufferType.SPANNABLE);
                        } else if ((frmContent.length()) > 8) {
                            String comment1 = frmContent.substring(8, frmContent.length());
                            String comment2 = frmContent.substring(0, 8);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment2);
                            tv_second_content.setText(span1, TextView.BufferType.SPANNABLE);
                            Spannable span2 = SmileUtils.getSmiledText(context, comment1);
                            tv_second_show.setVisibility(View.VISIBLE);
                            tv_second_show.setText(span2, TextView.BufferType.SPANNABLE);
                        } else {
                            tv_second_show.setVisibility(View.GONE);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment.getContent());
                            tv_second_content.setText(span1, TextView.BufferType.SPANNABLE);
                        }
                    } else if (i == 2) {
                        // The third row applies the same rule to its own views.
                        LinearLayout ll_other_2 = (LinearLayout) view.
                                findViewById(R.id.ll_comment_third);
                        ll_other_2.setVisibility(View.VISIBLE);

                        TextView tv_third_name = (TextView) view.
                                findViewById(R.id.tv_third_name);
                        tv_third_name.setText(comment.getUserName());

                        TextView tv_third_to_user = (TextView) view.
                                findViewById(R.id.tv_third_to_user);
                        tv_third_to_user.setText(comment.getToUserName());

                        TextView tv_third_content = (TextView) view.
                                findViewById(R.id.tv_third_content);
                        String frmContent = comment.getContent();
                        TextView tv_third_show = (TextView) view.
                                findViewById(R.id.tv_third_sub);
                        if ((comment.getUserName().length() + comment.getToUserName().length()) > 13) {
                            tv_third_content.setVisibility(View.GONE);
                            tv_third_show.setVisibility(View.VISIBLE);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment.getContent());
                            tv_third_show.setText(span1, TextView.BufferType.SPANNABLE);
                        } else if (frmContent.length() > 8) {
                            String comment1 = frmContent.substring(8, frmContent.length());
                            String comment2 = frmContent.substring(0, 8);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment2);
                            tv_third_content.setText(span1, TextView.BufferType.SPANNABLE);
                            Spannable span2 = SmileUtils.getSmiledText(context, comment1);
                            tv_third_show.setVisibility(View.VISIBLE);
                            tv_third_show.setText(span2, TextView.BufferType.SPANNABLE);
                        } else {
                            tv_third_show.setVisibility(View.GONE);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment.getContent());
                            tv_third_content.setText(span1, TextView.BufferType.SPANNABLE);
                        }
                    } else if (i == 3) {
                        // The fourth row applies the same rule to its own views.
                        LinearLayout ll_other_3 = (LinearLayout) view.
                                findViewById(R.id.ll_comment_four);
                        ll_other_3.setVisibility(View.VISIBLE);

                        TextView tv_four_name = (TextView) view.
                                findViewById(R.id.tv_four_name);
                        tv_four_name.setText(comment.getUserName());

                        TextView tv_four_to_user = (TextView) view.
                                findViewById(R.id.tv_four_to_user);
                        tv_four_to_user.setText(comment.getToUserName());

                        TextView tv_four_content = (TextView) view.
                                findViewById(R.id.tv_four_content);
                        String frmContent = comment.getContent();
                        TextView tv_four_show = (TextView) view.
                                findViewById(R.id.tv_four_sub);
                        if ((comment.getUserName().length() + comment.getToUserName().length()) > 13) {
                            tv_four_content.setVisibility(View.GONE);
                            tv_four_show.setVisibility(View.VISIBLE);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment.getContent());
                            tv_four_show.setText(span1, TextView.BufferType.SPANNABLE);
                        } else if (frmContent.length() > 8) {
                            String comment1 = frmContent.substring(8, frmContent.length());
                            String comment2 = frmContent.substring(0, 8);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment2);
                            tv_four_content.setText(span1, TextView.BufferType.SPANNABLE);
                            Spannable span2 = SmileUtils.getSmiledText(context, comment1);
                            tv_four_show.setVisibility(View.VISIBLE);
                            tv_four_show.setText(span2, TextView.BufferType.SPANNABLE);
                        } else {
                            tv_four_show.setVisibility(View.GONE);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment.getContent());
                            tv_four_content.setText(span1, TextView.BufferType.SPANNABLE);
                        }
                    } else if (i == 4) {
                        // The fifth row applies the same rule. It is the last slot, so both of its
                        // paths break out of the loop.
                        LinearLayout ll_other_4 = (LinearLayout) view.
                                findViewById(R.id.ll_comment_five);
                        ll_other_4.setVisibility(View.VISIBLE);

                        TextView tv_five_name = (TextView) view.
                                findViewById(R.id.tv_five_name);
                        tv_five_name.setText(comment.getUserName());

                        TextView tv_five_to_user = (TextView) view.
                                findViewById(R.id.tv_five_to_user);
                        tv_five_to_user.setText(comment.getToUserName());

                        TextView tv_five_content = (TextView) view.
                                findViewById(R.id.tv_five_content);
                        String frmContent = comment.getContent();
                        TextView tv_five_show = (TextView) view.
                                findViewById(R.id.tv_five_sub);
                        if ((comment.getUserName().length() + comment.getToUserName().length()) > 13) {
                            tv_five_content.setVisibility(View.GONE);
                            tv_five_show.setVisibility(View.VISIBLE);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment.getContent());
                            tv_five_show.setText(span1, TextView.BufferType.SPANNABLE);
                            // With long names this break leaves the loop right after the fifth row
                            // is filled, as the break below does for the other paths.
                            break;
                        }
                        if (frmContent.length() > 8) {
                            String comment1 = frmContent.substring(8, frmContent.length());
                            String comment2 = frmContent.substring(0, 8);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment2);
                            tv_five_content.setText(span1, TextView.BufferType.SPANNABLE);
                            Spannable span2 = SmileUtils.getSmiledText(context, comment1);
                            tv_five_show.setVisibility(View.VISIBLE);
                            tv_five_show.setText(span2, TextView.BufferType.SPANNABLE);
                        } else {
                            tv_five_show.setVisibility(View.GONE);
                            Spannable span1 = SmileUtils.getSmiledText(context, comment.getContent());
                            tv_five_content.setText(span1, TextView.BufferType.SPANNABLE);
                        }
                        break;
                    }
                }

                // The "more" link is made visible only when there are more than five replies. It
                // shows the number left out: 8 replies give "更多3条评论". Its click listener is
                // attached whenever any reply exists and opens ForumReplyActivity with the post,
                // without the profile checks used by rl_comment.
                TextView textView = (TextView) view.findViewById(R.id.tv_more_reply);
                if (frmCommentsList.length() > 5) {
                    textView.setVisibility(View.VISIBLE);
                    int i = frmCommentsList.length()-5;
                    textView.setText("更多" + i +"条评论");
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ForumReplyActivity.class);
                        intent.putExtra("forum", forum);
                        context.startActivity(intent);
                    }
                });
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    //设置楼主标记
    public void setLandLabel(ImageView imageView) {
        // Shows the original-poster label when the post's host name equals this post's yulin, and
        // hides it otherwise.
        if (forum.getHostName().equals(forum.getYulin())) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    //设置来源
    public void setSource(TextView tv_source) {
        // The source line shows the post's phone field as it is.
        tv_source.setText(forum.getPhone());
    }



}
