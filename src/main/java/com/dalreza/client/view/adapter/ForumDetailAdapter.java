/*
 * Binds forum floors (replies) to list rows and wires each row's actions: a per-row operation
 * menu, private chat with the poster, replying, reporting and deleting. getView inflates a fresh
 * row, picks owner or non-owner menu views by comparing the stored "yulin" preference with the
 * floor's, then hands display work to a ForumViewModel cached by position. Chat, reply and the
 * menu toggle are gated on the user's "usericon" preference; incomplete profiles are sent to
 * BasicDocumentActivity instead. A confirmed delete calls the server through the shared
 * HttpManager and announces success with a DeleteForumReplyEvent. The isReply flag and the
 * view-model cache are adapter-wide state shared by all rows, and reset() empties the cache.
 */
package com.dalreza.client.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.activity.BasicDocumentActivity;
import com.dalreza.client.activity.ChatActivity;
import com.dalreza.client.activity.ForumReplyActivity;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.DeleteForumReplyEvent;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.model.Forum;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.viewmodel.ForumViewModel;
import com.dalreza.client.view.widget.dialogstyle.Effectstype;
import com.dalreza.client.view.widget.dialogstyle.NiftyDialogBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Description 论坛详情适配器
 */

public class ForumDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is stored by reference, so changes to it show up after
     * notifyDataSetChanged without any copy here.
     */
    private List<Forum> forumList;
    /**
     * Passed on to the view model, ForumReplyActivity and the landlord-label check; 0 is the only
     * value that shows the label.
     */
    private int anonymous;
    /**
     * A single toggle for all rows, not one per row: a tap that opens one row's menu flips it to
     * false, so the next tap on any row hides that row's menu and flips it back.
     */
    private Boolean isReply = true;
    /**
     * View models keyed by list position so a row reuses the same model when it is redrawn;
     * reset() must be called when positions stop matching the list.
     */
    private Map<Integer, ForumViewModel> forumViewModelMap;

    public ForumDetailAdapter(Context context, List<Forum> forums, int anonymous) {
        this.context = context;
        this.forumList = forums;
        this.anonymous = anonymous;
        forumViewModelMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return forumList.size();
    }

    @Override
    public Object getItem(int position) {
        return forumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across inserts or deletions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so the view lookups
        // and listeners below always start from a fresh layout.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_forum, parent, false);
        final Forum forum = forumList.get(position);
        ForumViewModel forumViewModel;
        // Reuses a model already built for this position; a new one is only stored in the map at
        // the end of the method, after binding.
        if (forumViewModelMap.containsKey(position)) {
            forumViewModel = forumViewModelMap.get(position);
        } else {
            forumViewModel = new ForumViewModel(forum);
        }
        ImageView chatImg = CommonViewHolder.get(convertView, R.id.iv_reply);
        ImageView sendImg = CommonViewHolder.get(convertView, R.id.iv_chat);
        LinearLayout sendLayout = CommonViewHolder.get(convertView, R.id.ll_item_reply);
        LinearLayout chatLayout = CommonViewHolder.get(convertView, R.id.ll_Chat);
        final LinearLayout moreOpLayout;
        final LinearLayout replyLayout;
        final TextView reportText;
        // Only the poster of this floor, where the saved "yulin" equals the floor's, gets the
        // layout variant that includes a delete option; the reply and report views come from the
        // same variant.
        if (SharedPreferencesManager.getInstance().getString("yulin").equals(forum.getYulin())) {//自己的楼层带删除选项
            moreOpLayout = CommonViewHolder.get(convertView, R.id.ll_with_delete);
            replyLayout = CommonViewHolder.get(convertView, R.id.ll_reply);
            reportText = CommonViewHolder.get(convertView, R.id.tv_report);
        } else {
            moreOpLayout = CommonViewHolder.get(convertView, R.id.ll_without_delete);
            replyLayout = CommonViewHolder.get(convertView, R.id.ll_without_reply);
            reportText = CommonViewHolder.get(convertView, R.id.tv_report_without_delete);
        }
        // Makes sure the operation menu starts collapsed on each bind.
        if (moreOpLayout.getVisibility() == View.VISIBLE) {
            moreOpLayout.setVisibility(View.GONE);
        }
        // Tapping elsewhere on the row closes its open menu.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreOpLayout.setVisibility(View.GONE);
            }
        });
        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same two-step profile check guards the menu toggle, chat and reply: an empty
                // "usericon", or one equal to the value stored under "img", sends the user to
                // BasicDocumentActivity.
                if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
                    Toast.makeText(context, "您的信息未填写完整哦！！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, BasicDocumentActivity.class);
                    context.startActivity(intent);
                } else if (SharedPreferencesManager.getInstance().getString("usericon").equals(SharedPreferencesManager.getInstance().getString("img"))) {
                    Toast.makeText(context, "您的头像未设置哦！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, BasicDocumentActivity.class);
                    context.startActivity(intent);
                } else {
                    // Opens or closes this row's menu depending on the shared isReply flag, then
                    // flips it for the next tap.
                    if (isReply) {
                        moreOpLayout.setVisibility(View.VISIBLE);
                        isReply = !isReply;
                    } else {
                        moreOpLayout.setVisibility(View.GONE);
                        isReply = !isReply;
                    }
                }
            }
        });
        // No chat entry is shown for floors posted under AppConstant.APP_YULIN.
        if (forum.getYulin().equals(AppConstant.APP_YULIN)) {
            chatLayout.setVisibility(View.GONE);
        } else {
            chatLayout.setVisibility(View.VISIBLE);
        }
        chatLayout.setOnClickListener(new View.OnClickListener() {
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
                    // Builds a contact for the floor's poster with isFriend 0; its hxKey is the
                    // lower-case MD5 of the poster's yulin followed by "yl", the same key used
                    // below to find the conversation's last message.
                    ContactUser user = new ContactUser();
                    user.setUserName(forum.getUserName());
                    user.setUserImg(forum.getHeadImg());
                    user.setYulin(forum.getYulin());
                    user.setHxKey(MD5Util.MD5(forum.getYulin() + "yl").toLowerCase());
                    user.setIsFriend(0);//好友状态
                    try {
                        // The contact is saved only when no ContactUser row with that yulin
                        // exists, so repeated chats do not duplicate it; a database error is
                        // logged and the chat still opens.
                        ContactUser contactUser = DatabaseStore.getInstance().from("ContactUser")
                                .where("yulin", user.getYulin())
                                .findFirst(ContactUser.class);
                        if (contactUser == null) {
                            user.save();
                        }
                    } catch (NoSuchTableException e) {
                        Logger.e(e.toString());
                    } catch (BaseSQLiteException e) {
                        Logger.e(e.toString());
                    }
                    try {
                        // Looks up the latest message for this key; the result is set on the
                        // conversation as returned, even if no row matched.
                        LastMessage lastMessage = DatabaseStore.getInstance().from("LastMessage")
                                .where("hxKey", MD5Util.MD5(forum.getYulin() + "yl").toLowerCase())
                                .findFirst(LastMessage.class);
                        ConversationEntity conversationEntity = new ConversationEntity();
                        conversationEntity.setLastMessage(lastMessage);
                        conversationEntity.setChatType(ChatManager.CHATTYPE_SINGLE);
                        conversationEntity.setUser(user);
                        // The "fromForum" extra tells ChatActivity the conversation was opened
                        // from a forum floor.
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("conversation", conversationEntity);
                        intent.putExtra("fromForum", true);
                        context.startActivity(intent);
                    } catch (BaseSQLiteException e) {
                        Logger.e(e.toString());
                    }
                }
            }
        });
        replyLayout.setOnClickListener(new View.OnClickListener() {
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
                    // Collapses the menu before leaving so the row is closed on return; the floor
                    // and the anonymous setting are handed to the reply screen.
                    moreOpLayout.setVisibility(View.GONE);
                    Intent intent = new Intent(context, ForumReplyActivity.class);
                    intent.putExtra("forum", forum);
                    intent.putExtra("anonymous", anonymous);
                    context.startActivity(intent);
                }
            }
        });
        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog appears 300 ms after the tap, on a Handler bound to the
                // current (UI) thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
                        dialogBuilder.withTitle("温馨提示").withTitleColor("#333333").withDividerColor("#11000000").withMessage("确定举报该用户吗！")
                                .withMessageColor("#333333").withDialogColor("#FFFFFF").isCancelableOnTouchOutside(true)
                                .withDuration(600).withEffect(Effectstype.Newspager).withButton1Text("确定").withButton2Text("取消")
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                        moreOpLayout.setVisibility(View.GONE);
                                    }
                                }).setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                                moreOpLayout.setVisibility(View.GONE);
                            }
                        }).show();
                    }
                }, 300);
            }
        });
        // The delete text is bound for every row, but on rows taken from the non-owner layout
        // variant it belongs to the unused variant.
        TextView deleteText = CommonViewHolder.get(convertView, R.id.tv_delete);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 300 ms delayed confirmation as the report action; only the first button
                // sends the delete request.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
                        dialogBuilder.withTitle("温馨提示").withTitleColor("#333333").withDividerColor("#11000000").withMessage("是否删除该楼层")
                                .withMessageColor("#333333").withDialogColor("#FFFFFF").isCancelableOnTouchOutside(true)
                                .withDuration(600).withEffect(Effectstype.Newspager).withButton1Text("确定").withButton2Text("取消")
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                        moreOpLayout.setVisibility(View.GONE);
                                        // A progress dialog that cannot be dismissed by tapping
                                        // outside it stays up until the request callback closes
                                        // it.
                                        final ProgressDialog progressDialog = new ProgressDialog(context);
                                        progressDialog.setMessage("删除中");
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.show();
                                        // HttpManager is a shared instance with one parameter map,
                                        // so clearParamMap must run before adding parameters or
                                        // values from an earlier request would be sent too.
                                        HttpManager manager = HttpManager.getInstance();
                                        // The current time in milliseconds is cast to int, keeping
                                        // its low 32 bits; the same ts value is both sent and
                                        // mixed into the signature.
                                        int ts = (int) System.currentTimeMillis();
                                        manager.clearParamMap();
                                        manager.addQueryParam("ts",ts);
                                        manager.addQueryParam("forumReplyId",forum.getId());
                                        // The signature is the MD5 of the floor's forumId, then
                                        // ts, then a fixed key, concatenated as strings; the
                                        // server is expected to recompute it from the same inputs.
                                        manager.addQueryParam("sign",MD5Util.MD5(forum.getForumId()+ts+"YOUR_SIGN_KEY"));
                                        manager.create().deleteForumReply(manager.getQueryMap(),new CustomCallback<Result>(){
                                            @Override
                                            public void success(Result data, Response response) {
                                                super.success(data, response);
                                                // Only ErrorCode.SUCCESS_CODE counts as deleted; any
                                                // other code keeps the row and shows a failure
                                                // toast.
                                                if(data.getCode()==ErrorCode.SUCCESS_CODE){
                                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                                    progressDialog.dismiss();
                                                    // The adapter does not remove the floor itself; it
                                                    // posts the reply id on the event bus for whichever
                                                    // subscriber owns the list.
                                                    DeleteForumReplyEvent deleteForumReplyEvent = new DeleteForumReplyEvent(forum.getId());
                                                    EventBusHelper eventBusHelper = new EventBusHelper();
                                                    eventBusHelper.post(deleteForumReplyEvent);
                                                } else {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            @Override
                                            public void failure(RetrofitError error) {
                                                super.failure(error);
                                                progressDialog.dismiss();
                                                dialogBuilder.dismiss();
                                                moreOpLayout.setVisibility(View.GONE);
                                                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                                Logger.e(error.toString());
                                            }
                                        });
                                    }
                                }).setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                                moreOpLayout.setVisibility(View.GONE);
                            }
                        }).show();

                    }
                }, 300);
            }
        });
        // From here the view model fills the row: praise, avatar, name, land, time, content,
        // images and nested replies; the avatar, content, image and reply setters also take the
        // context.
        ImageView iv_praise = CommonViewHolder.get(convertView, R.id.iv_praise);
        forumViewModel.setPraise(iv_praise);
        ImageView iv_head = CommonViewHolder.get(convertView, R.id.iv_header);
        forumViewModel.setHead(context, iv_head);
        TextView tv_name = CommonViewHolder.get(convertView, R.id.tv_name);
        forumViewModel.setName(tv_name);
        TextView tv_land = CommonViewHolder.get(convertView, R.id.tv_land);
        forumViewModel.setLand(tv_land);
        TextView tv_time = CommonViewHolder.get(convertView, R.id.tv_time);
        forumViewModel.setTime(tv_time);
        TextView tv_content = CommonViewHolder.get(convertView, R.id.tv_content);
        forumViewModel.setContent(context, tv_content);
        forumViewModel.setImage(context, convertView);
        forumViewModel.setReply(context, convertView, anonymous);
        ImageView iv_landlord = CommonViewHolder.get(convertView, R.id.iv_land);
        // The landlord label is shown only in non-anonymous threads (anonymous == 0); otherwise it
        // is hidden.
        if (anonymous == 0) {
            forumViewModel.setLandLabel(iv_landlord);
        } else {
            iv_landlord.setVisibility(View.GONE);
        }
        TextView tv_source = CommonViewHolder.get(convertView, R.id.tv_source);
        forumViewModel.setSource(tv_source);
        // Caches the model under this position, replacing any earlier entry, so the next bind of
        // the same position reuses it.
        forumViewModelMap.put(position, forumViewModel);
        return convertView;
    }

    /**
     * Drops every cached view model, e.g. after the list is reloaded or reordered, so positions
     * are rebound from their current Forum objects.
     */
    public void reset() {
        forumViewModelMap.clear();
    }
}
