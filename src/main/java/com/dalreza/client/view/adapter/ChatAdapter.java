/*
 * Builds the row view for each chat message in a list: text (type 0), image (type 1) and voice
 * (type 4), each with a received or sent layout. Each built row is cached by list position and
 * reused on later calls, so the view the list passes in is dropped once a position is cached. When
 * a sent message is shown with a failed status, getView itself resends it through the hosting
 * ChatActivity. Per-position maps record whether that resend has started, whether it later
 * succeeded, and whether a voice message was played. The public change and set methods update
 * these maps and the cached views as sending and playback move on, and clear drops the cached rows
 * and resend marks.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.ChatActivity;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.listener.VoicePlayClickListener;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.Message;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.widget.ProcessImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends BaseAdapter {

    /**
     * Cast to ChatActivity whenever a failed message is resent, and to Activity for voice
     * playback, so it must be such an activity for those paths to work.
     */
    private Context context;
    /**
     * Read directly on every call, so changes the caller makes to this list show up in the next
     * getView.
     */
    private List<Message> messages;
    /**
     * Upload-progress views of sent image rows, keyed by position; changeImageProcess and
     * changeImageState find their target here and do nothing if it is missing.
     */
    private Map<Integer, ProcessImageView> imageViewMap;
    /**
     * Every row view getView has built, keyed by position. Once a position is here, getView reuses
     * that view, and the progress bar of text and voice rows is no longer set from the message
     * status. changeProgressState and setPlayStatus reach rows only through this map.
     */
    private Map<Integer, View> itemViewMap;
    /**
     * Absent means no resend has started for the position; false means getView has resent it; true
     * means changeProgressState or changeImageState has reported success.
     */
    private Map<Integer, Boolean> tagMap; // 加入失败的消息，在重新进入聊天界面后再重新发送

    /**
     * Written only by setSendStatus; a false entry allows one more resend in getView, which then
     * removes the entry.
     */
    private Map<Integer, Boolean> sendMap;  //记录消息是否发送
    /**
     * Written only by setPlayStatus; a true entry hides the unplayed marker of a received voice
     * row even while the message itself still reports it as unplayed.
     */
    private Map<Integer, Boolean> playMap; //记录是否已播放

    /**
     * All maps start empty, so the first getView of any failed sent message triggers a resend.
     */
    public ChatAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
        imageViewMap = new HashMap<>();
        itemViewMap = new HashMap<>();
        tagMap = new HashMap<>();
        this.sendMap=new HashMap<>();
        this.playMap=new HashMap<>();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows whatever message currently sits at that
        // position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rebuilt on every call from all type-1 messages in list order, so the preview always gets
        // every image in the chat, not just the visible ones.
        final List<String> imagePathList = new ArrayList<>();// 为预览大图准备列表
        for (Message message : messages) {
            if (message.getType() == 1) {
                imagePathList.add(message.getContent());
            }
        }
        final Message message = messages.get(position);// 每一条消息
        final String status = message.getStatus(); // 消息状态
        // Only direct 1 counts as received; every other value is treated as a message this user
        // sent.
        final boolean isReceiver = message.getDirect() == 1; // 是否为接收者

        String headerImg;
        if (isReceiver) {
            headerImg = message.getUserImage();
        } else {
            // Sent rows show the avatar stored under "usericon" rather than any image carried by
            // the message.
            headerImg = SharedPreferencesManager.getInstance().getString("usericon");
        }
        if (message.getType() == 0) {// 文字类型
            // Reusing the cached row keeps the same view object alive, so later progress updates
            // that look it up in itemViewMap change the row on screen.
            if (itemViewMap.containsKey(position)) {
                convertView = itemViewMap.get(position);
            } else {
                convertView = isReceiver ? LayoutInflater.from(context).inflate(R.layout.item_receive_txt, parent, false) :
                        LayoutInflater.from(context).inflate(R.layout.item_send_txt, parent, false);
            }
            TextView tvContent = (TextView) CommonViewHolder.get(convertView, R.id.tv_content);
            Spannable span = SmileUtils.getSmiledText(context, message.getContent());
            tvContent.setText(span, TextView.BufferType.SPANNABLE); // 文本内容设置
            TextView tvHint=(TextView)CommonViewHolder.get(convertView,R.id.tv_hint);
            // The hint text is set only for these two descriptions; for any other description the
            // hint view keeps what its layout or an earlier binding left.
            if(message.getDescription().equals("[话题]")){
                tvHint.setText("话题双方可自由回答");
            }else if(message.getDescription().equals("[游戏]")){
                tvHint.setText("不关闭界面，双方聊天超过3句时就会出现答案");
            }
            final TextView tvTime = (TextView) CommonViewHolder.get(convertView, R.id.tv_time);
            // An isShowTime of 1 hides the time, and INVISIBLE rather than GONE keeps its space so
            // the rows stay aligned.
            if (message.getIsShowTime()==1) {
                tvTime.setVisibility(View.INVISIBLE);
            } else {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(message.getTime())));
            }
            ImageView ivPerson = (ImageView) CommonViewHolder.get(convertView, R.id.iv_person);//头像设置
            // Received rows open the sender's profile loaded from the ContactUser table by user
            // name; sent rows open a profile built from stored preferences. Any exception, such as
            // a failed lookup, is only logged, so the tap does nothing visible.
            ivPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ContactUser contactUser;
                        Bundle bundle=new Bundle();
                        if (isReceiver) {
                            String name = message.getSender();
                            contactUser = DatabaseStore.getInstance().from("ContactUser").where("userName", name).findFirst(ContactUser.class);
                        } else {
                            // 自己的信息
                            contactUser=new ContactUser();
                            contactUser.setIs(SharedPreferencesManager.getInstance().getString("sign"));
                            contactUser.setYulin(SharedPreferencesManager.getInstance().getString("yulin"));
                            contactUser.setUserImg(AppConstant.APP_HEADER);
                            contactUser.setUserName(AppConstant.APP_NAME);
                            contactUser.setOccupation(SharedPreferencesManager.getInstance().getString("occur"));
                            // The key is the MD5 of the stored "yulin" value with "yl" appended,
                            // lowercased.
                            contactUser.setHxKey(MD5Util.MD5(SharedPreferencesManager.getInstance().getString("yulin")+"yl").toLowerCase());
                        }
                        bundle.putSerializable("user",contactUser);
                        ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                }
            });
            ImageUtil.loadCircleImage(context, headerImg, ivPerson);

            // Only sent layouts carry the send spinner; for received rows it stays null, and later
            // code guards every use with the same direction check.
            ProgressBar progressBar = null;
            if (!isReceiver) { // 如果是发送者，判断消息发送状态
                progressBar = (ProgressBar) CommonViewHolder.get(convertView, R.id.pb_send);
            }

            // Topic and game messages hide the spinner, get a fixed 30-pixel left margin, and
            // return early. This skips the resend logic, so a failed message of either kind is
            // never resent here.
            if(message.getDescription().equals("[话题]")||message.getDescription().equals("[游戏]")){
                if(progressBar!=null){
                    progressBar.setVisibility(View.GONE);
                }
                RelativeLayout rlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlContent.getLayoutParams();
                layoutParams.leftMargin = 30;
                rlContent.setLayoutParams(layoutParams);

                itemViewMap.put(position, convertView);

                return convertView;
            }
            // Runs only on a row's first build; after that changeProgressState owns the spinner. A
            // status other than success or fail leaves the layout default.
            if (!isReceiver) {
                if (!itemViewMap.containsKey(position)) {
                    if (message.getStatus().equals("status_success")) {
                        progressBar.setVisibility(View.GONE);
                    } else if (message.getStatus().equals("status_fail")) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }


            if (!isReceiver) {
                // The first time a failed sent text is displayed, it is resent with code 1 and
                // length 0. The false mark stops a second automatic resend, and the row is cached
                // before the early return so later updates find it.
                if (!tagMap.containsKey(position) && message.getStatus().equals("status_fail")) {
                    ((ChatActivity) context).sendMessage(1,message.getContent(), 0,position,message.getTime()+"");
                    tagMap.put(position, false);
                    itemViewMap.put(position, convertView);
                    return convertView;
                } else {
                    // A further resend needs three things together: an earlier resend started (tag
                    // false), setSendStatus having set false, and the message still marked failed.
                    // The send flag is cleared after each such resend, so it fires again only after
                    // setSendStatus records false again.
                    if (tagMap.containsKey(position) && !tagMap.get(position) &&
                            sendMap.containsKey(position)&&!sendMap.get(position) &&
                            message.getStatus().equals("status_fail")) {
                        ((ChatActivity) context).sendMessage(1, message.getContent(), 0, position, message.getTime() + "");
                        sendMap.remove(position);
                    }
                }
            }
        } else if (message.getType() == 1) {//图片
            if (itemViewMap.containsKey(position)) {
                convertView = itemViewMap.get(position);
            } else {
                convertView = isReceiver ? LayoutInflater.from(context).
                        inflate(R.layout.item_receive_image, parent, false) :
                        LayoutInflater.from(context).inflate(R.layout.item_send_image, parent, false);
            }
            TextView tvTime = (TextView) CommonViewHolder.get(convertView, R.id.tv_time);
            tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(message.getTime())));
            ImageView ivPerson = (ImageView) CommonViewHolder.get(convertView, R.id.iv_person);
            ImageUtil.loadCircleImage(context, headerImg, ivPerson);

            if (isReceiver) {
                ImageView ivContent = (ImageView) CommonViewHolder.get(convertView, R.id.iv_picture);
                // Received images have no progress or resend handling; tapping opens the full
                // preview.
                ImageUtil.loadImage(context, message.getContent(), ivContent);
                ivContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImagePreviewActivity.class);
                        intent.putExtra("image", (Serializable) imagePathList);
                        // For example, with messages [image a.jpg, text, image b.jpg] the list is
                        // [a.jpg, b.jpg] and tapping b.jpg opens the preview at 1. indexOf picks
                        // the first match, so two images with the same content both open at the
                        // earlier index.
                        int currentPosition = imagePathList.indexOf(message.getContent());
                        intent.putExtra("position", currentPosition);
                        context.startActivity(intent);
                    }
                });
            } else {
                ProcessImageView ivContent = (ProcessImageView) CommonViewHolder.get(convertView, R.id.iv_picture);
                // Registered on every bind, so changeImageProcess and changeImageState reach the
                // view currently used for this position.
                imageViewMap.put(position, ivContent);
                ImageUtil.loadImage(context, message.getContent(), ivContent);

                // The bind resets progress to 0 and then to -1 on success. -1 is the value this
                // class uses for a finished upload throughout.
                ivContent.setProgress(0);
                if (status.equals("status_success")) {
                    ivContent.setProgress(-1);
                }
                // Images are resent with code 0, not their message type 1. The send codes used
                // here are text 1, image 0 and voice 2.
                if (!tagMap.containsKey(position) && message.getStatus().equals("status_fail")) {
                    ((ChatActivity) context).sendMessage(0, message.getContent(), 0, position, message.getTime() + "");
                    tagMap.put(position, false);
                    itemViewMap.put(position, convertView);
                    return convertView;
                } else {
                    if (tagMap.containsKey(position) && !tagMap.get(position) &&
                            sendMap.containsKey(position) &&!sendMap.get(position) &&
                            message.getStatus().equals("status_fail")) {
                        ((ChatActivity) context).sendMessage(0, message.getContent(), 0, position, message.getTime() + "");
                        sendMap.remove(position);
                    }
                }

                // A success recorded by changeImageState wins over the message's own status, so a
                // resent image does not fall back to 0 on redraw.
                if (tagMap.containsKey(position)) {
                    if (tagMap.get(position)) {
                        ivContent.setProgress(-1);
                    }
                }
                ivContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImagePreviewActivity.class);
                        intent.putExtra("image", (Serializable) imagePathList);
                        int currentPosition = imagePathList.indexOf(message.getContent());
                        intent.putExtra("position", currentPosition);
                        context.startActivity(intent);
                    }
                });
            }
            // Unlike the text row, the sent-side profile here fills gender and signature from
            // preferences and sets no hxKey.
            ivPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ContactUser contactUser;
                        Bundle bundle=new Bundle();
                        if (isReceiver) {
                            String name = message.getSender();
                            contactUser = DatabaseStore.getInstance().from("ContactUser").where("userName", name).findFirst(ContactUser.class);
                        } else {
                            contactUser=new ContactUser();
                            contactUser.setYulin(SharedPreferencesManager.getInstance().getString("yulin"));
                            contactUser.setUserImg(AppConstant.APP_HEADER);
                            contactUser.setUserName(AppConstant.APP_NAME);
                            contactUser.setGender(SharedPreferencesManager.getInstance().getInt("sex"));
                            contactUser.setOccupation(SharedPreferencesManager.getInstance().getString("occur"));
                            contactUser.setSignature(SharedPreferencesManager.getInstance().getString("sign"));
                        }
                        bundle.putSerializable("user",contactUser);
                        ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                }
            });
        } else if (message.getType() == 4) {// 语音类型
            // Voice rows carry a length label, a width string, an unplayed marker on received
            // rows, and a play handler.
            if (itemViewMap.containsKey(position)) {
                convertView = itemViewMap.get(position);
            } else {
                convertView = isReceiver ? LayoutInflater.from(context).inflate(R.layout.item_receive_voice, parent, false) :
                        LayoutInflater.from(context).inflate(R.layout.item_send_voice, parent, false);
            }

            ProgressBar progressBar = null;
            if (!isReceiver) { // 如果是发送者，判断消息发送状态
                progressBar = (ProgressBar) CommonViewHolder.get(convertView, R.id.pb_send);
            }

            TextView tvLength = (TextView) CommonViewHolder.get(convertView, R.id.tv_voice_length);
            ImageView ivPerson = (ImageView) CommonViewHolder.get(convertView, R.id.iv_person);
            ImageUtil.loadCircleImage(context, headerImg, ivPerson);
            // The length is shown followed by a double-quote sign.
            tvLength.setText(message.getLength() + "\"");

            // The width string starts at 10 characters and gains 10 more for each full 10 units of
            // length; for example, a length of 25 gives size 2 and 30 characters.
            int size=message.getLength()/10;
            StringBuilder builder=new StringBuilder("1234567890");
            for(int i=0;i<size;i++){
                builder.append("1234567890");
            }

            if(isReceiver){
                //让没有读取的语音暴露感叹号
                ImageView ivPlay=(ImageView)CommonViewHolder.get(convertView,R.id.iv_display);
                // The marker shows only when the stored message is unplayed and no true entry in
                // playMap says otherwise.
                if(message.getIsPlay()==0){
                    ivPlay.setVisibility(View.VISIBLE);
                    if(playMap.containsKey(position)){
                        boolean played=playMap.get(position);
                        if(played){
                            ivPlay.setVisibility(View.GONE);
                        }
                    }
                }else{
                    ivPlay.setVisibility(View.GONE);
                }
            }

            TextView tvTime = (TextView) CommonViewHolder.get(convertView, R.id.tv_time);
            tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(message.getTime())));
            ImageView ivVoice=(ImageView)CommonViewHolder.get(convertView,R.id.iv_content);
            RelativeLayout rlContent=(RelativeLayout)CommonViewHolder.get(convertView,R.id.rl_content);
            // The listener gets this adapter, the position and the context as an Activity, so
            // playback code can call back into methods such as setPlayStatus.
            rlContent.setOnClickListener(new VoicePlayClickListener(position,message,ivVoice,null,this, (Activity) context, isReceiver));

            TextView tvSize=(TextView)CommonViewHolder.get(convertView,R.id.tv_length);
            tvSize.setText(builder.toString());

            ivPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ContactUser contactUser;
                        Bundle bundle=new Bundle();
                        if (isReceiver) {
                            String name = message.getSender();
                            contactUser = DatabaseStore.getInstance().from("ContactUser").where("userName", name).findFirst(ContactUser.class);
                        } else {
                            contactUser=new ContactUser();
                            contactUser.setYulin(SharedPreferencesManager.getInstance().getString("yulin"));
                            contactUser.setUserImg(AppConstant.APP_HEADER);
                            contactUser.setUserName(AppConstant.APP_NAME);
                            contactUser.setGender(SharedPreferencesManager.getInstance().getInt("sex"));
                            contactUser.setOccupation(SharedPreferencesManager.getInstance().getString("occur"));
                            contactUser.setSignature(SharedPreferencesManager.getInstance().getString("sign"));
                        }
                        bundle.putSerializable("user",contactUser);
                        ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                }
            });
            // As with text, the spinner follows the message status only on the row's first build.
            if (!isReceiver) {
                if (!itemViewMap.containsKey(position)) {
                    if (message.getStatus().equals("status_success")) {
                        progressBar.setVisibility(View.GONE);
                    } else if (message.getStatus().equals("status_fail")) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (!isReceiver) {
                if (!itemViewMap.containsKey(position)) {
                    if (message.getStatus().equals("status_success")) {
                        progressBar.setVisibility(View.GONE);
                    } else if (message.getStatus().equals("status_fail")) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }


            if (!isReceiver) {
                // Voice resends use code 2 and pass the real length, unlike text and image, which
                // pass 0.
                if (!tagMap.containsKey(position) && message.getStatus().equals("status_fail")) {
                    ((ChatActivity) context).sendMessage(2, message.getContent(), message.getLength(), position, message.getTime() + "");
                    tagMap.put(position, false);
                    itemViewMap.put(position, convertView);
                    return convertView;
                } else {
                    if (tagMap.containsKey(position) && !tagMap.get(position)&&
                            sendMap.containsKey(position) &&!sendMap.get(position) &&
                            message.getStatus().equals("status_fail")) {
                        ((ChatActivity) context).sendMessage(2, message.getContent(), message.getLength(), position, message.getTime() + "");
                        sendMap.remove(position);
                    }
                }
            }
        }

        // Every path that does not return early caches the row here. For a type other than 0, 1 or
        // 4, the incoming convertView is cached and returned unchanged.
        itemViewMap.put(position, convertView);
        return convertView;
    }

    /**
     * Only rows already cached are changed. Success hides the spinner and sets the tag to true,
     * which blocks further automatic resends; any other status shows the spinner and leaves the
     * tag as it was.
     */
    public void changeProgressState(int position, String status) {
        if (itemViewMap.containsKey(position)) {
            View itemView = itemViewMap.get(position);
            ProgressBar progressBar = (ProgressBar) CommonViewHolder.get(itemView, R.id.pb_send);
            if (progressBar != null) {
                if (status.equals("status_success")) {
                    progressBar.setVisibility(View.GONE);
                    tagMap.put(position, true);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Gives up when no image view is registered for this position. The 50 ms sleep blocks the thread that
     * calls this method on every update.
     */
    public void changeImageProcess(int position, int progress) {
        if(imageViewMap.size()==0) {
            return;
        }
        ProcessImageView imageView = imageViewMap.get(position);
        if (imageView == null) {
            return;
        }
        try {
            Thread.sleep(50);
        }catch(InterruptedException e){
            Logger.e(e.toString());
        }
        // The value is passed through unchanged; callers use -1 to mark a finished upload, the
        // same value getView and changeImageState set.
        imageView.setProgress(progress);
    }

    /**
     * Success sets the finished value -1 and marks the tag true, so later binds keep the image
     * shown as finished. Fail resets progress to 0, and any other status is ignored.
     */
    public void changeImageState(int position, String status) {
        if(imageViewMap.size()==0){
            return;
        }
        ProcessImageView imageView=imageViewMap.get(position);
        if(imageView==null){
            return;
        }
        if (status.equals("status_success")) {
            imageView.setProgress(-1);
            tagMap.put(position,true);
        } else if (status.equals("status_fail")) {
            imageView.setProgress(0);
            imageViewMap.put(position,imageView);
        }
    }

    /**
     * sendMap and playMap are kept. Because tagMap is emptied, the next getView of a still-failed
     * sent message resends it again and inflates a fresh row.
     */
    public void clear(){
        tagMap.clear();
        imageViewMap.clear();
        itemViewMap.clear();
    }

    /**
     * A false value arms one extra resend the next time getView binds this position, provided its
     * tag is false and the message is still failed; true never triggers a resend.
     */
    public void setSendStatus(int position,boolean status){
        sendMap.put(position,status);
    }

    /**
     * playMap is written before the view is touched, so even when no row is cached and the lookup
     * fails, the next getView still hides the marker. A NullPointerException here is only logged.
     */
    public void setPlayStatus(int position,boolean status){
        playMap.put(position,status);
        try{
            View view=itemViewMap.get(position);
            ImageView ivPlay=(ImageView)CommonViewHolder.get(view,R.id.iv_display);
            ivPlay.setVisibility(View.GONE);
        }catch (NullPointerException exp){
            Logger.e(exp.toString());
        }

    }

}
