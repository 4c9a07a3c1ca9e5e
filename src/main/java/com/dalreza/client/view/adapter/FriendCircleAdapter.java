/*
 * Binds each FriendCircle post to a recycled list row that shows the author, the post text, an
 * image grid for one to nine pictures, a strip of liker avatars and the comments. getView fills or
 * reuses a ViewHolder, stores it and the post's comments in fields, and then calls
 * setCommentContent, setLayout and setLikeList. setCommentContent reads the comments field and
 * setLayout reads the viewHolder field, so getView must assign both first. Tapping the heart sends
 * a signed like request. On success it appends the current user to the post's liker list, records
 * the row position in praiseMap, and lets addStarUser redraw the strip and raise the count.
 */
package com.dalreza.client.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.roundview.RoundLinearLayout;
import com.dalreza.client.R;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.FriendCircleActivity;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.activity.LikeListActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.FriendCircle;
import com.dalreza.client.model.FriendCircleComment;
import com.dalreza.client.model.StarUser;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.BaseRequest;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Extends BaseAdapter, so the hosting ListView drives it through getCount and getView. The context
 * must be a FriendCircleActivity, because the like, share, comment and name-tap handlers cast it
 * to that class, and setCommentContent casts it to Activity to reach its layout inflater. All
 * state lives in the fields below: the shared list, the current holder and comments, and the
 * positions liked in this session.
 */
public class FriendCircleAdapter extends BaseAdapter {
    /**
     * Width in pixels of the image-grid container, written by a one-shot layout listener that
     * getView registers. It is static, so every adapter instance shares whichever value was
     * measured last, and it stays 0 until a first layout pass has run.
     */
    public static int width;
    /**
     * The caller's own list, stored without copying. getCount, getItem and getView read it at call
     * time, and the like callback appends to the StarUser lists inside its items.
     */
    private List<FriendCircle> friendCircles;
    private Context context;
    /**
     * The holder of the row most recently bound by getView. setLayout reads this field instead of
     * taking a parameter, so getView must assign it before calling setLayout.
     */
    private ViewHolder viewHolder;
    /**
     * Row positions that received a successful like during this adapter's life, each mapped to
     * true. FriendCircle.isPraise is never updated here, so getView checks both sources before it
     * draws the heart and before it sends another like. Because the key is a position, the entry
     * belongs to whichever post sits at that index.
     */
    private Map<Integer, Boolean> praiseMap;
    /**
     * Comments of the post currently being bound. getView sets it from the post just before
     * setCommentContent reads it.
     */
    private List<FriendCircleComment> comments;

    /**
     * Caches the views of one inflated row so that a recycled row skips findViewById. llFirst
     * through llNight are the nine grid containers, one for each picture count from one to nine,
     * and each group of iv fields belongs to the container with the matching count. ivLikeFirst
     * through ivLikeFive are the five liker avatar slots.
     */
    final static class ViewHolder {
        LinearLayout llMulti;
        /**
         * Outer layout of the row. getView sets its top margin according to position.
         */
        RelativeLayout rlOut;
        /**
         * Rounded panel holding both the like strip and the comment list. setCommentContent hides
         * it when there are no comments, and setLikeList or addStarUser show it again when there
         * are likes.
         */
        RoundLinearLayout llComment;
        TextView tvTime;
        ImageView ivHeader;
        TextView tvName;
        TextView tvContent;
        TextView tvOpen;
        ImageView ivLike;
        ImageView ivMore;
        ImageView ivComment;
        TextView tvLike;
        ImageView ivLikeFirst;
        ImageView ivLikeSecond;
        ImageView ivLikeThird;
        ImageView ivLikeFour;
        ImageView ivLikeFive;
        /**
         * Visible only when there are more than five likers. Tapping it opens the full liker list.
         */
        TextView tvLikeMore;
        LinearLayout llLike;
        /**
         * Container that setCommentContent empties and refills with one inflated view per comment
         * on every bind.
         */
        LinearLayout llCommentContent;
        /**
         * Shows the number of comments as plain text.
         */
        TextView tvCommentNumber;
        /**
         * Containers llFirst through llNight are shown one at a time by showLayout, chosen by
         * picture count. llFirst holds ivSingle.
         */
        LinearLayout llFirst;
        LinearLayout llSecond;
        LinearLayout llThird;
        LinearLayout llFour;
        LinearLayout llFive;
        LinearLayout llSix;
        LinearLayout llSeven;
        LinearLayout llEight;
        LinearLayout llNight;
        ImageView ivSingle;
        ImageView ivTwoFirst;
        ImageView ivTwoSecond;
        ImageView ivThirdFirst;
        ImageView ivThirdSecond;
        ImageView ivThirdThree;
        ImageView ivFourFirst;
        ImageView ivFourSecond;
        ImageView ivFourThird;
        ImageView ivFourFour;
        ImageView ivFiveFirst;
        ImageView ivFiveSecond;
        ImageView ivFiveThird;
        ImageView ivFiveFour;
        ImageView ivFiveFive;
        ImageView ivSixFirst;
        ImageView ivSixSecond;
        ImageView ivSixThird;
        ImageView ivSixFour;
        ImageView ivSixFive;
        ImageView ivSixSix;
        ImageView ivSevenFirst;
        ImageView ivSevenSecond;
        ImageView ivSevenThird;
        ImageView ivSevenFour;
        ImageView ivSevenFive;
        ImageView ivSevenSix;
        ImageView ivSevenSeven;
        ImageView ivEightFirst;
        ImageView ivEightSecond;
        ImageView ivEightThird;
        ImageView ivEightFour;
        ImageView ivEightFive;
        ImageView ivEightSix;
        ImageView ivEightSeven;
        ImageView ivEightEight;
        ImageView ivNineFirst;
        ImageView ivNineSecond;
        ImageView ivNineThird;
        ImageView ivNineFour;
        ImageView ivNineFive;
        ImageView ivNineSix;
        ImageView ivNineSeven;
        ImageView ivNineEight;
        ImageView ivNineNight;
    }

    /**
     * Stores the context and the list as given and starts with no recorded likes. The context must
     * be an Activity, and a FriendCircleActivity for the click handlers.
     */
    public FriendCircleAdapter(Context context,List<FriendCircle> friendCircles){
        this.context=context;
        this.friendCircles=friendCircles;
        praiseMap=new HashMap<>();
    }

