/*
 * Binds each Forum to one card row of a list: fillData looks up the card's views by id and hands
 * them to three helpers that fill in the title and trimmed content with emoticons, up to three
 * image thumbnails, and the section name, relative time and reply count. The images come from a
 * JSON array held in the forum, whose originalImg fields become one URL list shared by all
 * thumbnail click handlers. Tapping the card opens ForumDetailActivity with the forum as an extra.
 * Tapping a thumbnail opens ImagePreviewActivity with the full URL list and that thumbnail's
 * index.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.ForumDetailActivity;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.model.Forum;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.widget.RippleView;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAAdapterViewAdapter;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAViewHolderHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛adapter
 */
public class ForumChoiceAdapter extends BGAAdapterViewAdapter<Forum> {


    /**
     * Context given to the constructor, used to start activities from click handlers and passed to
     * the image and emoticon helpers.
     */
    private Context mContext;

    public ForumChoiceAdapter(Context context) {
        // Every row is inflated from the item_card layout, so each id looked up in fillData must
        // exist in that layout.
        super(context, R.layout.item_card);
        this.mContext = context;
    }

    /**
     * Row views can be reused for other positions, so every non-empty image case sets the
     * visibility of all three thumbnails, and each call replaces the card's click listener with
     * one bound to the current forum.
     */
    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final Forum forum) {
        RippleView rvItem = viewHolderHelper.getView(R.id.rv_card);

        ImageView ivTitleLeft = viewHolderHelper.getView(R.id.iv_care_color);
        ImageView ivCareHot = viewHolderHelper.getView(R.id.iv_care_hot);
        TextView tvTitle = viewHolderHelper.getView(R.id.tv_title);
        TextView tvContent = viewHolderHelper.getView(R.id.tv_content);

        LinearLayout llShowImg = viewHolderHelper.getView(R.id.ll_photo_show);
        ImageView ivFirst = viewHolderHelper.getView(R.id.iv_photo_one);
        ImageView ivSecond = viewHolderHelper.getView(R.id.iv_photo_second);
        ImageView ivThird = viewHolderHelper.getView(R.id.iv_photo_three);

        LinearLayout llImgCount = viewHolderHelper.getView(R.id.ll_numble);
        TextView tvImgCount = viewHolderHelper.getView(R.id.tv_photonumble);

        TextView tvName = viewHolderHelper.getView(R.id.tv_userName);
        TextView tvTime = viewHolderHelper.getView(R.id.tv_time);
        TextView tvReplyCount = viewHolderHelper.getView(R.id.tv_numble);


        setTitleAndContent(forum, mContext, tvTitle, tvContent);  //设置标题和内容
        setForumImg(forum, mContext, llShowImg, ivFirst, ivSecond, ivThird, llImgCount, tvImgCount);    //设置图片部分
        setOther(forum, ivTitleLeft, tvName, tvTime, tvReplyCount); //设置其他


        // The detail screen opens only after the ripple animation completes, not on the raw tap;
        // forum is final so the anonymous listener can capture it.
        rvItem.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(mContext, ForumDetailActivity.class);
                intent.putExtra("forum", forum);  //传帖子
                mContext.startActivity(intent);
            }
        });
    }


    //设置标题和内容
    private void setTitleAndContent(Forum forum, Context context, TextView tvTitle, TextView tvContent) {
        // The title goes through SmileUtils so emoticon codes in the text are rendered as image
        // spans.
        Spannable span = SmileUtils.getSmiledText(context, forum.getTitle());     //设置表情和标题
        tvTitle.setText(span, TextView.BufferType.SPANNABLE);

        String content = forum.getContent();
        try {
            // The stored text_end setting caps the preview length: if the content is longer, only
            // its first text_end minus 15 characters are kept, followed by "...". For example,
            // with text_end 100 and 150 characters of content, 85 characters plus "..." are shown.
            if (forum.getContent().length() > SharedPreferencesManager.getInstance().getInt("text_end")) {
                content = forum.getContent().substring(0, SharedPreferencesManager.getInstance().getInt("text_end") - 15) + "...";
            }
        } catch (Exception e) {
            // If the check or the cut throws, the stack trace is printed and the full, untrimmed
            // content is shown.
            e.printStackTrace();
        }
        Spannable spanText = SmileUtils.getSmiledText(context, content);
        tvContent.setText(spanText, TextView.BufferType.SPANNABLE);


    }


    //设置图片部分
    private void setForumImg(final Forum forum, final Context context, LinearLayout llShowImg, ImageView ivFir, ImageView ivSec, ImageView ivThr, LinearLayout llImgCount, TextView tvImgCount) {
        // Final so the thumbnail click listeners can capture it, and each listener sends this same
        // list to the preview screen.
        final List<String> imgUrl = new ArrayList<>();
        JSONArray imageArr = null;
        String url = "";
        try {
            // getImgs is parsed as JSON array text. On a parse error the error is logged and
            // imageArr stays null.
            imageArr = new JSONArray(forum.getImgs());
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        // unparsable image data is treated as no images
        int size = imageArr == null ? 0 : imageArr.length();
        // Each array element is turned back into text and parsed as a JSONObject, and its
        // originalImg value is cast to String.
        for (int i = 0; i < size; i++) {
            try {
                url = (String) new JSONObject(imageArr.get(i).toString()).get("originalImg");
            } catch (JSONException e) {
                Logger.e(e.toString());
            }
            imgUrl.add(url);
        }

        // The count label appears only from three images up and shows the full total, not the
        // three shown. For example, five images display "共5张".
        if (size >= 3) {
            llImgCount.setVisibility(View.VISIBLE);
            tvImgCount.setText("共" + size + "张");
        } else {
            llImgCount.setVisibility(View.GONE);
        }


        // With no images, the whole thumbnail strip is hidden, and its three image views are left
        // as they were.
        if (size == 0) {
            llShowImg.setVisibility(View.GONE);
        } else if (size == 1) {
            llShowImg.setVisibility(View.VISIBLE);
            ivFir.setVisibility(View.VISIBLE);

            ImageUtil.loadAnimationImage(context, imgUrl.get(0).toString(), ivFir);
            ivSec.setVisibility(View.GONE);
            ivThr.setVisibility(View.GONE);

            ivFir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳到大图界面
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    // ArrayList is Serializable, so the cast picks the putExtra overload for
                    // Serializable values. The extra holds the whole list, and position marks
                    // which image to open first.
                    intent.putExtra("image", (java.io.Serializable) imgUrl);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });

        } else if (size == 2) {
            llShowImg.setVisibility(View.VISIBLE);
            ivFir.setVisibility(View.VISIBLE);
            ivSec.setVisibility(View.VISIBLE);

            ImageUtil.loadAnimationImage(context, imgUrl.get(0).toString(), ivFir);
            ImageUtil.loadAnimationImage(context, imgUrl.get(1).toString(), ivSec);

            ivThr.setVisibility(View.GONE);

            ivFir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳到大图界面
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (java.io.Serializable) imgUrl);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });

            ivSec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳到大图界面
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (java.io.Serializable) imgUrl);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });

        } else if (size >= 3) {
            llShowImg.setVisibility(View.VISIBLE);
            ivFir.setVisibility(View.VISIBLE);
            ivSec.setVisibility(View.VISIBLE);
            ivThr.setVisibility(View.VISIBLE);

            ImageUtil.loadAnimationImage(context, imgUrl.get(0).toString(), ivFir);
            ImageUtil.loadAnimationImage(context, imgUrl.get(1).toString(), ivSec);
            ImageUtil.loadAnimationImage(context, imgUrl.get(2).toString(), ivThr);

            ivFir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳到大图界面
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (java.io.Serializable) imgUrl);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            ivSec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳到大图界面
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (java.io.Serializable) imgUrl);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });
            ivThr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳到大图界面
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (java.io.Serializable) imgUrl);
                    intent.putExtra("position", 2);
                    context.startActivity(intent);
                }
            });

        }


    }


    //设置其他
    private void setOther(Forum forum, ImageView ivColor, TextView tvName, TextView tvTime, TextView tvReplyCount) {
        // forumType codes 10 to 15 each map to a fixed section name shown in tvName. For any other
        // code, tvName keeps whatever text it already had.
        int forumType = forum.getForumType();
        if (forumType == 10) {
            tvName.setText("你的月亮我的心");
        } else if (forumType == 11) {
            tvName.setText("恋爱羞羞事");
        } else if (forumType == 12) {
            tvName.setText("约会必杀技");
        } else if (forumType == 13) {
            tvName.setText("主要看颜值");
        } else if (forumType == 14) {
            tvName.setText("恋爱直播间");
        } else if (forumType == 15) {
            tvName.setText("单身福利");
        }


        // createTime is passed to Date(long), which reads it as milliseconds since the epoch, and
        // TimeUtil turns it into a relative date string.
        tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(forum.getCreateTime())));

        // Appending an empty string makes the count a String, so setText takes it as text rather
        // than through the int overload, which would look it up as a resource id.
        tvReplyCount.setText(forum.getReplyTimes() + "");

    }


}
