/*
 * Fills the views of one forum post row from a Forum: title and content with SmileUtils spans, the
 * author name or an anonymous label, a section label and badge chosen by forum type, a relative
 * time, the reply count, and up to three thumbnails. setImage parses the post's image JSON,
 * collects each originalImg URL into urlList for the preview screen, and defers each thumbnail
 * load to a pre-draw listener so the view's measured size can be passed to
 * ImageUtil.getSmallImagePath. The fields imageArr, url and urlList are rewritten by each setImage
 * call and read later by its listeners.
 */
package com.dalreza.client.view.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.model.Forum;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityViewModel {
    /**
     * Image array from the latest setImage call; the pre-draw listeners read this field when they
     * fire, not a copy, so a later setImage call changes what they load.
     */
    private JSONArray imageArr;
    /**
     * Last URL read in the parsing loop; when an element fails to parse, this keeps its previous
     * value and that value is added to the list again.
     */
    private String url;
    /**
     * Rebuilt by each setImage call; the click listeners read this field at click time and pass it
     * to the preview screen.
     */
    private List<String> urlList;
    private Forum forum;

    public CommunityViewModel(Forum forum) {
        this.forum = forum;
    }

    public void setTitle(Context context, TextView tvTitle) {
        Spannable span = SmileUtils.getSmiledText(context, forum.getTitle());
        // Set as SPANNABLE so the spans returned by SmileUtils.getSmiledText are kept.
        tvTitle.setText(span, TextView.BufferType.SPANNABLE);
    }

    public void setContent(Context context, TextView tvContent) {
        // Empty content hides the view instead of showing a blank line.
        if (!forum.getContent().equals("")) {
            String content = forum.getContent();
            try {
                // Truncation example: with text_end at 100 and 150 characters of content, the
                // first 85 characters plus "..." are shown, 88 in all. A text_end below 15 gives a
                // negative end index, the substring call throws, and the catch leaves the content
                // untruncated.
                if (forum.getContent().length() > SharedPreferencesManager.getInstance().getInt("text_end")) {
                    content = forum.getContent().substring(0, SharedPreferencesManager.getInstance().getInt("text_end") - 15) + "...";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Spannable span = SmileUtils.getSmiledText(context, content);
            tvContent.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }

    }

    public void setName(TextView tvName) {
        int anonymous = forum.getAnonymous();
        // Only 0 shows the real user name; any other value shows the fixed anonymous label.
        if (anonymous == 0) {
            tvName.setText(forum.getUserName());
        } else {
            tvName.setText("匿名");
        }
    }

    public void setColor(ImageView ivRight) {
        int forumType = forum.getForumType();
        // Forum types 1 to 9 each map to one badge image; any other value leaves the background
        // unchanged.
        if (forumType == 1) {
            ivRight.setBackgroundResource(R.mipmap.forum_first);
        } else if (forumType == 2) {
            ivRight.setBackgroundResource(R.mipmap.forum_second);
        } else if (forumType == 3) {
            ivRight.setBackgroundResource(R.mipmap.forum_third);
        } else if (forumType == 4) {
            ivRight.setBackgroundResource(R.mipmap.forum_four);
        } else if (forumType == 5) {
            ivRight.setBackgroundResource(R.mipmap.forum_five);
        } else if (forumType == 6) {
            ivRight.setBackgroundResource(R.mipmap.forum_six);
        } else if (forumType == 7) {
            ivRight.setBackgroundResource(R.mipmap.forum_seven);
        } else if (forumType == 8) {
            ivRight.setBackgroundResource(R.mipmap.forum_eight);
        } else if (forumType == 9) {
            ivRight.setBackgroundResource(R.mipmap.forum_nine);
        }
    }

    public void setFrom(TextView tvFrom, ImageView ivRight) {
        int forumType = forum.getForumType();
        // Sets both the section label and the badge; a type outside 1 to 9 leaves both views as
        // they were.
        if (forumType == 1) {
            tvFrom.setText("我的社区");
            ivRight.setBackgroundResource(R.mipmap.forum_first);
        } else if (forumType == 2) {
            tvFrom.setText("上班儿");
            ivRight.setBackgroundResource(R.mipmap.forum_second);
        } else if (forumType == 3) {
            tvFrom.setText("同城活动");
            ivRight.setBackgroundResource(R.mipmap.forum_third);
        } else if (forumType == 4) {
            tvFrom.setText("随手拍");
            ivRight.setBackgroundResource(R.mipmap.forum_four);
        } else if (forumType == 5) {
            tvFrom.setText("轻松一刻");
            ivRight.setBackgroundResource(R.mipmap.forum_five);
        } else if (forumType == 6) {
            tvFrom.setText("断章");
            ivRight.setBackgroundResource(R.mipmap.forum_six);
        } else if (forumType == 7) {
            tvFrom.setText("找对象");
            ivRight.setBackgroundResource(R.mipmap.forum_eight);
        } else if (forumType == 8) {
            tvFrom.setText("微观生活");
            ivRight.setBackgroundResource(R.mipmap.forum_seven);
        } else if (forumType == 9) {
            tvFrom.setText("追剧");
            ivRight.setBackgroundResource(R.mipmap.forum_nine);
        }
    }

    public void setTime(TextView tvTime) {
        // getCreateTime is passed to Date(long), so it is read as milliseconds since the epoch.
        tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(forum.getCreateTime())));

    }

    public void setNumber(TextView tvNumber) {
        // Concatenating an empty string turns the count into a CharSequence for setText.
        tvNumber.setText(forum.getReplyTimes() + "");

    }

    /**
     * llNumber is the count badge, shown only for three or more images; llPhoto is the thumbnail
     * row, hidden only when no image parses; the three ImageViews show the first three images.
     */
    public void setImage(final Context context, LinearLayout llNumber, TextView tvPhotoNumber, LinearLayout llPhoto, final ImageView ivFirst, final ImageView ivSecond, final ImageView ivThird) {

        // A new list each call, so a row bound again does not keep URLs from an earlier post.
        urlList = new ArrayList<String>();
        int size = 0;

        try {
            // If parsing fails, size stays 0 but imageArr keeps its earlier value or stays null,
            // and the loop below runs only up to size.
            imageArr = new JSONArray(forum.getImgs());
            size = imageArr.length();
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        for (int i = 0; i < size; i++) {

            try {
                // Each element is turned into a string and parsed again as an object. A missing
                // originalImg throws and keeps the previous url, so for [{originalImg:a},{x:1}]
                // the list becomes [a, a]; if the first element fails, the value left from an
                // earlier call is added, or null.
                url = (String) new JSONObject(imageArr.get(i).toString()).get("originalImg");
            } catch (JSONException e) {
                Logger.e(e.toString());
            }
            urlList.add(url);
        }


        // For five images the badge reads 共5张; the row still shows only the first three
        // thumbnails.
        if (size >= 3) {
            llNumber.setVisibility(View.VISIBLE);
            tvPhotoNumber.setText("共" + size + "张");
        } else {
            llNumber.setVisibility(View.GONE);
        }
        // Unused thumbnails are made INVISIBLE rather than GONE, so they keep their space in the
        // row.
        if (size == 1) {
            llPhoto.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ViewTreeObserver vto = ivFirst.getViewTreeObserver();
            // Loading waits for a pre-draw pass, because only by then is the view measured and its
            // width and height can size the requested image.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // A non-null tag marks the view as already loaded, so the image is requested
                    // at most once while the tag stays set.
                    if (ivFirst.getTag() == null) {
                        int h = ivFirst.getMeasuredHeight();
                        int w = ivFirst.getMeasuredWidth();
                        try {
                            ImageUtil.loadFullImage(context, ImageUtil.getSmallImagePath(new JSONObject(imageArr.get(0).toString()).get("originalImg").toString(), w, h), ivFirst);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        }
                        // After this, a later setImage on the same ImageView skips loading as long
                        // as the tag stays non-null.
                        ivFirst.setTag(true);
                    }
                    // Removing itself makes the listener run for one pre-draw pass only; returning
                    // true lets the draw go ahead.
                    ivFirst.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
            ivSecond.setVisibility(View.INVISIBLE);
            ivThird.setVisibility(View.INVISIBLE);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    // ArrayList is Serializable, so the cast lets the whole URL list go into the
                    // intent extra.
                    intent.putExtra("image", (Serializable) urlList);
                    // The index of the tapped thumbnail, so the preview opens on the same image.
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
        } else if (size == 2) {
            llPhoto.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);

            ViewTreeObserver vto = ivFirst.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    if (ivFirst.getTag() == null) {
                        int h = ivFirst.getMeasuredHeight();
                        int w = ivFirst.getMeasuredWidth();
                        try {
                            ImageUtil.loadFullImage(context, ImageUtil.getSmallImagePath(new JSONObject(imageArr.get(0).toString()).get("originalImg").toString(), w, h), ivFirst);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        }
                        ivFirst.setTag(true);
                    }
                    ivFirst.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
            // Registered through ivFirst's observer and removed from it as well, but it measures
            // and loads ivSecond.
            ViewTreeObserver vto1 = ivFirst.getViewTreeObserver();
            vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    if (ivSecond.getTag() == null) {
                        int h = ivSecond.getMeasuredHeight();
                        int w = ivSecond.getMeasuredWidth();
                        try {
                            // Index 1 is in range here because this branch runs only when size is
                            // 2.
                            ImageUtil.loadFullImage(context, ImageUtil.getSmallImagePath(new JSONObject(imageArr.get(1).toString()).get("originalImg").toString(), w, h), ivSecond);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        }
                        ivSecond.setTag(true);
                    }
                    ivFirst.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
            // Two images: the third slot stays invisible but keeps its space.
            ivThird.setVisibility(View.INVISIBLE);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });
        } else if (size >= 3) {
            llPhoto.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ViewTreeObserver vto = ivFirst.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    if (ivFirst.getTag() == null) {
                        int h = ivFirst.getMeasuredHeight();
                        int w = ivFirst.getMeasuredWidth();
                        try {
                            ImageUtil.loadFullImage(context, ImageUtil.getSmallImagePath(new JSONObject(imageArr.get(0).toString()).get("originalImg").toString(), w, h), ivFirst);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        }
                        ivFirst.setTag(true);
                    }
                    ivFirst.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
            ViewTreeObserver vto1 = ivFirst.getViewTreeObserver();
            vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    if (ivSecond.getTag() == null) {
                        int h = ivSecond.getMeasuredHeight();
                        int w = ivSecond.getMeasuredWidth();
                        try {
                            ImageUtil.loadFullImage(context, ImageUtil.getSmallImagePath(new JSONObject(imageArr.get(1).toString()).get("originalImg").toString(), w, h), ivSecond);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        }
                        ivSecond.setTag(true);
                    }
                    ivFirst.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
            // Third listener, also going through ivFirst's observer, measures ivThird and loads
            // index 2.
            ViewTreeObserver vto2 = ivFirst.getViewTreeObserver();
            vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    if (ivThird.getTag() == null) {
                        int h = ivThird.getMeasuredHeight();
                        int w = ivThird.getMeasuredWidth();
                        try {
                            ImageUtil.loadFullImage(context, ImageUtil.getSmallImagePath(new JSONObject(imageArr.get(2).toString()).get("originalImg").toString(), w, h), ivThird);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        }
                        ivThird.setTag(true);
                    }
                    ivFirst.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });
            // Position 2 opens the preview on the third image, even when the post has more.
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) urlList);
                    intent.putExtra("position", 2);
                    context.startActivity(intent);
                }
            });

        } else if (size == 0) {
            llPhoto.setVisibility(View.GONE);
        }
    }
}