    @Override
    public int getCount() {
        // The row count follows the backing list's size at the moment of the call, so an item
        // added by the caller appears on the next layout.
        return friendCircles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the FriendCircle itself, as an Object.
        return friendCircles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids move when items are inserted or removed before a
        // row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only for a fresh row. A recycled convertView already
        // carries its holder in its tag.
        if (convertView==null){
            viewHolder=new ViewHolder();
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it; the ListView attaches the row itself.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_friend_circle,parent,false);
            viewHolder.llMulti= (LinearLayout) convertView.findViewById(R.id.ll_multi);
            viewHolder.rlOut= (RelativeLayout) convertView.findViewById(R.id.rl_out);
            viewHolder.llLike= (LinearLayout) convertView.findViewById(R.id.ll_like);
            viewHolder.ivLikeFirst= (ImageView) convertView.findViewById(R.id.iv_like_first);
            viewHolder.ivLikeSecond= (ImageView) convertView.findViewById(R.id.iv_like_second);
            viewHolder.ivLikeThird= (ImageView) convertView.findViewById(R.id.iv_like_third);
            viewHolder.ivLikeFour= (ImageView) convertView.findViewById(R.id.iv_like_four);
            viewHolder.ivLikeFive= (ImageView) convertView.findViewById(R.id.iv_like_five);
            viewHolder.tvLikeMore= (TextView) convertView.findViewById(R.id.tv_like_more);
            // The RoundLinearLayout panel comes from rll_comment, while llCommentContent takes
            // ll_comment, the inner container that setCommentContent fills.
            viewHolder.llComment= (RoundLinearLayout) convertView.findViewById(R.id.rll_comment);
            viewHolder.llCommentContent= (LinearLayout) convertView.findViewById(R.id.ll_comment);
            viewHolder.tvCommentNumber= (TextView) convertView.findViewById(R.id.tv_comment_number);
            viewHolder.ivHeader= (ImageView) convertView.findViewById(R.id.iv_header);
            viewHolder.tvName= (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvContent= (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tvOpen= (TextView) convertView.findViewById(R.id.tv_open);
            viewHolder.ivLike= (ImageView) convertView.findViewById(R.id.iv_like);
            viewHolder.tvLike= (TextView) convertView.findViewById(R.id.tv_like_number);
            viewHolder.tvTime= (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.ivMore= (ImageView) convertView.findViewById(R.id.iv_more);
            viewHolder.ivComment= (ImageView) convertView.findViewById(R.id.iv_comment);
            // llFirst through llNight map to ll_single through ll_night in count order. getView
            // later builds its container list in this same order, and showLayout depends on that
            // order.
            viewHolder.llFirst= (LinearLayout) convertView.findViewById(R.id.ll_single);
            viewHolder.llSecond= (LinearLayout) convertView.findViewById(R.id.ll_two);
            viewHolder.llThird= (LinearLayout) convertView.findViewById(R.id.ll_third);
            viewHolder.llFour= (LinearLayout) convertView.findViewById(R.id.ll_four);
            viewHolder.llFive= (LinearLayout) convertView.findViewById(R.id.ll_five);
            viewHolder.llSix= (LinearLayout) convertView.findViewById(R.id.ll_six);
            viewHolder.llSeven= (LinearLayout) convertView.findViewById(R.id.ll_seven);
            viewHolder.llEight= (LinearLayout) convertView.findViewById(R.id.ll_eight);
            viewHolder.llNight= (LinearLayout) convertView.findViewById(R.id.ll_night);
            // The single-picture view sits in llFirst. Each later group of fields sits in the
            // container for its count.
            viewHolder.ivSingle= (ImageView) convertView.findViewById(R.id.iv_single);
            viewHolder.ivTwoFirst= (ImageView) convertView.findViewById(R.id.iv_two_first);
            viewHolder.ivTwoSecond= (ImageView) convertView.findViewById(R.id.iv_two_second);
            viewHolder.ivThirdFirst= (ImageView) convertView.findViewById(R.id.iv_third_first);
            viewHolder.ivThirdSecond= (ImageView) convertView.findViewById(R.id.iv_third_second);
            viewHolder.ivThirdThree= (ImageView) convertView.findViewById(R.id.iv_third_third);
            viewHolder.ivFourFirst= (ImageView) convertView.findViewById(R.id.iv_four_first);
            viewHolder.ivFourSecond= (ImageView) convertView.findViewById(R.id.iv_four_second);
            viewHolder.ivFourThird= (ImageView) convertView.findViewById(R.id.iv_four_third);
            viewHolder.ivFourFour= (ImageView) convertView.findViewById(R.id.iv_four_four);
            viewHolder.ivFiveFirst= (ImageView) convertView.findViewById(R.id.iv_five_first);
            viewHolder.ivFiveSecond= (ImageView) convertView.findViewById(R.id.iv_five_second);
            viewHolder.ivFiveThird= (ImageView) convertView.findViewById(R.id.iv_five_third);
            viewHolder.ivFiveFour= (ImageView) convertView.findViewById(R.id.iv_five_four);
            viewHolder.ivFiveFive= (ImageView) convertView.findViewById(R.id.iv_five_five);
            viewHolder.ivSixFirst= (ImageView) convertView.findViewById(R.id.iv_six_first);
            viewHolder.ivSixSecond= (ImageView) convertView.findViewById(R.id.iv_six_second);
            viewHolder.ivSixThird= (ImageView) convertView.findViewById(R.id.iv_six_third);
            viewHolder.ivSixFour= (ImageView) convertView.findViewById(R.id.iv_six_four);
            viewHolder.ivSixFive= (ImageView) convertView.findViewById(R.id.iv_six_five);
            viewHolder.ivSixSix= (ImageView) convertView.findViewById(R.id.iv_six_six);
            viewHolder.ivSevenFirst= (ImageView) convertView.findViewById(R.id.iv_seven_first);
            viewHolder.ivSevenSecond= (ImageView) convertView.findViewById(R.id.iv_seven_second);
            viewHolder.ivSevenThird= (ImageView) convertView.findViewById(R.id.iv_seven_third);
            viewHolder.ivSevenFour= (ImageView) convertView.findViewById(R.id.iv_seven_four);
            viewHolder.ivSevenFive= (ImageView) convertView.findViewById(R.id.iv_seven_five);
            viewHolder.ivSevenSix= (ImageView) convertView.findViewById(R.id.iv_seven_six);
            viewHolder.ivSevenSeven= (ImageView) convertView.findViewById(R.id.iv_seven_seven);
            viewHolder.ivEightFirst= (ImageView) convertView.findViewById(R.id.iv_eight_first);
            viewHolder.ivEightSecond= (ImageView) convertView.findViewById(R.id.iv_eight_second);
            viewHolder.ivEightThird= (ImageView) convertView.findViewById(R.id.iv_eight_third);
            viewHolder.ivEightFour= (ImageView) convertView.findViewById(R.id.iv_eight_four);
            viewHolder.ivEightFive= (ImageView) convertView.findViewById(R.id.iv_eight_five);
            viewHolder.ivEightSix= (ImageView) convertView.findViewById(R.id.iv_eight_six);
            viewHolder.ivEightSeven= (ImageView) convertView.findViewById(R.id.iv_eight_seven);
            viewHolder.ivEightEight= (ImageView) convertView.findViewById(R.id.iv_eight_eight);
            // The nine-picture views are looked up under ids that start with iv_night_, while
            // their fields are named ivNine.
            viewHolder.ivNineFirst= (ImageView) convertView.findViewById(R.id.iv_night_first);
            viewHolder.ivNineSecond= (ImageView) convertView.findViewById(R.id.iv_night_second);
            viewHolder.ivNineThird= (ImageView) convertView.findViewById(R.id.iv_night_third);
            viewHolder.ivNineFour= (ImageView) convertView.findViewById(R.id.iv_night_four);
            viewHolder.ivNineFive= (ImageView) convertView.findViewById(R.id.iv_night_five);
            viewHolder.ivNineSix= (ImageView) convertView.findViewById(R.id.iv_night_six);
            viewHolder.ivNineSeven= (ImageView) convertView.findViewById(R.id.iv_night_seven);
            viewHolder.ivNineEight= (ImageView) convertView.findViewById(R.id.iv_night_eight);
            viewHolder.ivNineNight= (ImageView) convertView.findViewById(R.id.iv_night_night);
            // The tag is what the else branch reads back when this row is recycled. Without it,
            // getTag would return null and the next bind would fail.
            convertView.setTag(viewHolder);
        }else {
            // A recycled row reuses the holder built when the row was first inflated.
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // Before the first layout pass, getWidth returns 0. The global layout listener runs after
        // layout, when llMulti has a measured width.
        ViewTreeObserver vto=viewHolder.llMulti.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, which makes it one-shot per registration, so
                // later layouts neither rewrite width nor pile up callbacks. getView still adds a
                // new listener on every bind.
                viewHolder.llMulti.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Stores the measured width of the grid container into the static field.
                width=viewHolder.llMulti.getWidth();
            }
        });

        // circle and holder are final locals, so the anonymous listeners and the posted Runnable
        // capture this row's post and views. They do not capture the viewHolder field, which the
        // next getView call overwrites.
        final FriendCircle circle=friendCircles.get(position);
        final ViewHolder holder=viewHolder;
        // Every row except the first gets a 20-pixel gap above it; margins in LayoutParams are in
        // pixels. Both branches assign the margin because a recycled row may carry the other
        // value.
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) viewHolder.rlOut.getLayoutParams();
        if (position==0){
            layoutParams.topMargin=0;
        }else {
            layoutParams.topMargin=20;
        }
        // Setting the params again requests a relayout, so the changed margin takes effect.
        viewHolder.rlOut.setLayoutParams(layoutParams);
        // Assigned here because setCommentContent, called next, reads this field and not a
        // parameter.
        comments = circle.getComments();
        // Concatenating with an empty string turns the int size into text; a post with 3 comments
        // shows 3.
        viewHolder.tvCommentNumber.setText(comments.size() + "");
        // Must run before setLikeList. It hides the shared panel when there are no comments, and
        // setLikeList may then show the panel again if the post has likes.
        setCommentContent(viewHolder.llComment, viewHolder.llCommentContent, position);
        // getImgs holds JSON array text of image addresses. An empty string means no pictures and
        // hides the whole grid. equals is called on the value, so a null value would throw here.
        if (!circle.getImgs().equals("")){
            viewHolder.llMulti.setVisibility(View.VISIBLE);
            try {
                // Each array element becomes a String through toString. A malformed array lands in
                // the catch below, which only logs the error.
                JSONArray imageArr = new JSONArray(circle.getImgs());
                final List<String> imageList = new ArrayList<>();
                int size = imageArr.length();
                for (int i = 0; i < size; i++) {
                    imageList.add(imageArr.get(i).toString());
                }
                // Order matters: index i holds the container for i+1 pictures, and showLayout
                // picks one container by that rule.
                List<LinearLayout> linearLayoutList = new ArrayList<>();
                linearLayoutList.add(viewHolder.llFirst);
                linearLayoutList.add(viewHolder.llSecond);
                linearLayoutList.add(viewHolder.llThird);
                linearLayoutList.add(viewHolder.llFour);
                linearLayoutList.add(viewHolder.llFive);
                linearLayoutList.add(viewHolder.llSix);
                linearLayoutList.add(viewHolder.llSeven);
                linearLayoutList.add(viewHolder.llEight);
                linearLayoutList.add(viewHolder.llNight);
                // setLayout also reads the viewHolder field, which at this point holds this row's
                // holder.
                setLayout(linearLayoutList, imageList);
            } catch (JSONException e) {
                // A parse failure is logged at error level and the row continues binding.
                Logger.e(e.toString());
            }
        }else {
            viewHolder.llMulti.setVisibility(View.GONE);
        }
        // Shows the author's display name.
        viewHolder.tvName.setText(circle.getUserName());
        // Loads the author's avatar through ImageUtil in circular form.
        ImageUtil.loadCircleImage(context,circle.getUserImg(),viewHolder.ivHeader);
        // Opens the author's profile. A ContactUser is built from the post's fields and passed in
        // the bundle under the key user.
        viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                ContactUser user=new ContactUser();
                // hxKey is the MD5 of the post's yulin value joined with a fixed suffix, so the
                // same yulin always yields the same key.
                user.setHxKey(MD5Util.MD5(circle.getYulin() + "yl").toString());
                user.setYulin(circle.getYulin());
                user.setUserImg(circle.getUserImg());
                user.setUserName(circle.getUserName());
                bundle.putSerializable("user",user);
                ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
            }
        });

        // Uses the same empty-string rule as the images: empty content hides both the text and its
        // expand toggle.
        if (!circle.getContent().equals("")){
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            // SmileUtils turns emoticon codes in the text into image spans. The text is set as
            // SPANNABLE so those spans stay.
            Spannable span = SmileUtils.getSmiledText(context, circle.getContent());
            viewHolder.tvContent.setText(span, TextView.BufferType.SPANNABLE);
            // Posting defers the check until after the TextView is laid out. getLineCount returns
            // 0 before layout, which would always hide the toggle.
            viewHolder.tvContent.post(new Runnable() {
                @Override
                public void run() {
                    // Text with more than three lines shows the toggle. On click, the toggle's own
                    // label is its state: if it reads the first fixed label, it switches to the
                    // second and lifts the limit to the full line count; otherwise it restores the
                    // first label and a three-line limit. Both literals must stay identical, or
                    // the toggle stops switching back.
                    if (holder.tvContent.getLineCount()>3){
                        holder.tvOpen.setVisibility(View.VISIBLE);
                        holder.tvOpen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (holder.tvOpen.getText().toString().equals("查看全文")){
                                    holder.tvOpen.setText("收起");
                                    holder.tvContent.setMaxLines(holder.tvContent.getLineCount());
                                }else {
                                    holder.tvOpen.setText("查看全文");
                                    holder.tvContent.setMaxLines(3);
                                }
                            }
                        });
                    }else {
                        // At three lines or fewer the toggle is hidden, which also resets a
                        // recycled row that had shown it.
                        holder.tvOpen.setVisibility(View.GONE);
                    }
                }
            });
        }else {
            // Hiding the text and the toggle together keeps a recycled row from showing the
            // previous post's toggle.
            viewHolder.tvContent.setVisibility(View.GONE);
            viewHolder.tvOpen.setVisibility(View.GONE);
        }

        // The post's liker list is used by reference. The like callback later appends to this same
        // list.
        List<StarUser> starUsers=circle.getStarUsers();

        // Fills the five avatar slots and the more link from the liker list, and may make the
        // shared panel visible again.
        setLikeList(starUsers,viewHolder.llComment, viewHolder.llLike, viewHolder.ivLikeFirst, viewHolder.ivLikeSecond, viewHolder.ivLikeThird,
                viewHolder.ivLikeFour, viewHolder.ivLikeFive, viewHolder.tvLikeMore);

        // The filled heart shows if the server marked the post as liked or if this session
        // recorded a like at this position. The containsKey check comes first because get on a
        // missing key returns null, and unboxing null would throw.
        if (circle.isPraise()||(praiseMap.containsKey(position)&&praiseMap.get(position))){
            viewHolder.ivLike.setBackgroundResource(R.mipmap.heart);
        }else {
            viewHolder.ivLike.setBackgroundResource(R.mipmap.like);
        }
        // The count label starts from the liker list's size. addStarUser later raises the label
        // text by one instead of recounting.
        viewHolder.tvLike.setText(""+circle.getStarUsers().size());
        // Tapping the heart sends a like request only while neither source says the post is liked.
        // Otherwise it shows the already-liked toast in the else branch.
        viewHolder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the icon test above: a request goes out only when isPraise is false and
                // praiseMap has no true entry for this position.
                if (!circle.isPraise()&&(!praiseMap.containsKey(position)||!praiseMap.get(position))){
                    // Creates a fresh Retrofit service proxy from the shared adapter on each tap.
                    BaseRequest request = HttpManager.getInstance().getAdapter().create(BaseRequest.class);
                    // The session token is read from shared preferences under the key token.
                    String token= SharedPreferencesManager.getInstance().getString("token");
                    // The post id identifies which post the like targets, and it is also part of
                    // the signature.
                    int id=circle.getId();
                    // The millisecond clock is narrowed to an int. That same int is both sent and
                    // mixed into the signature, so the two values must stay identical.
                    int timeStamp= (int) System.currentTimeMillis();
                    // request signature: numeric sum of id and timestamp, followed by the salt
                    String sign=MD5Util.MD5(id + timeStamp + "SIGN_SALT_PLACEHOLDER");

                    // The callback runs once the response arrives. A success carrying SUCCESS_CODE
                    // updates the row; any other code changes nothing and shows no message; a
                    // transport failure logs and shows a toast.
                    request.getFriendCircleStar(token, id, timeStamp, sign, new CustomCallback<Result>() {
                        @Override
                        public void success(Result data, Response response) {
                            // The CustomCallback base handling runs before this row is updated.
                            super.success(data, response);
                            // Only the success code counts as a like. Other codes fall through
                            // with no feedback.
                            if (data.getCode()==ErrorCode.SUCCESS_CODE){
                                // Confirms the like with a short toast.
                                Toast.makeText(context,"点赞成功",Toast.LENGTH_SHORT).show();
                                // Recording the position keeps the heart filled when the row is
                                // bound again, because circle.isPraise stays false.
                                praiseMap.put(position,true);
                                // Switches the icon at once, without waiting for a rebind.
                                holder.ivLike.setBackgroundResource(R.mipmap.heart);
                                // Appends a StarUser built from the logged-in user's stored icon,
                                // name and yulin to the post's own list. Later binds of this post
                                // therefore include the new liker.
                                List<StarUser> starUsers=circle.getStarUsers();
                                StarUser starUser=new StarUser();
                                starUser.setUserImg(SharedPreferencesManager.getInstance().getString("usericon"));
                                starUser.setUserName(SharedPreferencesManager.getInstance().getString("username"));
                                starUser.setYulin(SharedPreferencesManager.getInstance().getString("yulin"));
                                starUsers.add(starUser);
                                // Redraws the strip from the longer list and raises the count
                                // label by one.
                                addStarUser(starUsers,holder.llComment, holder.llLike, holder.ivLikeFirst, holder.ivLikeSecond, holder.ivLikeThird,
                                        holder.ivLikeFour, holder.ivLikeFive, holder.tvLikeMore,holder.tvLike);
                                ((FriendCircleActivity)context).changeView();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // The base failure handling runs, then the error is logged and a
                            // failure toast is shown. praiseMap stays unchanged, so the user can
                            // tap again.
                            super.failure(error);
                            Logger.e(error.toString());
                            Toast.makeText(context,"点赞失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    // Shown when either source already marks the post as liked; no request is
                    // sent.
                    Toast.makeText(context,"你已经点赞过了",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // createTime is wrapped in a Date, which takes epoch milliseconds, and TimeUtil formats it
        // as a relative date.
        viewHolder.tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(circle.getCreateTime())));
        // The more button hands sharing of this row's position to the hosting activity.
        viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FriendCircleActivity)context).share(position);
            }
        });
        // The comment button asks the hosting activity to open its editor for this position.
        viewHolder.ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FriendCircleActivity)context).showEdit(position);
            }
        });
        // Logs the bound position on every call.
        Logger.e("第"+position+"条");
        // Returns the row, either freshly inflated or recycled, with all content and listeners
        // rebound.
        return convertView;
    }


    /**
     * Rebuilds the comment list inside llCommentContent from the comments field, so getView must
     * set that field first. The panel is hidden when there are no comments, and setLikeList may
     * show it again afterwards. Each comment inflates view_friend_comment, shows the name followed
     * by a space and a colon next to the emoticon-expanded text, and tapping the name calls
     * preNameEdit with the row position and that name.
     */
    public void setCommentContent(RoundLinearLayout llComment,LinearLayout llCommentContent,final int position) {
        // Logs the contents of the comment list on each bind.
        Logger.e(comments.toString());
        // Views are removed in both branches, so a recycled row never keeps the previous post's
        // comment views.
        if (comments.size()==0){
            llComment.setVisibility(View.GONE);
            llCommentContent.removeAllViews();
        }else {
            llComment.setVisibility(View.VISIBLE);
            llCommentContent.removeAllViews();
            // The size is read once, before the loop. The loop only reads the list and never
            // changes it.
            int size=comments.size();
            for (int i=0;i<size;i++){
                // The context is cast to Activity to reach its inflater. Inflating with a null
                // root drops the layout params of the XML root element.
                View view= ((Activity)context).getLayoutInflater().inflate(R.layout.view_friend_comment,null);
                TextView tvName= (TextView) view.findViewById(R.id.tv_name);
                TextView tvMessage= (TextView) view.findViewById(R.id.tv_content);
                // Declared inside the loop, so each listener keeps its own comment's name and not
                // the last one.
                final String username=comments.get(i).getUserName();
                tvName.setText(username + " :");
                // Expands emoticon codes in the comment body, the same way getView does for the
                // post text.
                Spannable span = SmileUtils.getSmiledText(context, comments.get(i).getContent());
                tvMessage.setText(span, TextView.BufferType.SPANNABLE);

                // Comments are added in list order, so the first comment appears at the top.
                llCommentContent.addView(view);
                // Tapping a commenter's name passes the row position and that name to the
                // activity.
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FriendCircleActivity)context).preNameEdit(position,username);
                    }
                });
            }
        }
    }

    /**
     * Picks the grid for the picture count. showLayout reveals the one container for that count,
     * each address is loaded into that container's views in list order, and each view opens
     * ImagePreviewActivity with the full list and its own index. It reads the viewHolder field, so
     * it draws into the row getView is binding. A count of 0 or above 9 matches no branch, and
     * container visibility and listeners stay as they were.
     */
    private void setLayout(List<LinearLayout> linearLayoutList, final List<String> imageList) {
        // One picture: showLayout with 1 keeps index 0, llFirst, visible and hides the other
        // eight.
        if (imageList.size() == 1) {
            showLayout(linearLayoutList, 1);
            // The only address goes into ivSingle.
            ImageUtil.loadFullImage(context,imageList.get(0), viewHolder.ivSingle);
            // Every preview listener in this method differs only in the index it sends. Here it is
            // 0, because only one picture exists.
            viewHolder.ivSingle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    // The list is passed as Serializable under the key image, and the tapped index
                    // under position. The cast holds because getView builds an ArrayList.
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",0);
                    context.startActivity(intent);
                }
            });
        } else if (imageList.size() == 2) {
            // Two pictures: index 1, llSecond, is shown. Addresses 0 and 1 go into ivTwoFirst and
            // ivTwoSecond.
            showLayout(linearLayoutList, 2);
            ImageUtil.loadFullImage(context,imageList.get(0), viewHolder.ivTwoFirst);
            ImageUtil.loadFullImage(context,imageList.get(1), viewHolder.ivTwoSecond);
            // Tapping the first of two pictures opens the preview at index 0.
            viewHolder.ivTwoFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",0);
                    context.startActivity(intent);
                }
            });
            // Tapping the second opens the preview at index 1, with the same two-item list.
            viewHolder.ivTwoSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",1);
                    context.startActivity(intent);
                }
            });
        } else if (imageList.size() == 3) {
            // Three pictures: showLayout with 3 reveals index 2, llThird.
            showLayout(linearLayoutList, 3);
            ImageUtil.loadFullImage(context,imageList.get(0), viewHolder.ivThirdFirst);
            ImageUtil.loadFullImage(context,imageList.get(1), viewHolder.ivThirdSecond);
            // The third view of this group is named ivThirdThree and receives address 2.
            ImageUtil.loadFullImage(context,imageList.get(2), viewHolder.ivThirdThree);
            // The listeners for the three views send indexes 0, 1 and 2, matching the order in
            // which the addresses were loaded.
            viewHolder.ivThirdFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",0);
                    context.startActivity(intent);
                }
            });
            // The middle picture of three opens the preview at index 1.
            viewHolder.ivThirdSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",1);
                    context.startActivity(intent);
                }
            });
            // The last of three opens the preview at index 2.
            viewHolder.ivThirdThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",2);
                    context.startActivity(intent);
                }
            });
        } else if (imageList.size() == 4) {
            // Four pictures: showLayout with 4 reveals index 3, llFour. Addresses 0 to 3 fill
            // ivFourFirst to ivFourFour.
            showLayout(linearLayoutList, 4);
            ImageUtil.loadFullImage(context,imageList.get(0), viewHolder.ivFourFirst);
            ImageUtil.loadFullImage(context,imageList.get(1), viewHolder.ivFourSecond);
            ImageUtil.loadFullImage(context,imageList.get(2), viewHolder.ivFourThird);
            ImageUtil.loadFullImage(context,imageList.get(3), viewHolder.ivFourFour);
            // First of four: the preview opens at index 0.
            viewHolder.ivFourFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",0);
                    context.startActivity(intent);
                }
            });
            // Second of four: the preview opens at index 1.
            viewHolder.ivFourSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",1);
                    context.startActivity(intent);
                }
            });
            // Third of four: the preview opens at index 2.
            viewHolder.ivFourThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",2);
                    context.startActivity(intent);
                }
            });
            // Fourth of four: the preview opens at index 3, the last item of the list.
            viewHolder.ivFourFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",3);
                    context.startActivity(intent);
                }
            });
        } else if (imageList.size() == 5) {
            // Five pictures: showLayout with 5 reveals index 4, llFive. Addresses 0 to 4 fill
            // ivFiveFirst to ivFiveFive.
            showLayout(linearLayoutList, 5);
            ImageUtil.loadFullImage(context,imageList.get(0), viewHolder.ivFiveFirst);
            ImageUtil.loadFullImage(context,imageList.get(1), viewHolder.ivFiveSecond);
            ImageUtil.loadFullImage(context,imageList.get(2), viewHolder.ivFiveThird);
            ImageUtil.loadFullImage(context,imageList.get(3), viewHolder.ivFiveFour);
            ImageUtil.loadFullImage(context,imageList.get(4), viewHolder.ivFiveFive);
            // First of five: index 0.
            viewHolder.ivFiveFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",0);
                    context.startActivity(intent);
                }
            });
            // Second of five: index 1.
            viewHolder.ivFiveSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",1);
                    context.startActivity(intent);
                }
            });
            // Third of five: index 2.
            viewHolder.ivFiveThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",2);
                    context.startActivity(intent);
                }
            });
            // Fourth of five: index 3.
            viewHolder.ivFiveFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",3);
                    context.startActivity(intent);
                }
            });
            // Fifth of five: index 4, the last of the list.
            viewHolder.ivFiveFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",4);
                    context.startActivity(intent);
                }
            });
        } else if (imageList.size() == 6) {
            // Six pictures: showLayout with 6 reveals index 5, llSix. Addresses 0 to 5 fill
            // ivSixFirst to ivSixSix.
            showLayout(linearLayoutList, 6);
            ImageUtil.loadFullImage(context,imageList.get(0), viewHolder.ivSixFirst);
            ImageUtil.loadFullImage(context,imageList.get(1), viewHolder.ivSixSecond);
            ImageUtil.loadFullImage(context,imageList.get(2), viewHolder.ivSixThird);
            ImageUtil.loadFullImage(context,imageList.get(3), viewHolder.ivSixFour);
            ImageUtil.loadFullImage(context,imageList.get(4), viewHolder.ivSixFive);
            ImageUtil.loadFullImage(context,imageList.get(5), viewHolder.ivSixSix);
            // First of six: index 0.
            viewHolder.ivSixFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",0);
                    context.startActivity(intent);
                }
            });
            // Second of six: index 1.
            viewHolder.ivSixSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",1);
                    context.startActivity(intent);
                }
            });
            // Third of six: index 2.
            viewHolder.ivSixThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",2);
                    context.startActivity(intent);
                }
            });
            // Fourth of six: index 3.
            viewHolder.ivSixFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",3);
                    context.startActivity(intent);
                }
            });
            // Fifth of six: index 4.
            viewHolder.ivSixFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",4);
                    context.startActivity(intent);
                }
            });
            // Sixth of six: index 5, the last of the list.
            viewHolder.ivSixSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",5);
                    context.startActivity(intent);
                }
            });
        } else if (imageList.size() == 7) {
            // Seven pictures: showLayout with 7 reveals index 6, llSeven. Addresses 0 to 6 fill
            // ivSevenFirst to ivSevenSeven.
            showLayout(linearLayoutList, 7);
            ImageUtil.loadFullImage(context,imageList.get(0), viewHolder.ivSevenFirst);
            ImageUtil.loadFullImage(context,imageList.get(1), viewHolder.ivSevenSecond);
            ImageUtil.loadFullImage(context,imageList.get(2), viewHolder.ivSevenThird);
            ImageUtil.loadFullImage(context,imageList.get(3), viewHolder.ivSevenFour);
            ImageUtil.loadFullImage(context,imageList.get(4), viewHolder.ivSevenFive);
            ImageUtil.loadFullImage(context,imageList.get(5), viewHolder.ivSevenSix);
            ImageUtil.loadFullImage(context,imageList.get(6), viewHolder.ivSevenSeven);
            // First of seven: index 0.
            viewHolder.ivSevenFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",0);
                    context.startActivity(intent);
                }
            });
            // Second of seven: index 1.
            viewHolder.ivSevenSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",1);
                    context.startActivity(intent);
                }
            });
            // Third of seven: index 2.
            viewHolder.ivSevenThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",2);
                    context.startActivity(intent);
                }
            });
            // Fourth of seven: index 3.
            viewHolder.ivSevenFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",3);
                    context.startActivity(intent);
                }
            });
            // Fifth of seven: index 4.
            viewHolder.ivSevenFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",4);
                    context.startActivity(intent);
                }
            });
            // Sixth of seven: index 5.
            viewHolder.ivSevenSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",5);
                    context.startActivity(intent);
                }
            });
            // Seventh of seven: index 6, the last of the list.
            viewHolder.ivSevenSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",6);
                    context.startActivity(intent);
                }
            });
        } else if (imageList.size() == 8) {
            // Eight pictures: showLayout with 8 reveals index 7, llEight. Addresses 0 to 7 fill
            // ivEightFirst to ivEightEight.
            showLayout(linearLayoutList, 8);
            ImageUtil.loadFullImage(context,imageList.get(0), viewHolder.ivEightFirst);
            ImageUtil.loadFullImage(context,imageList.get(1), viewHolder.ivEightSecond);
            ImageUtil.loadFullImage(context,imageList.get(2), viewHolder.ivEightThird);
            ImageUtil.loadFullImage(context,imageList.get(3), viewHolder.ivEightFour);
            ImageUtil.loadFullImage(context,imageList.get(4), viewHolder.ivEightFive);
            ImageUtil.loadFullImage(context,imageList.get(5), viewHolder.ivEightSix);
            ImageUtil.loadFullImage(context,imageList.get(6), viewHolder.ivEightSeven);
            ImageUtil.loadFullImage(context,imageList.get(7), viewHolder.ivEightEight);
            // First of eight: index 0.
            viewHolder.ivEightFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",0);
                    context.startActivity(intent);
                }
            });
            // Second of eight: index 1.
            viewHolder.ivEightSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",1);
                    context.startActivity(intent);
                }
            });
            // Third of eight: index 2.
            viewHolder.ivEightThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",2);
                    context.startActivity(intent);
                }
            });
            // Fourth of eight: index 3.
            viewHolder.ivEightFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",3);
                    context.startActivity(intent);
                }
            });
            // Fifth of eight: index 4.
            viewHolder.ivEightFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",4);
                    context.startActivity(intent);
                }
            });
            // Sixth of eight: index 5.
            viewHolder.ivEightSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",5);
                    context.startActivity(intent);
                }
            });
            // Seventh of eight: index 6.
            viewHolder.ivEightSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",6);
                    context.startActivity(intent);
                }
            });
            // Eighth of eight: index 7, the last of the list.
            viewHolder.ivEightEight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",7);
                    context.startActivity(intent);
                }
            });
        } else if (imageList.size() == 9) {
            // Nine pictures, the largest handled count: showLayout with 9 reveals index 8,
            // llNight. Addresses 0 to 8 fill ivNineFirst to ivNineNight.
            showLayout(linearLayoutList, 9);
            ImageUtil.loadFullImage(context,imageList.get(0), viewHolder.ivNineFirst);
            ImageUtil.loadFullImage(context,imageList.get(1), viewHolder.ivNineSecond);
            ImageUtil.loadFullImage(context,imageList.get(2), viewHolder.ivNineThird);
            ImageUtil.loadFullImage(context,imageList.get(3), viewHolder.ivNineFour);
            ImageUtil.loadFullImage(context,imageList.get(4), viewHolder.ivNineFive);
            ImageUtil.loadFullImage(context,imageList.get(5), viewHolder.ivNineSix);
            ImageUtil.loadFullImage(context,imageList.get(6), viewHolder.ivNineSeven);
            ImageUtil.loadFullImage(context,imageList.get(7), viewHolder.ivNineEight);
            ImageUtil.loadFullImage(context,imageList.get(8), viewHolder.ivNineNight);
            // First of nine: index 0.
            viewHolder.ivNineFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",0);
                    context.startActivity(intent);
                }
            });
            // Second of nine: index 1.
            viewHolder.ivNineSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",1);
                    context.startActivity(intent);
                }
            });
            // Third of nine: index 2.
            viewHolder.ivNineThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",2);
                    context.startActivity(intent);
                }
            });
            // Fourth of nine: index 3.
            viewHolder.ivNineFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",3);
                    context.startActivity(intent);
                }
            });
            // Fifth of nine: index 4.
            viewHolder.ivNineFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",4);
                    context.startActivity(intent);
                }
            });
            // Sixth of nine: index 5.
            viewHolder.ivNineSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",5);
                    context.startActivity(intent);
                }
            });
            // Seventh of nine: index 6.
            viewHolder.ivNineSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",6);
                    context.startActivity(intent);
                }
            });
            // Eighth of nine: index 7.
            viewHolder.ivNineEight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",7);
                    context.startActivity(intent);
                }
            });

            // Ninth of nine: index 8, the last of the list.
            viewHolder.ivNineNight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image",(Serializable)imageList);
                    intent.putExtra("position",8);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Makes exactly one container visible, the one at index position minus 1, and hides the rest.
     * For example, position 4 leaves only index 3, llFour, visible. The parameter is a picture
     * count, not a list index, so 0 or any value above the list size hides every container.
     */
    private void showLayout(List<LinearLayout> linearLayoutList, int position) {
        int size = linearLayoutList.size();
        for (int i = 0; i < size; i++) {
            // The off-by-one converts the count, which starts at 1, into a list index, which
            // starts at 0.
            if (i == position - 1) {
                linearLayoutList.get(i).setVisibility(View.VISIBLE);
            } else {
                linearLayoutList.get(i).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills up to five avatar slots from the liker list. Slots beyond the count are hidden, and
     * counts above five fill all five and show tvLikeMore. Each visible avatar opens
     * DetailedInformActivity with a fresh StarUser that copies that liker's image, name and yulin
     * under the key starUser. An empty list hides only the like strip and leaves the shared panel
     * as setCommentContent set it.
     */
    private void setLikeList(final List<StarUser> starUsers,RoundLinearLayout llComment,LinearLayout llLike, ImageView ivFirst, ImageView ivSecond,
                             ImageView ivThird, ImageView ivFour, ImageView ivFive, TextView tvLikeMore) {
        // With no likers, only the strip is hidden. Slot visibility and earlier listeners are left
        // alone, but they sit inside the hidden strip.
        if (starUsers.size()==0){
            llLike.setVisibility(View.GONE);
        }else {
            // Likes force the shared panel visible even if setCommentContent has just hidden it
            // for having no comments.
            llComment.setVisibility(View.VISIBLE);
            llLike.setVisibility(View.VISIBLE);
            // One liker: slot one shows, and the other four slots and the more link are hidden, so
            // a recycled row shows nothing stale.
            if (starUsers.size()==1){
                ivFirst.setVisibility(View.VISIBLE);
                ImageUtil.loadCircleImage(context,starUsers.get(0).getUserImg(),ivFirst);
                ivSecond.setVisibility(View.GONE);
                ivThird.setVisibility(View.GONE);
                ivFour.setVisibility(View.GONE);
                ivFive.setVisibility(View.GONE);
                tvLikeMore.setVisibility(View.GONE);
                // The listener builds a new StarUser with only image, name and yulin and passes
                // that copy, not the list element.
                ivFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(0).getUserImg());
                        starUser.setUserName(starUsers.get(0).getUserName());
                        starUser.setYulin(starUsers.get(0).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
            }else  if (starUsers.size()==2){
                // Two likers: slots one and two show likers 0 and 1. Slots three to five and the
                // more link are hidden.
                ivFirst.setVisibility(View.VISIBLE);
                ivSecond.setVisibility(View.VISIBLE);
                ImageUtil.loadCircleImage(context,starUsers.get(0).getUserImg(),ivFirst);
                ImageUtil.loadCircleImage(context,starUsers.get(1).getUserImg(),ivSecond);
                ivThird.setVisibility(View.GONE);
                ivFour.setVisibility(View.GONE);
                ivFive.setVisibility(View.GONE);
                tvLikeMore.setVisibility(View.GONE);
                // Slot one opens the profile of liker 0.
                ivFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(0).getUserImg());
                        starUser.setUserName(starUsers.get(0).getUserName());
                        starUser.setYulin(starUsers.get(0).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
                // Slot two opens the profile of liker 1.
                ivSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(1).getUserImg());
                        starUser.setUserName(starUsers.get(1).getUserName());
                        starUser.setYulin(starUsers.get(1).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
            }else  if (starUsers.size()==3){
                // Three likers: slots one to three show likers 0 to 2. Slots four and five and the
                // more link are hidden.
                ivFirst.setVisibility(View.VISIBLE);
                ivSecond.setVisibility(View.VISIBLE);
                ivThird.setVisibility(View.VISIBLE);
                ImageUtil.loadCircleImage(context,starUsers.get(0).getUserImg(),ivFirst);
                ImageUtil.loadCircleImage(context,starUsers.get(1).getUserImg(),ivSecond);
                ImageUtil.loadCircleImage(context,starUsers.get(2).getUserImg(),ivThird);
                ivFour.setVisibility(View.GONE);
                ivFive.setVisibility(View.GONE);
                tvLikeMore.setVisibility(View.GONE);
                // Slot one opens liker 0.
                ivFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(0).getUserImg());
                        starUser.setUserName(starUsers.get(0).getUserName());
                        starUser.setYulin(starUsers.get(0).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
                // Slot two opens liker 1.
                ivSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(1).getUserImg());
                        starUser.setUserName(starUsers.get(1).getUserName());
                        starUser.setYulin(starUsers.get(1).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
                // Slot three opens liker 2.
                ivThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(2).getUserImg());
                        starUser.setUserName(starUsers.get(2).getUserName());
                        starUser.setYulin(starUsers.get(2).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
            }else if (starUsers.size()==4){
                // Four likers: slots one to four show likers 0 to 3. Only slot five and the more
                // link are hidden.
                ivFirst.setVisibility(View.VISIBLE);
                ivSecond.setVisibility(View.VISIBLE);
                ivThird.setVisibility(View.VISIBLE);
                ivFour.setVisibility(View.VISIBLE);
                ImageUtil.loadCircleImage(context,starUsers.get(0).getUserImg(),ivFirst);
                ImageUtil.loadCircleImage(context,starUsers.get(1).getUserImg(),ivSecond);
                ImageUtil.loadCircleImage(context,starUsers.get(2).getUserImg(),ivThird);
                ImageUtil.loadCircleImage(context,starUsers.get(3).getUserImg(),ivFour);
                ivFive.setVisibility(View.GONE);
                tvLikeMore.setVisibility(View.GONE);
                // Slot one opens liker 0.
                ivFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(0).getUserImg());
                        starUser.setUserName(starUsers.get(0).getUserName());
                        starUser.setYulin(starUsers.get(0).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
                // Slot two opens liker 1.
                ivSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(1).getUserImg());
                        starUser.setUserName(starUsers.get(1).getUserName());
                        starUser.setYulin(starUsers.get(1).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
                // Slot three opens liker 2.
                ivThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(2).getUserImg());
                        starUser.setUserName(starUsers.get(2).getUserName());
                        starUser.setYulin(starUsers.get(2).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
                // Slot four opens liker 3.
                ivFour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(3).getUserImg());
                        starUser.setUserName(starUsers.get(3).getUserName());
                        starUser.setYulin(starUsers.get(3).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
            }else  if (starUsers.size()==5){
                // Exactly five likers fill every slot, and the more link stays hidden because
                // nobody is left over.
                ivFirst.setVisibility(View.VISIBLE);
                ivSecond.setVisibility(View.VISIBLE);
                ivThird.setVisibility(View.VISIBLE);
                ivFour.setVisibility(View.VISIBLE);
                ivFive.setVisibility(View.VISIBLE);
                ImageUtil.loadCircleImage(context,starUsers.get(0).getUserImg(),ivFirst);
                ImageUtil.loadCircleImage(context,starUsers.get(1).getUserImg(),ivSecond);
                ImageUtil.loadCircleImage(context,starUsers.get(2).getUserImg(),ivThird);
                ImageUtil.loadCircleImage(context,starUsers.get(3).getUserImg(),ivFour);
                ImageUtil.loadCircleImage(context,starUsers.get(4).getUserImg(),ivFive);
                tvLikeMore.setVisibility(View.GONE);
                // Slot one opens liker 0.
                ivFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(0).getUserImg());
                        starUser.setUserName(starUsers.get(0).getUserName());
                        starUser.setYulin(starUsers.get(0).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
                // Slot two opens liker 1.
                ivSecond.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(1).getUserImg());
                        starUser.setUserName(starUsers.get(1).getUserName());
                        starUser.setYulin(starUsers.get(1).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
                // Slot three opens liker 2.
                ivThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(2).getUserImg());
                        starUser.setUserName(starUsers.get(2).getUserName());
                        starUser.setYulin(starUsers.get(2).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
                // Slot four opens liker 3.
                ivFour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(3).getUserImg());
                        starUser.setUserName(starUsers.get(3).getUserName());
                        starUser.setYulin(starUsers.get(3).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });

                // Slot five opens liker 4, the last of the list.
                ivFive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(4).getUserImg());
                        starUser.setUserName(starUsers.get(4).getUserName());
                        starUser.setYulin(starUsers.get(4).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
            }else {
                // Six or more likers: the first five in list order fill the slots and the more
                // link is shown. The rest are reachable only through that link; with 8 likers,
                // likers 0 to 4 appear and 5 to 7 are listed behind it.
                ivFirst.setVisibility(View.VISIBLE);
                ivSecond.setVisibility(View.VISIBLE);
                ivThird.setVisibility(View.VISIBLE);
                ivFour.setVisibility(View.VISIBLE);
                ivFive.setVisibility(View.VISIBLE);
                ImageUtil.loadCircleImage(context,starUsers.get(0).getUserImg(),ivFirst);
                ImageUtil.loadCircleImage(context,starUsers.get(1).getUserImg(),ivSecond);
                ImageUtil.loadCircleImage(context,starUsers.get(2).getUserImg(),ivThird);
                ImageUtil.loadCircleImage(context,starUsers.get(3).getUserImg(),ivFour);
                ImageUtil.loadCircleImage(context,starUsers.get(4).getUserImg(),ivFive);
                tvLikeMore.setVisibility(View.VISIBLE);
                // Slot one opens liker 0.
                ivFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(0).getUserImg());
                        starUser.setUserName(starUsers.get(0).getUserName());
                        starUser.setYulin(starUsers.get(0).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
                // Slot two opens liker 1.
                ivSecond.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(1).getUserImg());
                        starUser.setUserName(starUsers.get(1).getUserName());
                        starUser.setYulin(starUsers.get(1).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
                // Slot three opens liker 2.
                ivThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(2).getUserImg());
                        starUser.setUserName(starUsers.get(2).getUserName());
                        starUser.setYulin(starUsers.get(2).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
                // Slot four opens liker 3.
                ivFour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(3).getUserImg());
                        starUser.setUserName(starUsers.get(3).getUserName());
                        starUser.setYulin(starUsers.get(3).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });

                // Slot five opens liker 4. Likers from index 5 on have no slot of their own.
                ivFive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StarUser starUser=new StarUser();
                        starUser.setUserImg(starUsers.get(4).getUserImg());
                        starUser.setUserName(starUsers.get(4).getUserName());
                        starUser.setYulin(starUsers.get(4).getYulin());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("starUser",starUser);
                        ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                    }
                });
            }
        }

        // This listener is set on every call, even while the link is hidden. It passes the whole
        // liker list, not only the ones beyond five, to LikeListActivity under the key starUsers,
        // and the cast needs that list to be Serializable.
        tvLikeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,LikeListActivity.class);
                intent.putExtra("starUsers", (Serializable) starUsers);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Redraws the like strip after a successful like, following the same slot rules as setLikeList
     * but with no empty case, because the caller has just appended a liker. It then raises the
     * count label by parsing its text instead of recounting the list. It receives the holder
     * captured at tap time, not the viewHolder field.
     */
    private void addStarUser(final List<StarUser> starUsers,RoundLinearLayout llComment,LinearLayout llLike, ImageView ivFirst, ImageView ivSecond,
                             ImageView ivThird, ImageView ivFour, ImageView ivFive, TextView tvLikeMore,TextView tvLike) {
        // Both the panel and the strip are forced visible, because the list now holds at least one
        // liker.
        llComment.setVisibility(View.VISIBLE);
        llLike.setVisibility(View.VISIBLE);
        // A single liker means this was the post's first like, so only slot one shows.
        if (starUsers.size()==1){
            ivFirst.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(context,starUsers.get(0).getUserImg(),ivFirst);
            ivSecond.setVisibility(View.GONE);
            ivThird.setVisibility(View.GONE);
            ivFour.setVisibility(View.GONE);
            ivFive.setVisibility(View.GONE);
            tvLikeMore.setVisibility(View.GONE);
            // Slot one opens the new liker's profile with a copied StarUser.
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(0).getUserImg());
                    starUser.setUserName(starUsers.get(0).getUserName());
                    starUser.setYulin(starUsers.get(0).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
        }else  if (starUsers.size()==2){
            // Two likers after the append: slots one and two show, and slots three to five and the
            // more link are hidden.
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(context,starUsers.get(0).getUserImg(),ivFirst);
            ImageUtil.loadCircleImage(context,starUsers.get(1).getUserImg(),ivSecond);
            ivThird.setVisibility(View.GONE);
            ivFour.setVisibility(View.GONE);
            ivFive.setVisibility(View.GONE);
            tvLikeMore.setVisibility(View.GONE);
            // Slot one opens liker 0.
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(0).getUserImg());
                    starUser.setUserName(starUsers.get(0).getUserName());
                    starUser.setYulin(starUsers.get(0).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
            // Slot two opens liker 1, the user who has just liked the post.
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(1).getUserImg());
                    starUser.setUserName(starUsers.get(1).getUserName());
                    starUser.setYulin(starUsers.get(1).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
        }else  if (starUsers.size()==3){
            // Three likers: slots one to three show, and slots four and five and the more link are
            // hidden.
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(context,starUsers.get(0).getUserImg(),ivFirst);
            ImageUtil.loadCircleImage(context,starUsers.get(1).getUserImg(),ivSecond);
            ImageUtil.loadCircleImage(context,starUsers.get(2).getUserImg(),ivThird);
            ivFour.setVisibility(View.GONE);
            ivFive.setVisibility(View.GONE);
            tvLikeMore.setVisibility(View.GONE);
            // Slot one opens liker 0.
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(0).getUserImg());
                    starUser.setUserName(starUsers.get(0).getUserName());
                    starUser.setYulin(starUsers.get(0).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
            // Slot two opens liker 1.
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(1).getUserImg());
                    starUser.setUserName(starUsers.get(1).getUserName());
                    starUser.setYulin(starUsers.get(1).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
            // Slot three opens liker 2, the newly appended user.
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(2).getUserImg());
                    starUser.setUserName(starUsers.get(2).getUserName());
                    starUser.setYulin(starUsers.get(2).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
        }else if (starUsers.size()==4){
            // Four likers: slots one to four show, and slot five and the more link are hidden.
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(context,starUsers.get(0).getUserImg(),ivFirst);
            ImageUtil.loadCircleImage(context,starUsers.get(1).getUserImg(),ivSecond);
            ImageUtil.loadCircleImage(context,starUsers.get(2).getUserImg(),ivThird);
            ImageUtil.loadCircleImage(context,starUsers.get(3).getUserImg(),ivFour);
            ivFive.setVisibility(View.GONE);
            tvLikeMore.setVisibility(View.GONE);
            // Slot one opens liker 0.
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(0).getUserImg());
                    starUser.setUserName(starUsers.get(0).getUserName());
                    starUser.setYulin(starUsers.get(0).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
            // Slot two opens liker 1.
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(1).getUserImg());
                    starUser.setUserName(starUsers.get(1).getUserName());
                    starUser.setYulin(starUsers.get(1).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
            // Slot three opens liker 2.
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(2).getUserImg());
                    starUser.setUserName(starUsers.get(2).getUserName());
                    starUser.setYulin(starUsers.get(2).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
            // Slot four opens liker 3, the newly appended user.
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(3).getUserImg());
                    starUser.setUserName(starUsers.get(3).getUserName());
                    starUser.setYulin(starUsers.get(3).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
        }else  if (starUsers.size()==5){
            // Five likers fill every slot, and the more link stays hidden.
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            ivFive.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(context,starUsers.get(0).getUserImg(),ivFirst);
            ImageUtil.loadCircleImage(context,starUsers.get(1).getUserImg(),ivSecond);
            ImageUtil.loadCircleImage(context,starUsers.get(2).getUserImg(),ivThird);
            ImageUtil.loadCircleImage(context,starUsers.get(3).getUserImg(),ivFour);
            ImageUtil.loadCircleImage(context,starUsers.get(4).getUserImg(),ivFive);
            tvLikeMore.setVisibility(View.GONE);
            // Slot one opens liker 0.
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(0).getUserImg());
                    starUser.setUserName(starUsers.get(0).getUserName());
                    starUser.setYulin(starUsers.get(0).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
            // Slot two opens liker 1.
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(1).getUserImg());
                    starUser.setUserName(starUsers.get(1).getUserName());
                    starUser.setYulin(starUsers.get(1).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
            // Slot three opens liker 2.
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(2).getUserImg());
                    starUser.setUserName(starUsers.get(2).getUserName());
                    starUser.setYulin(starUsers.get(2).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
            // Slot four opens liker 3.
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(3).getUserImg());
                    starUser.setUserName(starUsers.get(3).getUserName());
                    starUser.setYulin(starUsers.get(3).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });

            // Slot five opens liker 4, the newly appended user.
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(4).getUserImg());
                    starUser.setUserName(starUsers.get(4).getUserName());
                    starUser.setYulin(starUsers.get(4).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
        }else {
            // Six or more likers: the first five stay in the slots and the more link appears. The
            // new liker, appended at the end, is not given a slot and is reachable only through
            // the link.
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            ivFive.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(context,starUsers.get(0).getUserImg(),ivFirst);
            ImageUtil.loadCircleImage(context,starUsers.get(1).getUserImg(),ivSecond);
            ImageUtil.loadCircleImage(context,starUsers.get(2).getUserImg(),ivThird);
            ImageUtil.loadCircleImage(context,starUsers.get(3).getUserImg(),ivFour);
            ImageUtil.loadCircleImage(context,starUsers.get(4).getUserImg(),ivFive);
            tvLikeMore.setVisibility(View.VISIBLE);
            // Slot one opens liker 0.
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(0).getUserImg());
                    starUser.setUserName(starUsers.get(0).getUserName());
                    starUser.setYulin(starUsers.get(0).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
            // Slot two opens liker 1.
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(1).getUserImg());
                    starUser.setUserName(starUsers.get(1).getUserName());
                    starUser.setYulin(starUsers.get(1).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
            // Slot three opens liker 2.
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(2).getUserImg());
                    starUser.setUserName(starUsers.get(2).getUserName());
                    starUser.setYulin(starUsers.get(2).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
            // Slot four opens liker 3.
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(3).getUserImg());
                    starUser.setUserName(starUsers.get(3).getUserName());
                    starUser.setYulin(starUsers.get(3).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });

            // Slot five opens liker 4.
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser starUser=new StarUser();
                    starUser.setUserImg(starUsers.get(4).getUserImg());
                    starUser.setUserName(starUsers.get(4).getUserName());
                    starUser.setYulin(starUsers.get(4).getYulin());
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("starUser",starUser);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class,bundle);
                }
            });
        }
        // Raises the shown count by one: the label 0 becomes 1 directly, and any other text is
        // parsed and incremented, so 7 becomes 8. getView set the label from the list size, so it
        // holds a decimal integer; any other text would make Integer.valueOf throw
        // NumberFormatException.
        if (tvLike.getText().toString().equals("0")){
            tvLike.setText("1");
        }else {
            tvLike.setText((Integer.valueOf(tvLike.getText().toString())+1)+"");
        }
    }
}
