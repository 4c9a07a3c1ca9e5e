/*
 * Binds each forum reply in the list to an item_forum row: author avatar and name, floor label and
 * badge, relative time, smiley-rendered text, up to three image thumbnails, host badge and source
 * text. getView inflates a row only when no recycled view is given, keeps its child views in a
 * ViewHolder stored as the view tag, fills the row, and hands the nested reply area to a
 * NoticeForumViewModel through setReply. Tapping the chat area saves the author as a ContactUser
 * if no row for that yulin exists and opens ChatActivity. Tapping the avatar opens
 * DetailedInformActivity, and tapping a thumbnail opens ImagePreviewActivity with all of the
 * reply's image URLs. The viewHolder field is shared state: getView sets it for the row being
 * bound and setImage reads it, so setImage is only correct when called from within that same
 * getView call.
 */
package com.dalreza.client.view.adapter;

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

import com.dalreza.client.R;
import com.dalreza.client.activity.ChatActivity;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.model.NoticeForumReply;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.viewmodel.NoticeForumViewModel;
import com.dalreza.client.im.ChatManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeForumAdapter extends BaseAdapter {

    private Context context;
    private Boolean isReply = true;
    /**
     * Passed on to setReply for every row; when it is 0, the host badge follows each reply's
     * getHost(), and any other value hides the badge on every row.
     */
    private int anonymous;
    /**
     * Holder of the row currently being bound, overwritten on every getView call; setImage reads
     * this field rather than taking the holder as an argument.
     */
    private ViewHolder viewHolder;
    private List<NoticeForumReply> noticeForumReplyList;
    /**
     * Keyed by list position; getView reuses a model found here and otherwise builds a fresh
     * NoticeForumViewModel from the reply at that position.
     */
    private Map<Integer,NoticeForumViewModel> forumViewModelMap;
    /**
     * The list is kept by reference, so getCount and getItem always read its current contents;
     * changes the caller makes show up on the next redraw.
     */
    public NoticeForumAdapter(Context context, List<NoticeForumReply> noticeForumReplyList,int anonymous) {
        this.context = context;
        this.noticeForumReplyList = noticeForumReplyList;
        this.anonymous = anonymous;
        forumViewModelMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return noticeForumReplyList.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeForumReplyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id follows the slot and not the reply when the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // First use of a row: inflate it and resolve every child view once. Recycled rows take the
        // same holder back from the tag, which skips the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_forum, parent, false);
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
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every view in a recycled row may still show the previous reply, so each branch below
        // sets visibility explicitly instead of relying on layout defaults.
        final NoticeForumReply noticeForum = noticeForumReplyList.get(position);
        NoticeForumViewModel viewModel;
        if(forumViewModelMap.containsKey(position)){
            viewModel = forumViewModelMap.get(position);
        }else{
            viewModel = new NoticeForumViewModel(noticeForum);
        }
        viewHolder.llItemReply.setVisibility(View.GONE);
        // The chat entry is hidden when the author's yulin equals AppConstant.APP_YULIN.
        // getYulin() must not be null here, or equals throws a NullPointerException.
        if(noticeForum.getYulin().equals(AppConstant.APP_YULIN)){
            viewHolder.llChat.setVisibility(View.GONE);
        }else{
            viewHolder.llChat.setVisibility(View.VISIBLE);
        }
        // Chat tap: builds a ContactUser with isFriend 0 and inserts it only if no ContactUser row
        // has the same yulin. It then fetches the LastMessage whose hxKey matches, which may be
        // null, and opens ChatActivity with a single-chat ConversationEntity and fromForum set to
        // true. A database error in the first block is logged and the chat still opens; an error
        // in the second block is logged and no chat opens.
        viewHolder.llChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUser user = new ContactUser();
                user.setUserName(noticeForum.getUserName());
                user.setUserImg(noticeForum.getHeadImg());
                user.setYulin(noticeForum.getYulin());
                // hxKey is the lowercase MD5 hex of the yulin with "yl" appended; for yulin "abc"
                // the hash input is "abcyl". The LastMessage lookup and the avatar tap derive the
                // key the same way.
                user.setHxKey(MD5Util.MD5(noticeForum.getYulin() + "yl").toLowerCase());
                user.setIsFriend(0);
                try {
                    ContactUser contactUser = DatabaseStore.getInstance().from("ContactUser").where("yulin",user.getYulin())
                            .findFirst(ContactUser.class);
                    if (contactUser == null){
                        user.save();
                    }
                } catch (NoSuchTableException e) {
                    Logger.e(e.toString());
                } catch (BaseSQLiteException e) {
                    Logger.e(e.toString());
                }
                try {
                    LastMessage lastMessage = DatabaseStore.getInstance().from("LastMessage").where("hxKey",MD5Util.MD5(noticeForum.getYulin() + "yl").toLowerCase()).findFirst(LastMessage.class);
                    ConversationEntity conversationEntity = new ConversationEntity();
                    conversationEntity.setLastMessage(lastMessage);
                    conversationEntity.setChatType(ChatManager.CHATTYPE_SINGLE);
                    conversationEntity.setUser(user);
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("conversation", conversationEntity);
                    intent.putExtra("fromForum",true);
                    context.startActivity(intent);
                } catch (BaseSQLiteException e) {
                    Logger.e(e.toString());
                }
            }
        });

        // Floor labels are matched as exact strings: "1楼" gets two_land, "2楼" through "4楼" all get
        // three_land, and any other label hides the badge.
        if (noticeForum.getFloor().equals("1楼")) {
            viewHolder.ivPraise.setVisibility(View.VISIBLE);
            viewHolder.ivPraise.setBackgroundResource(R.mipmap.two_land);
        } else if (noticeForum.getFloor().equals("2楼")) {
            viewHolder.ivPraise.setVisibility(View.VISIBLE);
            viewHolder.ivPraise.setBackgroundResource(R.mipmap.three_land);
        } else if (noticeForum.getFloor().equals("3楼")) {
            viewHolder.ivPraise.setVisibility(View.VISIBLE);
            viewHolder.ivPraise.setBackgroundResource(R.mipmap.three_land);
        } else if (noticeForum.getFloor().equals("4楼")) {
            viewHolder.ivPraise.setVisibility(View.VISIBLE);
            viewHolder.ivPraise.setBackgroundResource(R.mipmap.three_land);
        } else {
            viewHolder.ivPraise.setVisibility(View.GONE);
        }
        ImageUtil.loadCircleImage(context, noticeForum.getHeadImg(), viewHolder.ivHeader);
        // The values are copied into finals so the avatar listener captures this reply's data, not
        // whatever the recycled row shows later.
        final String yulin = noticeForum.getYulin();
        final String userImg = noticeForum.getHeadImg();
        final String userName = noticeForum.getUserName();
        // Avatar tap sends a ContactUser to DetailedInformActivity through a Bundle. The object
        // carries name, image, yulin and the derived hxKey, but no friend flag, unlike the chat
        // tap.
        viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUser contactUser = new ContactUser();
                contactUser.setUserName(userName);
                contactUser.setUserImg(userImg);
                contactUser.setYulin(yulin);
                contactUser.setHxKey(MD5Util.MD5(yulin + "yl").toLowerCase());
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", contactUser);
                ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
            }
        });
        viewHolder.tvName.setText(noticeForum.getUserName());
        viewHolder.tvLand.setText(noticeForum.getFloor());
        // getCreateTime() is passed to Date(long), so it is read as milliseconds since the epoch.
        viewHolder.tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(noticeForum.getCreateTime())));
        // An empty content string hides the text view completely, so image-only replies take no
        // text space; content must be non-null for this comparison.
        if (!noticeForum.getContent().equals("")) {
            Spannable span = SmileUtils.getSmiledText(context, noticeForum.getContent());
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            viewHolder.tvContent.setVisibility(View.GONE);
        }
        // Must run after viewHolder has been assigned above, because setImage writes to the holder
        // field and not to the view it is given.
        setImage(noticeForum, convertView);
        // The view model fills the nested reply part of this row; anonymous is passed through so
        // that part can apply the same mode.
        viewModel.setReply(context, convertView,anonymous);

        // The host badge shows only when anonymous is 0 and the reply's host flag is exactly 1;
        // every other combination hides it.
        if(anonymous == 0){
            if(noticeForum.getHost() == 1){
                viewHolder.ivLand.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ivLand.setVisibility(View.GONE);
            }
        }else{
            viewHolder.ivLand.setVisibility(View.GONE);
        }
        viewHolder.tvSource.setText(noticeForum.getPhone());
        return convertView;
    }

    public void reset() {
    }

    /**
     * Parses getImgs() as a JSON array of objects and collects each object's "originalImg" into
     * imgUrlList, which every thumbnail click sends in full together with its own index. The 1, 2
     * and 3 branches each load that many thumbnails and hide the unused slots, and an empty array
     * hides all three. A JSONException from the outer parse is logged and ends the method.
     */
    private void setImage(NoticeForumReply noticeForum, View view) {
        try {
            List<String> imgUrlList = new ArrayList<>();
            // Declared outside the loop, so an entry whose "originalImg" cannot be read reuses the
            // previous URL, or "" for the first entry. For example, entries [a, broken, c] give
            // the list [a, a, c], keeping the list the same length as the array.
            String imgUrl = "";
            JSONArray imageArr = new JSONArray(noticeForum.getImgs());
            int length = imageArr.length();
            for (int i = 0; i < imageArr.length(); i++) {
                try {
                    imgUrl = (String) new JSONObject(imageArr.get(i).toString()).get("originalImg");
                } catch (JSONException e) {
                    Logger.e(e.toString());
                }
                // Added even after a parse failure, so list indexes stay aligned with thumbnail
                // positions 0 to 2.
                imgUrlList.add(imgUrl);
            }
            if (length > 0) {
                if (length == 1) {
                    // The thumbnail URL is read again from the array, not from imgUrlList; here a
                    // missing "originalImg" throws to the outer catch instead of being skipped.
                    ImageUtil.loadFullImage(context, new JSONObject(imageArr.get(0).toString()).get("originalImg").toString(), viewHolder.ivFirst);
                    viewHolder.ivFirst.setVisibility(View.VISIBLE);
                    viewHolder.ivFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            // The preview receives the whole list plus the tapped index. The cast
                            // to Serializable works because imgUrlList is an ArrayList.
                            intent.putExtra("image", (Serializable) imgUrlList);
                            Logger.e(imgUrlList.toString());
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    });
                    viewHolder.ivSecond.setVisibility(View.GONE);
                    viewHolder.ivThird.setVisibility(View.GONE);
                } else if (length == 2) {
                    ImageUtil.loadFullImage(context, new JSONObject(imageArr.get(0).toString()).get("originalImg").toString(), viewHolder.ivFirst);
                    viewHolder.ivFirst.setVisibility(View.VISIBLE);
                    viewHolder.ivFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (Serializable) imgUrlList);
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    });
                    ImageUtil.loadFullImage(context, new JSONObject(imageArr.get(1).toString()).get("originalImg").toString(), viewHolder.ivSecond);
                    viewHolder.ivSecond.setVisibility(View.VISIBLE);
                    viewHolder.ivSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (Serializable) imgUrlList);
                            intent.putExtra("position", 1);
                            context.startActivity(intent);
                        }
                    });
                    viewHolder.ivThird.setVisibility(View.GONE);
                } else if (length == 3) {
                    ImageUtil.loadFullImage(context, new JSONObject(imageArr.get(0).toString()).get("originalImg").toString(), viewHolder.ivFirst);
                    viewHolder.ivFirst.setVisibility(View.VISIBLE);
                    viewHolder.ivFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (Serializable) imgUrlList);
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    });
                    ImageUtil.loadFullImage(context, new JSONObject(imageArr.get(1).toString()).get("originalImg").toString(), viewHolder.ivSecond);
                    viewHolder.ivSecond.setVisibility(View.VISIBLE);
                    viewHolder.ivSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (Serializable) imgUrlList);
                            intent.putExtra("position", 1);
                            context.startActivity(intent);
                        }
                    });
                    ImageUtil.loadFullImage(context, new JSONObject(imageArr.get(2).toString()).get("originalImg").toString(), viewHolder.ivThird);
                    viewHolder.ivThird.setVisibility(View.VISIBLE);
                    viewHolder.ivThird.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePreviewActivity.class);
                            intent.putExtra("image", (Serializable) imgUrlList);
                            intent.putExtra("position", 2);
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                // No images: all three slots are hidden so a recycled row does not keep the
                // previous reply's pictures.
                viewHolder.ivFirst.setVisibility(View.GONE);
                viewHolder.ivSecond.setVisibility(View.GONE);
                viewHolder.ivThird.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
    }


    /**
     * Child views resolved once per inflated row and kept as the row's tag. Fields are
     * package-visible and the class is static, so it holds no reference to the adapter.
     */
    static final class ViewHolder {
        TextView tvName, tvLand, tvTime, tvContent, tvSource, tvDelete;
        ImageView ivPraise = null,ivLand = null,ivHeader = null,ivFirst = null,ivSecond = null,ivThird = null;
        TextView tvMore, tvFirstUserName,tvFirstToUserName,tvFirstSub, tvFirstMessage, tvSecondUserName,tvSecondToUserName,tvSecondSub,tvSecondMessage, tvThirdUserName,tvThirdToUserName,tvThirdSub,tvThirdMessage, tvFourUserName,tvFourToUserName,tvFourSub,tvFourMessage, tvFiveUserName,tvFiveToUserName,tvFiveSub,tvFiveMessage;
        LinearLayout llFirst, llSecond, llThird, llFour, llFive,llItemReply,llChat;
        RelativeLayout rlComment;
        View bottomView;
    }

}
