/*
 * Shows the conversation list. A background task reads LastMessage rows from the local database
 * and joins each row with its contact, or with its group members and name. The done callback then
 * fills messageList, leaving out secret accounts unless that setting is on. EventBus handlers,
 * registered when the view is created, keep the list current as messages arrive, groups are
 * renamed or left, and send states change. oldMessageList keeps the last full load so showList can
 * undo hideList. A header with two fixed rows sits above the list, so item-click positions are one
 * ahead of messageList indices.
 */
package com.dalreza.client.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.activity.ChatActivity;
import com.dalreza.client.activity.NotAttentionActivity;
import com.dalreza.client.activity.SystemMessageActivity;
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.GroupChangeEvent;
import com.dalreza.client.eventbus.event.GroupExitEvent;
import com.dalreza.client.eventbus.event.MessageEvent;
import com.dalreza.client.eventbus.event.MessageStateChangeEvent;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.Group;
import com.dalreza.client.model.table.GroupUser;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.view.adapter.MessageAdapter;
import com.dalreza.client.view.widget.ChatDialog;
import com.dalreza.client.view.widget.swipemenu.SwipeMenu;
import com.dalreza.client.view.widget.swipemenu.SwipeMenuCreator;
import com.dalreza.client.view.widget.swipemenu.SwipeMenuItem;
import com.dalreza.client.view.widget.swipemenu.SwipeMenuListView;
import com.dalreza.client.im.ChatManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息 fragment
 */

public class MessageFragment extends BaseFragment {

    protected View rootView;
    private ProgressBar progressBar;
    private TextView tvHint;
    private SwipeMenuListView lvMessage;


    /**
     * Built over messageList itself; every handler below changes that same list in place and then
     * calls notifyDataSetChanged instead of handing the adapter a new list.
     */
    private MessageAdapter adapter;
    private List<ConversationEntity> messageList;

    /**
     * Holds the unfiltered result of the last database load, including secret accounts, so
     * showList can restore rows that hideList or the secret filter removed.
     */
    private List<ConversationEntity> oldMessageList;

    // 最后一条信息
    private ConversationEntity oldConversation;

    /**
     * A field, not a local, so it is shared across loop iterations in initMessageList; each
     * single-chat row overwrites it with that contact's AttentionMessage row, or with null when
     * there is none.
     */
    private AttentionMessage attentionMessage = null;

    private Map<Integer,Boolean> isTopMap;

    /**
     * Unread hint in the header's non-followed row: the background load makes it visible, and
     * tapping that row hides it again.
     */
    private ImageView ivHint;

