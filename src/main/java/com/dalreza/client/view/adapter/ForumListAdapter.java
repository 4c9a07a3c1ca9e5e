/*
 * Binds Forum items into the card rows of a refreshable list. fillData fills each row through
 * three helpers: title and truncated content with smiley spans, up to three thumbnails with an
 * image count, and author, relative time and reply count. Click handlers are reattached on every
 * bind, so a recycled row opens the detail screen for its current forum and the preview for its
 * current image list. The truncation limit comes from the "text_end" integer preference, which is
 * read on every bind.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumListAdapter extends BGAAdapterViewAdapter<Forum> {
    /**
     * Used to start activities and to read colour resources; the same context also goes to the
     * superclass together with the card layout.
     */
    private Context mContext;

    public ForumListAdapter(Context context) {
        super(context, R.layout.item_card);
        mContext = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final Forum forum) {
        // Views are looked up again on every bind, and the helpers below reset the texts and image
        // visibility they handle, so a recycled row shows nothing left over from the forum it held
        // before.
        RippleView rvItem = viewHolderHelper.getView(R.id.rv_card);
        LinearLayout llDelete = viewHolderHelper.getView(R.id.ll_delete);
        ImageView ivTitleLeft = viewHolderHelper.getView(R.id.iv_care_color);
        ImageView imageView = viewHolderHelper.getView(R.id.iv_care_hot);
        TextView tv_title = viewHolderHelper.getView(R.id.tv_title);
        TextView tv_content = viewHolderHelper.getView(R.id.tv_content);
        LinearLayout ll_photo = viewHolderHelper.getView(R.id.ll_photo_show);
        ImageView iv_photo_one = viewHolderHelper.getView(R.id.iv_photo_one);
        ImageView iv_photo_second = viewHolderHelper.getView(R.id.iv_photo_second);
        ImageView iv_photo_three = viewHolderHelper.getView(R.id.iv_photo_three);
        LinearLayout ll_numble = viewHolderHelper.getView(R.id.ll_numble);
        TextView tv_photonumble = viewHolderHelper.getView(R.id.tv_photonumble);
        TextView tv_userName = viewHolderHelper.getView(R.id.tv_userName);
        TextView tv_time = viewHolderHelper.getView(R.id.tv_time);
        TextView tv_numble = viewHolderHelper.getView(R.id.tv_numble);
        setTitleAndContent(forum, mContext, tv_title, tv_content);
        setForumImg(forum, mContext, ll_photo, iv_photo_one, iv_photo_second, iv_photo_three, ll_numble, tv_photonumble);
        setOther(forum, ivTitleLeft, tv_userName, tv_time, tv_numble);
        // A listener is set on every bind and captures the final forum, so a click opens
        // ForumDetailActivity with the forum this row now shows, under the "forum" extra.
        rvItem.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(mContext, ForumDetailActivity.class);
                intent.putExtra("forum", forum);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 设置标题和内容
     *
     * @param forum       原始数据
     * @param mContext    上下文
     * @param tv_title    标题布局
     * @param tv_content  内容布局
     */
    private void setTitleAndContent(Forum forum, Context mContext, TextView tv_title, TextView tv_content) {
        // The title is turned into a spannable in which SmileUtils replaces smiley codes, and it
        // is set as SPANNABLE so those spans are kept.
        Spannable span = SmileUtils.getSmiledText(mContext, forum.getTitle());
        tv_title.setText(span, TextView.BufferType.SPANNABLE);
        String content = forum.getContent();
        try {
            // Content longer than the "text_end" preference is cut to text_end - 15 characters
            // plus "...". With text_end 100 and a 120-character post, characters 0 to 84 are kept.
            // Any exception here, such as a negative end index when text_end is below 15, is only
            // printed and leaves the full content shown.
            if (forum.getContent().length() > SharedPreferencesManager.getInstance().getInt("text_end")) {
                content = forum.getContent().substring(0, SharedPreferencesManager.getInstance().getInt("text_end") - 15) + "...";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Spannable spanText = SmileUtils.getSmiledText(mContext, content);
        tv_content.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    /**
     * 设置帖子图片
     *
     * @param forum           原始数据
     * @param mContext        上下文
     * @param ll_photo        图片布局
     * @param iv_photo_one    图片1
     * @param iv_photo_second 图片2
     * @param iv_photo_three  图片3
     * @param ll_numble       数量布局
     * @param tv_photonumble  数量数值
     */
    private void setForumImg(Forum forum, final Context mContext, LinearLayout ll_photo, ImageView iv_photo_one,
                             ImageView iv_photo_second, ImageView iv_photo_three,
                             LinearLayout ll_numble, TextView tv_photonumble) {
        // Final because the click listeners below capture it; the preview always gets the whole
        // list, even when more than three images exist.
        final List<String> imgUrl = new ArrayList<String>();  // 图片url
        String url = "";
        JSONArray imageArr = new JSONArray();

        try {
            // getImgs() is parsed as a JSON array string; if parsing fails, the error is logged
            // and the empty array keeps size at 0, which hides the photo row.
            imageArr = new JSONArray(forum.getImgs());
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        int size = imageArr.length();
        for (int i = 0; i < imageArr.length(); i++) {
            try {
                // Each element is re-parsed as a JSON object and its "originalImg" string is
                // taken. One entry is added per element, so list indexes match the preview
                // positions used below.
                url = (String) new JSONObject(imageArr.get(i).toString()).get("originalImg");
            } catch (JSONException e) {
                Logger.e(e.toString());
            }
            imgUrl.add(url);
        }

        // 设置图片和数量
        if (size >= 3) {
            ll_numble.setVisibility(View.VISIBLE);
            tv_photonumble.setText("共" + size + "张");
        } else {
            ll_numble.setVisibility(View.GONE);
        }
        // Each branch sets the visibility of every thumbnail it uses, because the row may be
        // recycled from a forum with a different number of images.
        if (size == 0) {
            ll_photo.setVisibility(View.GONE);
        } else if (size == 1) {
            ll_photo.setVisibility(View.VISIBLE);
            iv_photo_one.setVisibility(View.VISIBLE);
            ImageUtil.loadAnimationImage(mContext, imgUrl.get(0).toString(), iv_photo_one);
            iv_photo_second.setVisibility(View.GONE);
            iv_photo_three.setVisibility(View.GONE);
            // Each thumbnail opens ImagePreviewActivity with the whole URL ArrayList as a
            // Serializable under "image", and with its own index under "position".
            iv_photo_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imgUrl);
                    intent.putExtra("position", 0);
                    mContext.startActivity(intent);
                }
            });
        } else if (size == 2) {
            ll_photo.setVisibility(View.VISIBLE);
            iv_photo_one.setVisibility(View.VISIBLE);
            iv_photo_second.setVisibility(View.VISIBLE);
            ImageUtil.loadAnimationImage(mContext, imgUrl.get(0).toString(), iv_photo_one);
            ImageUtil.loadAnimationImage(mContext, imgUrl.get(1).toString(), iv_photo_second);
            iv_photo_three.setVisibility(View.GONE);
            iv_photo_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imgUrl);
                    intent.putExtra("position", 0);
                    mContext.startActivity(intent);
                }
            });
            iv_photo_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imgUrl);
                    intent.putExtra("position", 1);
                    mContext.startActivity(intent);
                }
            });
        } else if (size >= 3) {
            ll_photo.setVisibility(View.VISIBLE);
            iv_photo_one.setVisibility(View.VISIBLE);
            iv_photo_second.setVisibility(View.VISIBLE);
            iv_photo_three.setVisibility(View.VISIBLE);
            // Only indexes 0 to 2 are loaded here; any further images can be reached only by
            // swiping inside the preview.
            ImageUtil.loadAnimationImage(mContext, imgUrl.get(0).toString(), iv_photo_one);
            ImageUtil.loadAnimationImage(mContext, imgUrl.get(1).toString(), iv_photo_second);
            ImageUtil.loadAnimationImage(mContext, imgUrl.get(2).toString(), iv_photo_three);

            iv_photo_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imgUrl);
                    intent.putExtra("position", 0);
                    mContext.startActivity(intent);
                }
            });

            iv_photo_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imgUrl);
                    intent.putExtra("position", 1);
                    mContext.startActivity(intent);
                }
            });

            iv_photo_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imgUrl);
                    intent.putExtra("position", 2);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * 设置其他信息
     *
     * @param forum    原始数据
     * @param ivColor  颜色
     * @param userName 名字
     * @param time     时间
     * @param numble   回复数量
     */
    private void setOther(Forum forum, ImageView ivColor, TextView userName, TextView time, TextView numble) {
        userName.setText(forum.getUserName());
        // Background and text colour are set on every bind: transparent background, gray text.
        userName.setBackgroundResource(R.color.trans);
        userName.setTextColor(mContext.getResources().getColor(R.color.txt_gray));
        // The creation time is wrapped in a Date and formatted by TimeUtil as a relative date.
        time.setText(TimeUtil.getRelativeDateUnYear(new Date(forum.getCreateTime())));
        // Concatenating with "" turns the count into text, so setText never receives a bare
        // number, which it would treat as a resource id.
        numble.setText("" + forum.getReplyTimes());
    }

}
