/*
 * Binds one FriendCircle post to the views of a list row: author avatar and name, relative time,
 * emoji-rendered text with a three-line expand toggle, an image grid chosen by picture count, a
 * like strip of up to five avatars, and the comment list. The constructor copies the author's
 * fields and the comment list out of the post once, and the setters read those copies or the post
 * itself when the host binds a row. Taps lead to image preview, profile, login or like-list
 * screens, or call back into FriendCircleActivity with the row index stored here. Because
 * setCommentContent and setLikeList both set the visibility of the shared comment container, the
 * later call decides it. addStarUser appends to the post's own like list, so later binds of the
 * same post see the new liker.
 */
package com.dalreza.client.view.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundLinearLayout;
import com.dalreza.client.R;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.FriendCircleActivity;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.activity.LikeListActivity;
import com.dalreza.client.activity.LoginPageActivity;
import com.dalreza.client.model.FriendCircle;
import com.dalreza.client.model.FriendCircleComment;
import com.dalreza.client.model.StarUser;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.adapter.CommonViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FriendCircleViewModel {
    /**
     * Stored from the constructor and used only by setCommentContent, which casts it to Activity
     * to inflate rows and to FriendCircleActivity for the name-tap callback. The other setters
     * take their own Context parameter, which hides this field inside them.
     */
    private Context context;
    private FriendCircle circle;
    /**
     * Row index of this post in the host list. writeComment and the comment-name taps send it to
     * FriendCircleActivity. setMore and setOut take their own position argument and ignore this
     * field.
     */
    private int position = 0;
    private String name = "";
    /**
     * Identifier of the post's author. The avatar tap sends the user to the login page when it is
     * null, and it is also the input from which hxKey is derived.
     */
    private String yulin = "";
    private String headImg;
    private String hxKey = "";
    /**
     * Taken from the post as the same reference, not copied. setComment and setCommentContent read
     * its size and entries, so both reflect whatever the list holds when they run.
     */
    private List<FriendCircleComment> comments;

    /**
     * Reads every author field from the post once, so later changes to the post's user name, image
     * or yulin do not reach setName or setHeader. The post must be non-null because its getters
     * are called right away.
     */
    public FriendCircleViewModel(Context context, FriendCircle circle, int position) {
        this.context = context;
        this.circle = circle;
        this.position = position;
        this.headImg = circle.getUserImg();
        this.name = circle.getUserName();
        this.yulin = circle.getYulin();
        // Builds the key passed to the profile screen by hashing yulin with a fixed suffix
        // appended through MD5Util. Java string concatenation does not throw on null, so this line
        // still runs when yulin is null, and the avatar tap then never uses the result.
        this.hxKey = MD5Util.MD5(this.yulin + "yl").toString();
        this.comments = circle.getComments();
    }

    /**
     * Shows the image block only when getImgs() is a non-empty JSON array text. If parsing fails,
     * the error is logged and the image layouts are left as they were. An empty string hides
     * ll_multi.
     */
    public void setImage(final Context context, View view) {
        //设置图片
        if (!circle.getImgs().equals("")) {
            // The container is made visible before parsing, so a malformed string leaves it shown
            // while the inner layouts keep the state from the previous bind.
            view.findViewById(R.id.ll_multi).setVisibility(View.VISIBLE);
            try {
                // The field must hold the text of a JSON array such as ["a.jpg","b.jpg"]. A JSON
                // object or other text throws JSONException, which the catch below logs.
                JSONArray imageArr = new JSONArray(circle.getImgs());
                final List<String> imageList = new ArrayList<>();
                int size = imageArr.length();
                for (int i = 0; i < size; i++) {
                    // toString on each entry gives the plain text of a JSON string. A nested
                    // object or number would come back as its JSON text and be handed to the image
                    // loader unchanged.
                    imageList.add(imageArr.get(i).toString());
                }
                // The list is passed on in array order, so index 0 of the JSON array fills the
                // first cell and is the position 0 the preview opens at.
                setLayout(context, imageList, view);
            } catch (JSONException e) {
                Logger.e(e.toString());
            }
        } else {
            view.findViewById(R.id.ll_multi).setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of nine fixed grid layouts by image count, loads each URL into the matching
     * ImageView, and gives each cell a click that opens ImagePreviewActivity with the full list
     * and that cell's index. A count of zero or above nine matches no branch, so nothing is loaded
     * and the nine layouts keep their previous visibility.
     */
    private void setLayout(final Context context, final List<String> imageList, View convertView) {
        LinearLayout llFirst = CommonViewHolder.get(convertView, R.id.ll_single);
        LinearLayout llSecond = CommonViewHolder.get(convertView, R.id.ll_two);
        LinearLayout llThird = CommonViewHolder.get(convertView, R.id.ll_third);
        LinearLayout llFour = CommonViewHolder.get(convertView, R.id.ll_four);
        LinearLayout llFive = CommonViewHolder.get(convertView, R.id.ll_five);
        LinearLayout llSix = CommonViewHolder.get(convertView, R.id.ll_six);
        LinearLayout llSeven = CommonViewHolder.get(convertView, R.id.ll_seven);
        LinearLayout llEight = CommonViewHolder.get(convertView, R.id.ll_eight);
        LinearLayout llNight = CommonViewHolder.get(convertView, R.id.ll_night);
        // The order of this list carries meaning: index i holds the layout for i + 1 images, which
        // is the index showLayout reveals. Reordering these adds would show the wrong grid for a
        // given count.
        final List<LinearLayout> linearLayoutList = new ArrayList<>();
        linearLayoutList.add(llFirst);
        linearLayoutList.add(llSecond);
        linearLayoutList.add(llThird);
        linearLayoutList.add(llFour);
        linearLayoutList.add(llFive);
        linearLayoutList.add(llSix);
        linearLayoutList.add(llSeven);
        linearLayoutList.add(llEight);
        linearLayoutList.add(llNight);
        // One image fills iv_single inside ll_single, and its tap opens the preview at index 0.
        if (imageList.size() == 1) {
            showLayout(linearLayoutList, 1);

            //一张图
            ImageView ivSingle = CommonViewHolder.get(convertView, R.id.iv_single);
            ImageUtil.loadImage(context, imageList.get(0), ivSingle);
            // Setting a click listener replaces any earlier one on the same view, so a recycled
            // row does not keep the previous post's list or index.
            ivSingle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    // The cast succeeds because imageList is the ArrayList built in setImage, and
                    // ArrayList implements Serializable. Every cell passes the whole list and
                    // differs only in the "position" extra.
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });

        } else if (imageList.size() == 2) {
            // Two images map index 0 to iv_two_first and index 1 to iv_two_second. Each tap sends
            // the same list with its own index, so tapping the second image opens the preview at
            // 1.
            showLayout(linearLayoutList, 2);

            //两张图
            ImageView ivFirst = CommonViewHolder.get(convertView, R.id.iv_two_first);
            ImageView ivSecond = CommonViewHolder.get(convertView, R.id.iv_two_second);
            ImageUtil.loadImage(context, imageList.get(0), ivFirst);
            ImageUtil.loadImage(context, imageList.get(1), ivSecond);

            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });

        } else if (imageList.size() == 3) {
            // Three images fill the iv_third_* cells of ll_third in list order, and taps open the
            // preview at 0, 1 or 2 to match the cell's place in imageList.
            showLayout(linearLayoutList, 3);
            //三张图
            ImageView ivFirst = CommonViewHolder.get(convertView, R.id.iv_third_first);
            ImageView ivSecond = CommonViewHolder.get(convertView, R.id.iv_third_second);
            ImageView ivThird = CommonViewHolder.get(convertView, R.id.iv_third_third);
            ImageUtil.loadImage(context, imageList.get(0), ivFirst);
            ImageUtil.loadImage(context, imageList.get(1), ivSecond);
            ImageUtil.loadImage(context, imageList.get(2), ivThird);


            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    context.startActivity(intent);
                }
            });

        } else if (imageList.size() == 4) {
            // Four images use ll_four, with indexes 0 to 3 going to iv_four_first through
            // iv_four_four. For example, a tap on iv_four_third sends "position" 2.
            showLayout(linearLayoutList, 4);
            //四张图
            ImageView ivFirst = CommonViewHolder.get(convertView, R.id.iv_four_first);
            ImageView ivSecond = CommonViewHolder.get(convertView, R.id.iv_four_second);
            ImageView ivThird = CommonViewHolder.get(convertView, R.id.iv_four_third);
            ImageView ivFour = CommonViewHolder.get(convertView, R.id.iv_four_four);
            ImageUtil.loadImage(context, imageList.get(0), ivFirst);
            ImageUtil.loadImage(context, imageList.get(1), ivSecond);
            ImageUtil.loadImage(context, imageList.get(2), ivThird);
            ImageUtil.loadImage(context, imageList.get(3), ivFour);


            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    context.startActivity(intent);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 3);
                    context.startActivity(intent);
                }
            });

        } else if (imageList.size() == 5) {
            // Five images use ll_five. The cell-to-index rule is the same as in the smaller
            // branches: the nth iv_five view shows imageList.get(n - 1) and opens the preview
            // there.
            showLayout(linearLayoutList, 5);
            //五张图
            ImageView ivFirst = CommonViewHolder.get(convertView, R.id.iv_five_first);
            ImageView ivSecond = CommonViewHolder.get(convertView, R.id.iv_five_second);
            ImageView ivThird = CommonViewHolder.get(convertView, R.id.iv_five_third);
            ImageView ivFour = CommonViewHolder.get(convertView, R.id.iv_five_four);
            ImageView ivFive = CommonViewHolder.get(convertView, R.id.iv_five_five);
            ImageUtil.loadImage(context, imageList.get(0), ivFirst);
            ImageUtil.loadImage(context, imageList.get(1), ivSecond);
            ImageUtil.loadImage(context, imageList.get(2), ivThird);
            ImageUtil.loadImage(context, imageList.get(3), ivFour);
            ImageUtil.loadImage(context, imageList.get(4), ivFive);


            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    context.startActivity(intent);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 3);
                    context.startActivity(intent);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 4);
                    context.startActivity(intent);
                }
            });

        } else if (imageList.size() == 6) {
            // Six images use ll_six and its six iv_six views. Each listener is created inside the
            // branch, so its captured index cannot drift from the image loaded into that view.
            showLayout(linearLayoutList, 6);
            //六张图
            ImageView ivFirst = CommonViewHolder.get(convertView, R.id.iv_six_first);
            ImageView ivSecond = CommonViewHolder.get(convertView, R.id.iv_six_second);
            ImageView ivThird = CommonViewHolder.get(convertView, R.id.iv_six_third);
            ImageView ivFour = CommonViewHolder.get(convertView, R.id.iv_six_four);
            ImageView ivFive = CommonViewHolder.get(convertView, R.id.iv_six_five);
            ImageView ivSix = CommonViewHolder.get(convertView, R.id.iv_six_six);
            ImageUtil.loadImage(context, imageList.get(0), ivFirst);
            ImageUtil.loadImage(context, imageList.get(1), ivSecond);
            ImageUtil.loadImage(context, imageList.get(2), ivThird);
            ImageUtil.loadImage(context, imageList.get(3), ivFour);
            ImageUtil.loadImage(context, imageList.get(4), ivFive);
            ImageUtil.loadImage(context, imageList.get(5), ivSix);

            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    context.startActivity(intent);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 3);
                    context.startActivity(intent);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 4);
                    context.startActivity(intent);
                }
            });
            ivSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 5);
                    context.startActivity(intent);
                }
            });


        } else if (imageList.size() == 7) {
            // Seven images use ll_seven. showLayout(…, 7) reveals index 6 of the layout list,
            // which is llSeven, and hides the other eight.
            showLayout(linearLayoutList, 7);
            //七张图
            ImageView ivFirst = CommonViewHolder.get(convertView, R.id.iv_seven_first);
            ImageView ivSecond = CommonViewHolder.get(convertView, R.id.iv_seven_second);
            ImageView ivThird = CommonViewHolder.get(convertView, R.id.iv_seven_third);
            ImageView ivFour = CommonViewHolder.get(convertView, R.id.iv_seven_four);
            ImageView ivFive = CommonViewHolder.get(convertView, R.id.iv_seven_five);
            ImageView ivSix = CommonViewHolder.get(convertView, R.id.iv_seven_six);
            ImageView ivSeven = CommonViewHolder.get(convertView, R.id.iv_seven_seven);
            ImageUtil.loadImage(context, imageList.get(0), ivFirst);
            ImageUtil.loadImage(context, imageList.get(1), ivSecond);
            ImageUtil.loadImage(context, imageList.get(2), ivThird);
            ImageUtil.loadImage(context, imageList.get(3), ivFour);
            ImageUtil.loadImage(context, imageList.get(4), ivFive);
            ImageUtil.loadImage(context, imageList.get(5), ivSix);
            ImageUtil.loadImage(context, imageList.get(6), ivSeven);

            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    context.startActivity(intent);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 3);
                    context.startActivity(intent);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 4);
                    context.startActivity(intent);
                }
            });
            ivSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 5);
                    context.startActivity(intent);
                }
            });
            ivSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 6);
                    context.startActivity(intent);
                }
            });


        } else if (imageList.size() == 8) {
            // Eight images use ll_eight and the iv_eight views. The last cell, iv_eight_eight,
            // shows imageList.get(7) and opens the preview at position 7.
            showLayout(linearLayoutList, 8);
            //八张图
            ImageView ivFirst = CommonViewHolder.get(convertView, R.id.iv_eight_first);
            ImageView ivSecond = CommonViewHolder.get(convertView, R.id.iv_eight_second);
            ImageView ivThird = CommonViewHolder.get(convertView, R.id.iv_eight_third);
            ImageView ivFour = CommonViewHolder.get(convertView, R.id.iv_eight_four);
            ImageView ivFive = CommonViewHolder.get(convertView, R.id.iv_eight_five);
            ImageView ivSix = CommonViewHolder.get(convertView, R.id.iv_eight_six);
            ImageView ivSeven = CommonViewHolder.get(convertView, R.id.iv_eight_seven);
            ImageView ivEight = CommonViewHolder.get(convertView, R.id.iv_eight_eight);
            ImageUtil.loadImage(context, imageList.get(0), ivFirst);
            ImageUtil.loadImage(context, imageList.get(1), ivSecond);
            ImageUtil.loadImage(context, imageList.get(2), ivThird);
            ImageUtil.loadImage(context, imageList.get(3), ivFour);
            ImageUtil.loadImage(context, imageList.get(4), ivFive);
            ImageUtil.loadImage(context, imageList.get(5), ivSix);
            ImageUtil.loadImage(context, imageList.get(6), ivSeven);
            ImageUtil.loadImage(context, imageList.get(7), ivEight);

            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    context.startActivity(intent);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 3);
                    context.startActivity(intent);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 4);
                    context.startActivity(intent);
                }
            });
            ivSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 5);
                    context.startActivity(intent);
                }
            });
            ivSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 6);
                    context.startActivity(intent);
                }
            });
            ivEight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 7);
                    context.startActivity(intent);
                }
            });


        } else if (imageList.size() == 9) {
            // Nine images are the most this method handles. They fill ll_night's nine iv_night
            // views, and a tenth entry would match no branch at all.
            showLayout(linearLayoutList, 9);
            //九张图
            ImageView ivFirst = CommonViewHolder.get(convertView, R.id.iv_night_first);
            ImageView ivSecond = CommonViewHolder.get(convertView, R.id.iv_night_second);
            ImageView ivThird = CommonViewHolder.get(convertView, R.id.iv_night_third);
            ImageView ivFour = CommonViewHolder.get(convertView, R.id.iv_night_four);
            ImageView ivFive = CommonViewHolder.get(convertView, R.id.iv_night_five);
            ImageView ivSix = CommonViewHolder.get(convertView, R.id.iv_night_six);
            ImageView ivSeven = CommonViewHolder.get(convertView, R.id.iv_night_seven);
            ImageView ivEight = CommonViewHolder.get(convertView, R.id.iv_night_eight);
            ImageView ivNight = CommonViewHolder.get(convertView, R.id.iv_night_night);
            ImageUtil.loadImage(context, imageList.get(0), ivFirst);
            ImageUtil.loadImage(context, imageList.get(1), ivSecond);
            ImageUtil.loadImage(context, imageList.get(2), ivThird);
            ImageUtil.loadImage(context, imageList.get(3), ivFour);
            ImageUtil.loadImage(context, imageList.get(4), ivFive);
            ImageUtil.loadImage(context, imageList.get(5), ivSix);
            ImageUtil.loadImage(context, imageList.get(6), ivSeven);
            ImageUtil.loadImage(context, imageList.get(7), ivEight);
            ImageUtil.loadImage(context, imageList.get(8), ivNight);

            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 2);
                    context.startActivity(intent);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 3);
                    context.startActivity(intent);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 4);
                    context.startActivity(intent);
                }
            });
            ivSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 5);
                    context.startActivity(intent);
                }
            });
            ivSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 6);
                    context.startActivity(intent);
                }
            });
            ivEight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 7);
                    context.startActivity(intent);
                }
            });
            ivNight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", (Serializable) imageList);
                    intent.putExtra("position", 8);
                    context.startActivity(intent);
                }
            });


        }
    }

    /**
     * 只显示第 position 个图片布局，其余隐藏
     *
     * @param linearLayoutList 各图片数量对应的布局
     * @param position         图片数量，从 1 开始
     */
    private void showLayout(List<LinearLayout> linearLayoutList, int position) {
        // Worked case: with position 3, only index 2 (the three-image layout) gets VISIBLE and the
        // other eight get GONE. With position 0 or any value above the list size, no index
        // matches, so every layout is hidden.
        int size = linearLayoutList.size();

        for (int i = 0; i < size; i++) {
            if (i == position - 1) {
                linearLayoutList.get(i).setVisibility(View.VISIBLE);
            } else {
                linearLayoutList.get(i).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the post text rendered through SmileUtils, then decides after layout whether the "see
     * full text" toggle is needed. Empty content hides both the text and the toggle. The toggle's
     * label text doubles as its state, so the label and the line limit change together on every
     * tap.
     */
    public void setContent(Context context, final TextView tvContent, View convertView) {
        //内容
        final TextView tvOpen = (TextView) convertView.findViewById(R.id.tv_open);
        if (!circle.getContent().equals("")) {
            tvContent.setVisibility(View.VISIBLE);
            // The content goes through SmileUtils and is set with BufferType.SPANNABLE so that the
            // spans it returns are kept on the TextView.
            Spannable span = SmileUtils.getSmiledText(context, circle.getContent());
            tvContent.setText(span, TextView.BufferType.SPANNABLE);
            // getLineCount is only meaningful once the TextView has been laid out, and before that
            // it reports 0. Posting the check defers it until after the current layout pass, so
            // the three-line test sees the real wrapped line count.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    // The toggle appears only for text wrapping to four or more lines. With
                    // exactly three lines it stays hidden and no listener is attached.
                    if (tvContent.getLineCount() > 3) {
                        tvOpen.setVisibility(View.VISIBLE);
                        tvOpen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The current label decides the action. While it reads "查看全文", a
                                // tap expands and switches the label to "收起"; any other label
                                // collapses back to three lines and restores "查看全文". If the layout
                                // starts the label with some other text, the first tap collapses
                                // instead of expanding.
                                if (tvOpen.getText().toString().equals("查看全文")) {
                                    tvOpen.setText("收起");
                                    // getLineCount here is the full wrapped count measured by the
                                    // posted check, so using it as the maximum shows every line.
                                    // Collapsing sets the limit back to the fixed value 3.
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
            // The toggle is hidden here as well, so a recycled row that held long text does not
            // keep its toggle when it is rebound to a post with no text.
            tvContent.setVisibility(View.GONE);
            tvOpen.setVisibility(View.GONE);
        }
    }

    /**
     * Appending "" turns the count into a String. Passing a bare int to setText would make Android
     * read it as a string resource id instead of showing the number.
     */
    public void setLike(TextView tvLike) {
        tvLike.setText(circle.getStarUsers().size() + "");
    }


    public void setTime(TextView tvTime) {
        // The creation time is passed to new Date(long), so it is read as milliseconds since the
        // epoch, and TimeUtil turns that Date into the label shown.
        tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(circle.getCreateTime())));
    }

    /**
     * The tap casts its Context to FriendCircleActivity, so the context passed in must be that
     * activity or the first tap throws ClassCastException. The position argument, not the field,
     * is what share receives.
     */
    public void setMore(final Context context, final int position, ImageView ivMore) {
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FriendCircleActivity) context).share(position);
            }
        });
    }

    /**
     * Loads the author avatar and makes it open the author's profile. The profile data comes from
     * the fields copied in the constructor.
     */
    public void setHeader(final Context context, ImageView ivHeader) {
        ImageUtil.loadCircleImage(context, headImg, ivHeader);
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When yulin is null, the login page is started instead of the detail page.
                if (yulin == null) {
                    ActivityUtil.gotoActivityWithoutBundle(context, LoginPageActivity.class);
                    return;
                }
                // A new ContactUser is built for each tap from the constructor's copies of hxKey,
                // yulin, headImg and name, and is placed in the bundle under the key "user" for
                // DetailedInformActivity.
                Bundle bundle = new Bundle();
                ContactUser user = new ContactUser();
                user.setHxKey(hxKey);
                user.setYulin(yulin);
                user.setUserImg(headImg);
                user.setUserName(name);
                bundle.putSerializable("user", user);
                ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
            }
        });
    }

    public void setName(final TextView tvName) {
        tvName.setText(name);
    }

    /**
     * Shows the size of the comment list taken in the constructor. The "" concatenation keeps
     * setText from treating the number as a resource id.
     */
    public void setComment(TextView tvCommentNumber) {
        //评论
        tvCommentNumber.setText(comments.size() + "");
    }

    /**
     * Reads the position field rather than a parameter, so the index handed to showEdit is the one
     * given to the constructor. As in setMore, the context must be a FriendCircleActivity.
     */
    public void writeComment(final Context context, ImageView ivComment) {
        //写评论
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FriendCircleActivity) context).showEdit(position);
            }
        });
    }

    /**
     * Rebuilds the comment rows from scratch on each call: one inflated view_friend_comment per
     * comment, in list order, showing "name :" and the emoji-rendered text. With no comments, the
     * outer rounded container is hidden; this runs before or after setLikeList, and whichever of
     * the two runs later sets the container's final visibility.
     */
    public void setCommentContent(RoundLinearLayout llComment, LinearLayout llCommentContent) {
        // Clearing first keeps a recycled row from showing a previous post's comments, and it
        // keeps repeated binds of the same row from stacking duplicate copies.
        llCommentContent.removeAllViews();
        if (comments.size() == 0) {
            llComment.setVisibility(View.GONE);
        } else {
            llComment.setVisibility(View.VISIBLE);
            // 只在尚未添加过评论视图时填充
            if (llCommentContent.getChildCount() <= 0) {
                //name
                TextView tvName;
                //content
                TextView tvMessage;
                int size = comments.size();
                for (int i = 0; i < size; i++) {
                    // The field context is cast to Activity to get its LayoutInflater, so the
                    // constructor must be given an Activity. Inflating with a null parent returns
                    // the bare row view, which addView then attaches to the comment container.
                    View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_friend_comment, null);
                    tvName = view.findViewById(R.id.tv_name);
                    tvMessage = view.findViewById(R.id.tv_content);

                    // A fresh final local is made in each loop pass, so every name listener keeps
                    // its own commenter's name and not the last one in the loop.
                    final String username = comments.get(i).getUserName();
                    tvName.setText(username + " :");
                    Spannable span = SmileUtils.getSmiledText(context, comments.get(i).getContent());
                    tvMessage.setText(span, TextView.BufferType.SPANNABLE);
                    llCommentContent.addView(view);
                    // Tapping a commenter's name sends the post's row index and that name to
                    // FriendCircleActivity.preNameEdit. Only the name view gets a listener; the
                    // message text does not.
                    tvName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((FriendCircleActivity) context).preNameEdit(position, username);
                        }
                    });
                }
            }
        }
    }

    /**
     * Fills the like strip from the post's star users. With no likes the strip is hidden. With one
     * to five likes, exactly that many avatars are shown and the rest hidden. With more than five,
     * only the first five appear and the "more" label is shown. Worked example: seven likes show
     * the avatars of entries 0 to 4 plus the label.
     */
    public void setLikeList(final Context context, RoundLinearLayout llComment, LinearLayout llLike,
                            ImageView ivFirst, ImageView ivSecond, ImageView ivThird,
                            ImageView ivFour, ImageView ivFive, TextView tvLikeMore) {
        final List<StarUser> starUsers = circle.getStarUsers();
        // Only llLike is hidden when there are no likes. The outer container is left to
        // setCommentContent, so comments still show for a post that has no likes.
        if (starUsers.size() == 0) {
            llLike.setVisibility(View.GONE);
        } else {
            // Likes force the shared container visible even when the post has no comments,
            // provided this runs after setCommentContent hid it.
            llComment.setVisibility(View.VISIBLE);
            llLike.setVisibility(View.VISIBLE);
            //最多显示5个点赞头像，更多时显示"更多"
            if (starUsers.size() == 1) {
                // One like: only the first avatar is shown. Every other avatar and the "more"
                // label are hidden explicitly, because a recycled row may still show them from a
                // post with more likes.
                ivFirst.setVisibility(View.VISIBLE);
                ImageUtil.loadCircleImage(context, starUsers.get(0).getUserImg(), ivFirst);

                ivSecond.setVisibility(View.GONE);
                ivThird.setVisibility(View.GONE);
                ivFour.setVisibility(View.GONE);
                ivFive.setVisibility(View.GONE);
                tvLikeMore.setVisibility(View.GONE);

                ivFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap builds a new StarUser holding only the image, name and yulin of
                        // the tapped liker and sends it to DetailedInformActivity under
                        // "starUser", a different key and type from the "user" ContactUser the
                        // header tap sends.
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(0).getUserImg());
                        starUser.setUserName(starUsers.get(0).getUserName());
                        starUser.setYulin(starUsers.get(0).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
            } else if (starUsers.size() == 2) {
                // Two likes: avatars one and two are shown, loaded from entries 0 and 1, and the
                // other three avatars plus the label are hidden so that stale ones from a recycled
                // row go away.
                ivFirst.setVisibility(View.VISIBLE);
                ivSecond.setVisibility(View.VISIBLE);
                ImageUtil.loadCircleImage(context, starUsers.get(0).getUserImg(), ivFirst);
                ImageUtil.loadCircleImage(context, starUsers.get(1).getUserImg(), ivSecond);
                ivThird.setVisibility(View.GONE);
                ivFour.setVisibility(View.GONE);
                ivFive.setVisibility(View.GONE);
                tvLikeMore.setVisibility(View.GONE);

                ivFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(0).getUserImg());
                        starUser.setUserName(starUsers.get(0).getUserName());
                        starUser.setYulin(starUsers.get(0).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(1).getUserImg());
                        starUser.setUserName(starUsers.get(1).getUserName());
                        starUser.setYulin(starUsers.get(1).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
            } else if (starUsers.size() == 3) {
                // Three likes fill the first three avatars in list order. The fourth, fifth and
                // "more" are hidden, and each visible avatar opens the profile of the entry at its
                // own index.
                ivFirst.setVisibility(View.VISIBLE);
                ivSecond.setVisibility(View.VISIBLE);
                ivThird.setVisibility(View.VISIBLE);
                ImageUtil.loadCircleImage(context, starUsers.get(0).getUserImg(), ivFirst);
                ImageUtil.loadCircleImage(context, starUsers.get(1).getUserImg(), ivSecond);
                ImageUtil.loadCircleImage(context, starUsers.get(2).getUserImg(), ivThird);
                ivFour.setVisibility(View.GONE);
                ivFive.setVisibility(View.GONE);
                tvLikeMore.setVisibility(View.GONE);

                ivFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(0).getUserImg());
                        starUser.setUserName(starUsers.get(0).getUserName());
                        starUser.setYulin(starUsers.get(0).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(1).getUserImg());
                        starUser.setUserName(starUsers.get(1).getUserName());
                        starUser.setYulin(starUsers.get(1).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(2).getUserImg());
                        starUser.setUserName(starUsers.get(2).getUserName());
                        starUser.setYulin(starUsers.get(2).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });

            } else if (starUsers.size() == 4) {
                // Four likes fill four avatars. Only the fifth avatar and the "more" label are
                // hidden.
                ivFirst.setVisibility(View.VISIBLE);
                ivSecond.setVisibility(View.VISIBLE);
                ivThird.setVisibility(View.VISIBLE);
                ivFour.setVisibility(View.VISIBLE);
                ImageUtil.loadCircleImage(context, starUsers.get(0).getUserImg(), ivFirst);
                ImageUtil.loadCircleImage(context, starUsers.get(1).getUserImg(), ivSecond);
                ImageUtil.loadCircleImage(context, starUsers.get(2).getUserImg(), ivThird);
                ImageUtil.loadCircleImage(context, starUsers.get(3).getUserImg(), ivFour);
                ivFive.setVisibility(View.GONE);
                tvLikeMore.setVisibility(View.GONE);

                ivFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(0).getUserImg());
                        starUser.setUserName(starUsers.get(0).getUserName());
                        starUser.setYulin(starUsers.get(0).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(1).getUserImg());
                        starUser.setUserName(starUsers.get(1).getUserName());
                        starUser.setYulin(starUsers.get(1).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(2).getUserImg());
                        starUser.setUserName(starUsers.get(2).getUserName());
                        starUser.setYulin(starUsers.get(2).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivFour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(3).getUserImg());
                        starUser.setUserName(starUsers.get(3).getUserName());
                        starUser.setYulin(starUsers.get(3).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });

            } else if (starUsers.size() == 5) {
                // Exactly five likes fill all five avatars, and "more" stays hidden because nobody
                // is left off the strip.
                ivFirst.setVisibility(View.VISIBLE);
                ivSecond.setVisibility(View.VISIBLE);
                ivThird.setVisibility(View.VISIBLE);
                ivFour.setVisibility(View.VISIBLE);
                ivFive.setVisibility(View.VISIBLE);
                ImageUtil.loadCircleImage(context, starUsers.get(0).getUserImg(), ivFirst);
                ImageUtil.loadCircleImage(context, starUsers.get(1).getUserImg(), ivSecond);
                ImageUtil.loadCircleImage(context, starUsers.get(2).getUserImg(), ivThird);
                ImageUtil.loadCircleImage(context, starUsers.get(3).getUserImg(), ivFour);
                ImageUtil.loadCircleImage(context, starUsers.get(4).getUserImg(), ivFive);

                tvLikeMore.setVisibility(View.GONE);

                ivFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(0).getUserImg());
                        starUser.setUserName(starUsers.get(0).getUserName());
                        starUser.setYulin(starUsers.get(0).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(1).getUserImg());
                        starUser.setUserName(starUsers.get(1).getUserName());
                        starUser.setYulin(starUsers.get(1).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(2).getUserImg());
                        starUser.setUserName(starUsers.get(2).getUserName());
                        starUser.setYulin(starUsers.get(2).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivFour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(3).getUserImg());
                        starUser.setUserName(starUsers.get(3).getUserName());
                        starUser.setYulin(starUsers.get(3).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivFive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(4).getUserImg());
                        starUser.setUserName(starUsers.get(4).getUserName());
                        starUser.setYulin(starUsers.get(4).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });

            } else {
                // Reached for more than five likes, since zero to five are handled above. Only
                // entries 0 to 4 are shown, so a liker at index 5 or later can be reached only
                // through the like list screen.
                ivFirst.setVisibility(View.VISIBLE);
                ivSecond.setVisibility(View.VISIBLE);
                ivThird.setVisibility(View.VISIBLE);
                ivFour.setVisibility(View.VISIBLE);
                ivFive.setVisibility(View.VISIBLE);
                ImageUtil.loadCircleImage(context, starUsers.get(0).getUserImg(), ivFirst);
                ImageUtil.loadCircleImage(context, starUsers.get(1).getUserImg(), ivSecond);
                ImageUtil.loadCircleImage(context, starUsers.get(2).getUserImg(), ivThird);
                ImageUtil.loadCircleImage(context, starUsers.get(3).getUserImg(), ivFour);
                ImageUtil.loadCircleImage(context, starUsers.get(4).getUserImg(), ivFive);

                // The label becomes visible only in this branch, yet its listener below is
                // attached in every case, including when there are no likes.
                tvLikeMore.setVisibility(View.VISIBLE);

                ivFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(0).getUserImg());
                        starUser.setUserName(starUsers.get(0).getUserName());
                        starUser.setYulin(starUsers.get(0).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(1).getUserImg());
                        starUser.setUserName(starUsers.get(1).getUserName());
                        starUser.setYulin(starUsers.get(1).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(2).getUserImg());
                        starUser.setUserName(starUsers.get(2).getUserName());
                        starUser.setYulin(starUsers.get(2).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivFour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(3).getUserImg());
                        starUser.setUserName(starUsers.get(3).getUserName());
                        starUser.setYulin(starUsers.get(3).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });
                ivFive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser = new StarUser();
                        starUser.setUserImg(starUsers.get(4).getUserImg());
                        starUser.setUserName(starUsers.get(4).getUserName());
                        starUser.setYulin(starUsers.get(4).getYulin());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("starUser", starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                    }
                });

            }
        }
        // The whole star-user list, not just the five shown, is sent to LikeListActivity under
        // "starUsers".
        tvLikeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LikeListActivity.class);
                // The cast succeeds only if the list returned by getStarUsers is of a Serializable
                // type. Otherwise the ClassCastException happens at tap time, not at bind time.
                intent.putExtra("starUsers", (Serializable) starUsers);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Records a new like on the post and redraws the like strip without a full rebind. It appends
     * the user to the post's own list, re-runs the one-to-five-or-more avatar logic on the new
     * size, and adds one to the counter text in tvLike. Unlike setLikeList, it does not attach a
     * listener to the "more" label.
     */
    public void addStarUser(final Context context, StarUser starUser, RoundLinearLayout llComment, LinearLayout llLike,
                            ImageView ivFirst, ImageView ivSecond, ImageView ivThird,
                            ImageView ivFour, ImageView ivFive, TextView tvLikeMore,
                            TextView tvLike) {
        llComment.setVisibility(View.VISIBLE);
        final List<StarUser> starUsers = circle.getStarUsers();
        // The add changes the list inside the post, and the new liker goes at the end. Example: a
        // post with 5 likes reaches 6, which goes to the final branch, shows entries 0 to 4 plus
        // "more", and leaves the new liker off the strip.
        starUsers.add(starUser);
        // Both containers are shown before the branch because the list now has at least one entry,
        // so the empty case of setLikeList cannot occur here.
        llLike.setVisibility(View.VISIBLE);
        //最多显示5个点赞头像，更多时显示"更多"
        if (starUsers.size() == 1) {
            // The list held zero likes before this call, so the newly added user is the only
            // avatar. The rest are hidden in case the row last showed a different post.
            ivFirst.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(context, starUsers.get(0).getUserImg(), ivFirst);

            ivSecond.setVisibility(View.GONE);
            ivThird.setVisibility(View.GONE);
            ivFour.setVisibility(View.GONE);
            ivFive.setVisibility(View.GONE);
            tvLikeMore.setVisibility(View.GONE);

            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(0).getUserImg());
                    starUser.setUserName(starUsers.get(0).getUserName());
                    starUser.setYulin(starUsers.get(0).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
        } else if (starUsers.size() == 2) {
            // Reached when the post had one like before the add. The new liker fills the second
            // avatar from entry 1.
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(context, starUsers.get(0).getUserImg(), ivFirst);
            ImageUtil.loadCircleImage(context, starUsers.get(1).getUserImg(), ivSecond);
            ivThird.setVisibility(View.GONE);
            ivFour.setVisibility(View.GONE);
            ivFive.setVisibility(View.GONE);
            tvLikeMore.setVisibility(View.GONE);

            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(0).getUserImg());
                    starUser.setUserName(starUsers.get(0).getUserName());
                    starUser.setYulin(starUsers.get(0).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(1).getUserImg());
                    starUser.setUserName(starUsers.get(1).getUserName());
                    starUser.setYulin(starUsers.get(1).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
        } else if (starUsers.size() == 3) {
            // Reached from two earlier likes. The new liker appears as the third avatar, and
            // avatars four and five stay hidden.
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(context, starUsers.get(0).getUserImg(), ivFirst);
            ImageUtil.loadCircleImage(context, starUsers.get(1).getUserImg(), ivSecond);
            ImageUtil.loadCircleImage(context, starUsers.get(2).getUserImg(), ivThird);
            ivFour.setVisibility(View.GONE);
            ivFive.setVisibility(View.GONE);
            tvLikeMore.setVisibility(View.GONE);

            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(0).getUserImg());
                    starUser.setUserName(starUsers.get(0).getUserName());
                    starUser.setYulin(starUsers.get(0).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(1).getUserImg());
                    starUser.setUserName(starUsers.get(1).getUserName());
                    starUser.setYulin(starUsers.get(1).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(2).getUserImg());
                    starUser.setUserName(starUsers.get(2).getUserName());
                    starUser.setYulin(starUsers.get(2).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });

        } else if (starUsers.size() == 4) {
            // Reached from three earlier likes. The new liker is loaded into the fourth avatar and
            // opens from entry 3.
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(context, starUsers.get(0).getUserImg(), ivFirst);
            ImageUtil.loadCircleImage(context, starUsers.get(1).getUserImg(), ivSecond);
            ImageUtil.loadCircleImage(context, starUsers.get(2).getUserImg(), ivThird);
            ImageUtil.loadCircleImage(context, starUsers.get(3).getUserImg(), ivFour);
            ivFive.setVisibility(View.GONE);
            tvLikeMore.setVisibility(View.GONE);

            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(0).getUserImg());
                    starUser.setUserName(starUsers.get(0).getUserName());
                    starUser.setYulin(starUsers.get(0).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(1).getUserImg());
                    starUser.setUserName(starUsers.get(1).getUserName());
                    starUser.setYulin(starUsers.get(1).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(2).getUserImg());
                    starUser.setUserName(starUsers.get(2).getUserName());
                    starUser.setYulin(starUsers.get(2).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(3).getUserImg());
                    starUser.setUserName(starUsers.get(3).getUserName());
                    starUser.setYulin(starUsers.get(3).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });

        } else if (starUsers.size() == 5) {
            // Reached from four earlier likes. The new liker fills the fifth and last avatar slot,
            // and "more" stays hidden.
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            ivFive.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(context, starUsers.get(0).getUserImg(), ivFirst);
            ImageUtil.loadCircleImage(context, starUsers.get(1).getUserImg(), ivSecond);
            ImageUtil.loadCircleImage(context, starUsers.get(2).getUserImg(), ivThird);
            ImageUtil.loadCircleImage(context, starUsers.get(3).getUserImg(), ivFour);
            ImageUtil.loadCircleImage(context, starUsers.get(4).getUserImg(), ivFive);

            tvLikeMore.setVisibility(View.GONE);

            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(0).getUserImg());
                    starUser.setUserName(starUsers.get(0).getUserName());
                    starUser.setYulin(starUsers.get(0).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(1).getUserImg());
                    starUser.setUserName(starUsers.get(1).getUserName());
                    starUser.setYulin(starUsers.get(1).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(2).getUserImg());
                    starUser.setUserName(starUsers.get(2).getUserName());
                    starUser.setYulin(starUsers.get(2).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(3).getUserImg());
                    starUser.setUserName(starUsers.get(3).getUserName());
                    starUser.setYulin(starUsers.get(3).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(4).getUserImg());
                    starUser.setUserName(starUsers.get(4).getUserName());
                    starUser.setYulin(starUsers.get(4).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });

        } else {
            // Reached when the post already had five or more likes. The strip keeps showing
            // entries 0 to 4 and now also shows "more".
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            ivFive.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(context, starUsers.get(0).getUserImg(), ivFirst);
            ImageUtil.loadCircleImage(context, starUsers.get(1).getUserImg(), ivSecond);
            ImageUtil.loadCircleImage(context, starUsers.get(2).getUserImg(), ivThird);
            ImageUtil.loadCircleImage(context, starUsers.get(3).getUserImg(), ivFour);
            ImageUtil.loadCircleImage(context, starUsers.get(4).getUserImg(), ivFive);

            tvLikeMore.setVisibility(View.VISIBLE);

            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(0).getUserImg());
                    starUser.setUserName(starUsers.get(0).getUserName());
                    starUser.setYulin(starUsers.get(0).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(1).getUserImg());
                    starUser.setUserName(starUsers.get(1).getUserName());
                    starUser.setYulin(starUsers.get(1).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(2).getUserImg());
                    starUser.setUserName(starUsers.get(2).getUserName());
                    starUser.setYulin(starUsers.get(2).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(3).getUserImg());
                    starUser.setUserName(starUsers.get(3).getUserName());
                    starUser.setYulin(starUsers.get(3).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser = new StarUser();
                    starUser.setUserImg(starUsers.get(4).getUserImg());
                    starUser.setUserName(starUsers.get(4).getUserName());
                    starUser.setYulin(starUsers.get(4).getYulin());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });

        }

        // The counter goes up from the number currently shown, not from the list size, so it stays
        // in step only if tvLike was filled by setLike for this post. Worked example: "0" becomes
        // "1", and "12" is parsed and becomes "13".
        if (tvLike.getText().toString().equals("0")) {
            tvLike.setText("1");
        } else {
            // Integer.valueOf throws NumberFormatException if the label holds anything other than
            // a plain decimal integer.
            tvLike.setText((Integer.valueOf(tvLike.getText().toString()) + 1) + "");
        }
    }

    /**
     * Gives the first row (position 0) no top margin and every later row a margin of 20.
     * LayoutParams margins are in pixels, so the visible gap depends on screen density. The cast
     * requires the view's parent to be a RelativeLayout.
     */
    public void setOut(int position, RelativeLayout out) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) out.getLayoutParams();
        if (position == 0) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = 20;
        }
        // The changed params object is set back on the view so the new margin is applied at the
        // next layout.
        out.setLayoutParams(layoutParams);
    }
}
