/*
 * Binds one NoticeForumReply record to the widgets of a forum reply row. Each setter reads one
 * field of the held record and either fills a widget or hides it, and several setters attach click
 * listeners that start other activities. setHead copies the poster's yulin, avatar and name into
 * fields, and its avatar listener reads those fields at tap time to build a ContactUser. setImage
 * parses the record's image JSON into imgUrlList, and every thumbnail listener passes that whole
 * list to ImagePreviewActivity along with the tapped index. setReply inflates one row per nested
 * comment and casts the context to NoticeForumDetailActivity when a name is tapped, so its context
 * must be that activity.
 */
package com.dalreza.client.view.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.ForumReplyActivity;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.activity.NoticeForumDetailActivity;
import com.dalreza.client.model.ForumComment;
import com.dalreza.client.model.NoticeForumReply;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeForumViewModel {

    /**
     * Every setter dereferences this record, so a null record fails on the first setter call.
     */
    public NoticeForumViewModel(NoticeForumReply noticeForum) {
        this.noticeForum = noticeForum;
    }

    /**
     * Original-image URLs in the same order as the record's image array. The list is rebuilt on
     * each setImage call, and the preview listeners read the field when tapped, so they always see
     * the list from the latest call.
     */
    private List<String> imgUrlList;

    /**
     * yulin, userImg and userName are written by setHead and read later by its avatar listener.
     * imgUrl holds the URL most recently parsed inside setImage's loop.
     */
    private String yulin = "", imgUrl , userName = "", userImg = "",hxKey="";

    private NoticeForumReply noticeForum;

    /**
     * An empty content string hides the view rather than showing blank text. Non-empty content
     * goes through SmileUtils so emoticon codes render as spans. A null content throws here.
     */
    public void setContent(Context context, TextView tvContent) {
        if (!noticeForum.getContent().equals("")) {
            Spannable span = SmileUtils.getSmiledText(context, noticeForum.getContent());
            tvContent.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }
    }

    public void setTime(TextView tvTime) {
        // createTime is taken as epoch milliseconds by the Date constructor and shown through
        // TimeUtil's relative-date format.
        tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(noticeForum.getCreateTime())));
    }

    public void setHead(final Context context, ImageView ivHead) {
        ImageUtil.loadCircleImage(context, noticeForum.getHeadImg(), ivHead);
        yulin = noticeForum.getYulin();
        userImg = noticeForum.getHeadImg();
        userName = noticeForum.getUserName();
        // The listener reads the instance fields when clicked, not when attached, so a later
        // setHead call on the same instance changes the user it opens.
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUser user = new ContactUser();
                user.setUserName(userName);
                user.setUserImg(userImg);
                user.setYulin(yulin);
                // The key is the lowercase MD5 hex of the yulin value with a fixed suffix
                // appended, the same derivation WeekendsConsultModel.setHeader uses.
                user.setHxKey(MD5Util.MD5(yulin + "yl").toLowerCase());
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
            }
        });

    }

    public void setName(TextView tvName) {
        tvName.setText(noticeForum.getUserName());
    }

    /**
     * The passed view must contain iv_first, iv_second and iv_third, because they are looked up by
     * those ids.
     */
    public void setImage(final Context context, final View view) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int dp = ViewUtil.dp2px(context, 22);
        try {
            // Display width in pixels less 22 dp converted to pixels.
            int itemWidth = (width - dp);
            imgUrlList = new ArrayList<>();
            // getImgs must be a JSON array string. If it fails to parse, control jumps to the
            // outer catch, so imgUrlList stays empty and no thumbnail is touched.
            JSONArray imgArr = new JSONArray(noticeForum.getImgs());
            int arrLenght=imgArr.length();
            for (int i = 0; i < imgArr.length(); i++) {
                JSONObject imgObj;
                // A failing entry is logged and the loop still appends imgUrl, which then still
                // holds the previous value. This keeps the list indices aligned with the array
                // positions the listeners send.
                try {
                    imgObj = new JSONObject(imgArr.get(i).toString());
                    imgUrl = (String) imgObj.get("originalImg");
                } catch (JSONException e) {
                    Logger.e(e.toString());
                }
                imgUrlList.add(imgUrl);
            }
            ImageView ivFirst = (ImageView) view.findViewById(R.id.iv_first);
            ImageView ivSecond = (ImageView) view.findViewById(R.id.iv_second);
            ImageView ivThird = (ImageView) view.findViewById(R.id.iv_third);
            // Only counts of one, two and three change visibility and listeners. Each listener
            // sends the position matching its slot (0, 1 or 2) as an index into imgUrlList.
            if(arrLenght>0) {
                if (arrLenght == 1) {
                    ivFirst.setVisibility(View.VISIBLE);
                    ivFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (java.io.Serializable) imgUrlList);
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    });
                    ivSecond.setVisibility(View.GONE);
                    ivThird.setVisibility(View.GONE);
                } else if (arrLenght == 2) {
                    ivFirst.setVisibility(View.VISIBLE);
                    ivFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (java.io.Serializable) imgUrlList);
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    });
                    ivSecond.setVisibility(View.VISIBLE);
                    ivSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (java.io.Serializable) imgUrlList);
                            intent.putExtra("position", 1);
                            context.startActivity(intent);
                        }
                    });
                    ivThird.setVisibility(View.GONE);
                } else if (arrLenght == 3) {
                    ivFirst.setVisibility(View.VISIBLE);
                    ivFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (java.io.Serializable) imgUrlList);
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    });
                    ivSecond.setVisibility(View.VISIBLE);
                    ivSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (java.io.Serializable) imgUrlList);
                            intent.putExtra("position", 1);
                            context.startActivity(intent);
                        }
                    });
                    ivThird.setVisibility(View.VISIBLE);
                    ivThird.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (java.io.Serializable) imgUrlList);
                            intent.putExtra("position", 2);
                            context.startActivity(intent);
                        }
                    });
                }
                // Loads at most the first three entries into the three slots, re-parsing each
                // entry. An entry without originalImg throws here and the outer catch stops the
                // remaining loads.
                for(int i = 0; i < arrLenght; i++) {
                    if (i == 0) {
                        new JSONObject(imgArr.get(i).toString());
                        ImageUtil.loadLocalImage(context, new JSONObject(imgArr.get(i).toString()).get("originalImg").toString(), ivFirst);
                    } else if (i == 1) {
                        new JSONObject(imgArr.get(i).toString());
                        ImageUtil.loadLocalImage(context, new JSONObject(imgArr.get(i).toString()).get("originalImg").toString(), ivSecond);
                    } else if (i == 2) {
                        new JSONObject(imgArr.get(i).toString());
                        ImageUtil.loadLocalImage(context, new JSONObject(imgArr.get(i).toString()).get("originalImg").toString(), ivThird);

                                      }
                }
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

    }

    public void setPraise(ImageView vPraise) {
        // The first of the four floor labels gets two_land, and the next three share three_land.
        // Any other label hides the badge, and a null floor throws.
        if (noticeForum.getFloor().equals("1楼")) {
            vPraise.setVisibility(View.VISIBLE);
            vPraise.setBackgroundResource(R.mipmap.two_land);
        } else if (noticeForum.getFloor().equals("2楼")) {
            vPraise.setVisibility(View.VISIBLE);
            vPraise.setBackgroundResource(R.mipmap.three_land);
        } else if (noticeForum.getFloor().equals("3楼")) {
            vPraise.setVisibility(View.VISIBLE);
            vPraise.setBackgroundResource(R.mipmap.three_land);
        } else if (noticeForum.getFloor().equals("4楼")) {
            vPraise.setVisibility(View.VISIBLE);
            vPraise.setBackgroundResource(R.mipmap.three_land);
        } else {
            vPraise.setVisibility(View.GONE);
        }

    }

    public void setLand(TextView tvLand) {
        tvLand.setText(noticeForum.getFloor());
    }



    /**
     * The comment field must be a JSON array string whose elements parse as ForumComment. An empty
     * array leaves view_bottom and ll_MoreReply as they were.
     */
    public void setReply(final Context context, View view,int anonymous) {
        try {
            JSONArray messageArr = new JSONArray(noticeForum.getComment());
            if (messageArr.length() > 0) {
                View vBottom = (View) view.findViewById(R.id.view_bottom);
                vBottom.setVisibility(View.VISIBLE);
                RelativeLayout mRlComment = (RelativeLayout) view.findViewById(R.id.rl_comment);
                mRlComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,ForumReplyActivity.class);
                   }
                });
                // Rows are only ever appended to ll_MoreReply, so binding the same view again adds
                // a second set unless the caller clears the container first.
                for (int i = 0, lenght = messageArr.length(); i < lenght; i++) {
                    final ForumComment message = JsonUtil.parse(messageArr.get(i).toString(), ForumComment.class);
                    if (i >= 0) {
                        LinearLayout llMoreReply = (LinearLayout) view.findViewById(R.id.ll_MoreReply);
                        View replyContent = LayoutInflater.from(context).inflate(R.layout.item_notice_forum_reply, null);
                        TextView tvFromName = (TextView) replyContent.findViewById(R.id.tv_name);
                        tvFromName.setText(message.getUserName());
                        TextView tvToName = (TextView) replyContent.findViewById(R.id.tv_to_user);
                        tvToName.setText(message.getToUserName());
                        // Both name listeners cast the context, so a context that is not a
                        // NoticeForumDetailActivity throws ClassCastException on tap rather than
                        // at bind time.
                        tvFromName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((NoticeForumDetailActivity) context).showEdit(message.getUserName(),message.getFromYulin());
                            }
                        });
                        tvToName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((NoticeForumDetailActivity) context).showEdit(message.getToUserName(),message.getToYulin());
                            }
                        });
                        TextView tvConent = (TextView) replyContent.findViewById(R.id.tv_content);
                        TextView tvSub = (TextView) replyContent.findViewById(R.id.tv_sub);
                        String con = message.getContent();
                        // If the two names total more than 16 characters, the whole content goes
                        // unsmiled into tv_sub and tv_content is hidden. Otherwise, content longer
                        // than 10 characters is split: a 14-character text puts characters 0 to 9
                        // in tv_content and the last 4 in tv_sub. Shorter content stays entirely
                        // in tv_content.
                        if(message.getUserName().length()+message.getToUserName().length()>16){
                            tvConent.setVisibility(View.GONE);
                            tvSub.setVisibility(View.VISIBLE);
                            tvSub.setText(message.getContent());
                        }else if (con.length() > 10) {
                                String conSub = con.substring(10);
                                Spannable spanConent = SmileUtils.getSmiledText(context, con.substring(0, 10));
                                tvConent.setText(spanConent, TextView.BufferType.SPANNABLE);
                              Spannable spanSub = SmileUtils.getSmiledText(context, conSub);
                              tvSub.setVisibility(View.VISIBLE);
                              tvSub.setText(spanSub, TextView.BufferType.SPANNABLE);
                            } else {
                                tvSub.setVisibility(View.GONE);
                                Spannable span = SmileUtils.getSmiledText(context, message.getContent());
                                tvConent.setText(span, TextView.BufferType.SPANNABLE);
                            }

                            llMoreReply.addView(replyContent);
                            llMoreReply.setVisibility(View.VISIBLE);
                        }
                    }
                }
        } catch (JSONException e) {
            Logger.e(e.toString());
        } catch (Exception mE) {
            Logger.e(mE.toString());
        }
    }

    public void setLandLabel(ImageView ivLandLabel){
        // The label shows only when host equals 1, and any other value hides it.
        if(noticeForum.getHost()==1){
            ivLandLabel.setVisibility(View.VISIBLE);
        }else{
            ivLandLabel.setVisibility(View.GONE);
        }
    }

    public void setSource(TextView tvSource) {
        // The source line shows the record's phone field.
        tvSource.setText(noticeForum.getPhone());
    }

}