    private LinearLayout headerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_message, null);
        messageList = new ArrayList<>();
        oldMessageList = new ArrayList<>();
        isTopMap=new HashMap<>();
        adapter = new MessageAdapter(rootView.getContext(), messageList);
        rootView.setTag(false);
        // Registration is what lets the onEventMainThread overloads below receive MessageEvent,
        // GroupChangeEvent, GroupExitEvent and MessageStateChangeEvent.
        new EventBusHelper().register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must run first because initSwipeMenu configures lvMessage, which is only
        // looked up there.
        bindViews();
        initSwipeMenu();
    }


    public void bindViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tvHint = (TextView) rootView.findViewById(R.id.tv_hint);
        lvMessage = (SwipeMenuListView) rootView.findViewById(R.id.lv_message);

        // The header is added before the adapter is set and before initMessageList starts, because
        // the background load posts to ivHint, which is assigned inside addHeadeView.
        addHeadeView();

        lvMessage.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        tvHint.setVisibility(View.VISIBLE);
        initMessageList();

        lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(rootView.getContext(), ChatActivity.class);
                // Subtracts one for the header row at position 0, so the first conversation (list
                // position 1) maps to messageList index 0.
                intent.putExtra("position",position-1);
                intent.putExtra("conversation",((Serializable)messageList.get(position-1)));
                // Clears the unread count on the in-memory LastMessage before the chat opens; no
                // database row is updated here.
                messageList.get(position-1).getLastMessage().setUnreadCount(0);
                rootView.getContext().startActivity(intent);
            }
        });
    }

    public void initMessageList() {
        // Work is chained as when(background) then done(result) then run(): the query and join run
        // off the main thread, and onSuccess receives the list that doInBackground returns.
        AsyncTaskManager manager = new AsyncTaskManager<List<ConversationEntity>>(rootView.getContext());
        manager.when(new BackgroundCallback() {
            @Override
            public Object doInBackground() {
                List<ConversationEntity> conversationEntities = new ArrayList<>();
                List<LastMessage> lastMessageList = null;
                try {
                    lastMessageList = DatabaseStore.getInstance()
                            .from("LastMessage")
                            .order("time", false)
                            .find(LastMessage.class);
                } catch (BaseSQLiteException e) {
                    Logger.e(e.toString());
                }
                // Each LastMessage row becomes one ConversationEntity. Only single and group chat
                // types are handled; a row of any other type is dropped.
                for (LastMessage lastMessage : lastMessageList) {
                    ConversationEntity entity = new ConversationEntity();
                    entity.setLastMessage(lastMessage);
                    entity.setChatType(lastMessage.getChatType());
                    entity.setUnreadCount(lastMessage.getUnreadCount());

                    if (lastMessage.getChatType() == ChatManager.CHATTYPE_SINGLE) {
                        // 单聊
                        ContactUser user = null;
                        try {
                            user = DatabaseStore.getInstance().from("ContactUser")
                                    .where("hxKey", lastMessage.getHxKey())
                                    .findFirst(ContactUser.class);
                            // Looks up the follow state for the same hxKey; the result decides
                            // below whether this conversation is listed or only flagged in the
                            // header.
                            attentionMessage = DatabaseStore.getInstance().from("AttentionMessage")
                                    .where("hxKey", lastMessage.getHxKey())
                                    .findFirst(AttentionMessage.class);
                        } catch (BaseSQLiteException e) {
                            Logger.e(e.toString());
                        }
                        // A user is attached when no AttentionMessage row exists or isAttention is
                        // 1. For isAttention 0 nothing is attached and only the header hint is
                        // shown; any other value does neither.
                        if (attentionMessage == null || attentionMessage.getIsAttention()==1) {
                            try {
                                entity.setUser(user);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if(attentionMessage!=null&&attentionMessage.getIsAttention()==0){
                            // this runs in the background, and the header is shown on the main thread
                            ivHint.post(new Runnable() {
                                @Override
                                public void run() {
                                    ivHint.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        // Together with the check above, a single chat is listed only when its
                        // ContactUser row exists and its AttentionMessage row has isAttention 1.
                        // With no AttentionMessage row, the user is attached but the row is still
                        // skipped.
                        if (entity.getUser() != null & attentionMessage != null) {
                            conversationEntities.add(entity);
                        }

                    } else if (lastMessage.getChatType() == ChatManager.CHATTYPE_GROUP) {
                        // 群聊
                        List<GroupUser> groupUsers = null;
                        try {
                            groupUsers = DatabaseStore.getInstance().from("GroupUser")
                                    .where("groupId", lastMessage.getGroupId())
                                    .find(GroupUser.class);
                        } catch (BaseSQLiteException e) {
                            Logger.e(e.toString());
                        }
                        // Every member row stored for this group is attached. The group
                        // conversation is added at the end whatever these lookups return; only the
                        // name is left unset when no GroupInfo row is found.
                        for (GroupUser groupUser : groupUsers) {
                            entity.addUser(groupUser);
                        }
                        entity.setGroupId(lastMessage.getGroupId());
                        Group currentGroup = null;
                        try {
                            currentGroup = DatabaseStore.getInstance().from("GroupInfo")
                                    .where("groupId", lastMessage.getGroupId())
                                    .findFirst(Group.class);
                            if(currentGroup != null) entity.setGroupName(currentGroup.getGroupName());
                        } catch (BaseSQLiteException e) {
                            Logger.e(e.toString());
                        }
                        conversationEntities.add(entity);
                    }
                }
                return conversationEntities;
            }
        }).done(new DoneCallback<Object, List<ConversationEntity>>() {
            @Override
            public void onSuccess(Object attachment, List<ConversationEntity> result) {
                try{
                    // oldMessageList takes the full result before any filtering, so showList can
                    // bring back hidden secret chats without another database read.
                    oldMessageList.clear();
                    oldMessageList.addAll(result);
                    messageList.clear();
                    List<ConversationEntity> newConversations=new ArrayList<ConversationEntity>();
                    // When secret_open is off, single chats whose contact hxKey appears in
                    // account_secret are left out. For example, with the list holding "a", a
                    // single chat with "a" is dropped while group chats pass. With secret_open on,
                    // the whole result is shown.
                    if (!SharedPreferencesManager.getInstance().getBoolean("secret_open")) {
                        List<String> secretList = SharedPreferencesManager.getInstance().getListString("account_secret");
                        if (secretList != null && secretList.size() > 0) {
                            for (ConversationEntity conversation : result) {
                                if (conversation.getChatType()== ChatManager.CHATTYPE_SINGLE) {
                                    boolean isSecret = secretList.contains(conversation.getUser().getHxKey());
                                    if (isSecret) continue;
                                    newConversations.add(conversation);
                                } else {
                                    newConversations.add(conversation);
                                }
                            }
                            messageList.addAll(newConversations);
                        }
                        // An empty account_secret list means there is nothing to hide, so the full
                        // result is used.
                        if (secretList != null && secretList.size() == 0) {
                            messageList.addAll(result);
                        }
                    } else {
                        messageList.addAll(result);
                    }
                    adapter.notifyDataSetChanged();
                    // The spinner and hint stay visible from bindViews until the first load
                    // finishes; this hides them.
                    progressBar.setVisibility(View.GONE);
                    tvHint.setVisibility(View.GONE);
                }catch (Exception e){
                    Logger.e(e.toString());
                }

            }
        }).run();
    }


    public void addHeadeView() {
        headerView=(LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.view_header_info,null);
        ivHint=(ImageView)headerView.findViewById(R.id.iv_hint);
       // Keeps a second copy of the header from being added when the list already has one.
       if(lvMessage.getHeaderViewsCount()!=1) {
           lvMessage.addHeaderView(headerView);
       }
        final LinearLayout llGroup=(LinearLayout)headerView.findViewById(R.id.ll_groupchat);
        TextView tvGroup=(TextView)headerView.findViewById(R.id.tv_group);
        tvGroup.setText("系统消息");
        llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),SystemMessageActivity.class);
                startActivity(intent);
            }
        });
        final LinearLayout llNotification=(LinearLayout)headerView.findViewById(R.id.ll_friendschat);
        TextView tvFriends=(TextView)headerView.findViewById(R.id.tv_friends);
        tvFriends.setText("未关注人消息");
                llNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the non-followed row clears the global notification flag and the
                        // local hint before opening that screen.
                        AppConstant.isNotification=false;
                        ivHint.setVisibility(View.GONE);
                        Intent intent=new Intent(getActivity(),NotAttentionActivity.class);
                        startActivity(intent);
                    }
                });
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels using the display density. For example, the menu
        // width of 67 dp at density 2.0 gives 134 px; the int cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, rootView.getContext().getResources().getDisplayMetrics());
    }


    /**
     * 刷新消息界面
     *
     * @param event 最后一条消息
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(MessageEvent event) {
        ConversationEntity entity = event.getConversationEntity();

        // Skips repeat events: an event is handled when there is no previous one, when its content
        // differs, or when its time is at least 100 later. For example, with the previous "hi" at
        // 1000, another "hi" at 1050 is ignored and one at 1100 is handled.
        if (oldConversation == null || !oldConversation.getLastMessage().getContent().equals(entity.getLastMessage().getContent())
                || entity.getLastMessage().getTime() - oldConversation.getLastMessage().getTime() >= 100) {
            oldConversation = entity;
            // An empty list is reloaded from the database instead of being patched in memory.
            if (messageList.size() > 0) {
                if (entity.getChatType() == ChatManager.CHATTYPE_SINGLE) {
                    for (ConversationEntity conversationEntity : messageList) {
                        try {
                            // Whether a matching contact is found or not, a single-chat event ends
                            // in a full reload. The loop only returns early on a match, and it
                            // shows a toast for rows whose user or hxKey is missing.
                            if (conversationEntity.getUser().getHxKey().equals(entity.getUser().getHxKey())) {
                                initMessageList();
                                return;
                            }
                        } catch (NullPointerException error) {
                            Logger.e("空指针错误" + error.toString());
                            Toast.makeText(rootView.getContext(), "该用户信息存在未知错误！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // A contact not yet listed is loaded from the database as well.
                    initMessageList();
                } else {
                    // For a group chat, the list is patched in memory: a row with the same groupId
                    // is replaced by the new entity and moved to the top.
                    for (ConversationEntity conversationEntity : messageList) {
                        try {
                            if (conversationEntity.getChatType() == ChatManager.CHATTYPE_GROUP) {
                                if (conversationEntity.getGroupId().equals(entity.getGroupId())) {
                                    // The method returns right after removing, so the for-each
                                    // loop never advances over the modified list and no
                                    // ConcurrentModificationException occurs.
                                    messageList.remove(conversationEntity);
                                    messageList.add(0,entity);
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        } catch (NullPointerException error) {
                            Logger.e("空指针错误" + error.toString());
                            Toast.makeText(rootView.getContext(), "该用户信息存在未知错误！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // A group not yet in the list is appended at the end, not placed at the top.
                    messageList.add(entity);
                    adapter.notifyDataSetChanged();
                }
            } else {
                initMessageList();
            }
        }
    }

    /**
     * 群名称修改刷新界面
     * @param event
     */
    public void onEventMainThread(GroupChangeEvent event){
        // Renames the matching group rows in place. Row order and all other rows are kept; the
        // list is rebuilt into the same messageList object that the adapter uses.
        List<ConversationEntity> newConversations=new ArrayList<ConversationEntity>();
        int length=messageList.size();
        for (int i=0;i<length;i++){
            ConversationEntity conversation= messageList.get(i);
            if (conversation.getChatType()== ChatManager.CHATTYPE_GROUP) {
               if(conversation.getGroupId().equals(event.getGroupId())){
                   conversation.setGroupName(event.getGroupName());
               }
               newConversations.add(conversation);
            } else {
                newConversations.add(conversation);
            }
        }
        messageList.clear();
        messageList.addAll(newConversations);
        adapter.notifyDataSetChanged();
    }

    /**
     * 退群刷新界面
     * @param event
     */
    public void onEventMainThread(GroupExitEvent event){
        // Drops every row of the group that was left and keeps all other rows in their order. The
        // database is not touched here.
        List<ConversationEntity> newConversations=new ArrayList<ConversationEntity>();
        int length=messageList.size();
        for (int i=0;i<length;i++){
            ConversationEntity conversation= messageList.get(i);
            if (conversation.getChatType()== ChatManager.CHATTYPE_GROUP) {
                if(!conversation.getGroupId().equals(event.getGroupId())){
                    newConversations.add(conversation);
                }
            } else {
                newConversations.add(conversation);
            }
        }
        messageList.clear();
        messageList.addAll(newConversations);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置滑动菜单信息
     */
    private void initSwipeMenu() {
        // Each row gets a single delete item, so the click listener below only acts on menu index
        // 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 删除
                SwipeMenuItem deleteItem = new SwipeMenuItem(rootView.getContext());
                deleteItem.setBackground(R.color.delete_color);
                deleteItem.setWidth(dp2px(67));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(17);
                deleteItem.setTitleColor(rootView.getContext().getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);
            }
        };
        lvMessage.setMenuCreator(creator);

        lvMessage.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The row is read from messageList at the swiped position, and the confirm
                        // button acts on that captured entity.
                        final ConversationEntity swiped = messageList.get(position);
                        final ChatDialog chatDialog = new ChatDialog(rootView.getContext());
                        chatDialog.setTitle("温馨提示");
                        chatDialog.setMessage("真的要删除聊天记录吗？");
                        chatDialog.setOnCancelListener("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                chatDialog.dissmiss();
                            }
                        });
                        chatDialog.setOnRealyListener("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position here is the menu's own index and is used on messageList
                                // directly, without the header offset applied in the item click
                                // handler. The row is taken when the swipe happens, so a message
                                // that reorders the list while the dialog is open changes nothing.
                                if (swiped.getChatType() == ChatManager.CHATTYPE_SINGLE) {
                                    String hxKey=swiped.getUser().getHxKey();
                                    try {
                                        // Removes every LastMessage row for this contact or group,
                                        // so the conversation does not come back on the next
                                        // initMessageList.
                                        DatabaseStore.getInstance()
                                                .from("lastMessage")
                                                .deleteAll("hxKey", hxKey);
                                    } catch (BaseSQLiteException e) {
                                        Logger.e(e.toString());
                                    }
                                } else {
                                   String groupId=swiped.getGroupId();
                                    try {
                                        DatabaseStore.getInstance()
                                                .from("lastMessage")
                                                .deleteAll("groupId", groupId);
                                    } catch (BaseSQLiteException e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                // Removes by object, not by index, so the deletion still hits the
                                // right row if the list has shifted since the swipe.
                                messageList.remove(swiped);
                                adapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                                tvHint.setVisibility(View.GONE);
                                chatDialog.dissmiss();
                            }
                        });
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // 滑动方向
        lvMessage.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }
    /**
     * 隐藏list
     */
    public void hideList(){
        // Filters the visible list in place, removing single chats whose hxKey is in
        // account_secret; when that list is empty, nothing changes. oldMessageList is left as it
        // was for showList.
        List<ConversationEntity> newConversations=new ArrayList<ConversationEntity>();
        List<String> saveUsers = SharedPreferencesManager.getInstance().getListString("account_secret");
        if(saveUsers.size()>0){
            for (ConversationEntity conversation : messageList) {
                if (conversation.getChatType()== ChatManager.CHATTYPE_SINGLE) {
                    boolean isSecret=saveUsers.contains(conversation.getUser().getHxKey());
                    if(isSecret) continue;
                    newConversations.add(conversation);

                } else {
                    newConversations.add(conversation);
                }
            }
            messageList.clear();
            messageList.addAll(newConversations);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示Lists
     */
    public void showList(){
        // Restores the last full database load, which includes secret chats. Changes that event
        // handlers made since that load are replaced by it.
        messageList.clear();
        messageList.addAll(oldMessageList);
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(MessageStateChangeEvent event) {
        boolean isGroup=event.isGroup();
        // Marks every stored LastMessage row for this group or contact as "status_success". Only
        // the database is updated here; messageList and the adapter are not refreshed.
        ContentValues values=new ContentValues();
            values.put("status","status_success");
        if(isGroup){
            try {
                DatabaseStore.getInstance()
                        .from("lastMessage")
                        .updateAll(values,"groupId",event.getId());
            } catch (BaseSQLiteException e) {
                Logger.e(e.toString());
            }
        }else {
            try {
                DatabaseStore.getInstance()
                        .from("lastMessage")
                        .updateAll(values,"hxKey",event.getId());
            } catch (BaseSQLiteException e) {
                Logger.e(e.toString());
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Lets the adapter reset its unread styling, then redraws the rows, for example after
        // ChatActivity cleared a count.
        adapter.setUnreadBackground();
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
