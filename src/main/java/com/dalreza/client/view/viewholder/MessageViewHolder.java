/*
 * Builds and maintains the conversation list screen. A background task loads every stored last
 * message and joins it with contact or group data into ConversationEntity rows for a swipeable
 * list. messageList is what the adapter renders, and oldMessageList keeps the full unfiltered load
 * so showList can undo hideList, which removes single chats whose hxKey is in the "account_secret"
 * preference list. Event bus handlers registered in the constructor move a conversation to the top
 * on a new message, rename or drop group rows, and mark stored last messages as sent. A left swipe
 * offers a delete that, once confirmed, removes the conversation's lastMessage rows and its list
 * row.
 */
package com.dalreza.client.view.viewholder;

import android.content.ContentValues;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.dalreza.client.R;
import com.dalreza.client.activity.ChatActivity;
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.GroupChangeEvent;
import com.dalreza.client.eventbus.event.GroupExitEvent;
import com.dalreza.client.eventbus.event.MessageEvent;
import com.dalreza.client.eventbus.event.MessageStateChangeEvent;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.Group;
import com.dalreza.client.model.table.GroupUser;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.utils.DialogUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.view.adapter.MessageAdapter;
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
 * class describe：消息一级页面的ViewHolder
 */
public class MessageViewHolder extends PartViewHolder {
    /**
     * List with a swipe menu; its adapter, click listener and menu are attached in bindViews, so
     * it is null until bindViews has run.
     */
    private SwipeMenuListView lvMessage;
    private MessageAdapter adapter;
    /**
     * Rows currently on screen; the adapter holds this same list instance, so every clear or add
     * here followed by notifyDataSetChanged is what the user sees.
     */
    private List<ConversationEntity> messageList;
    /**
     * Snapshot of the last full database load before any hiding; only onSuccess writes it, so
     * event updates and deletions never reach it.
     */
    private List<ConversationEntity> oldMessageList;
    private ProgressBar progressBar;
    private Map<Integer, Boolean> isTopMap;
    private TextView tvHint;
    /**
     * Last conversation accepted by the MessageEvent handler, used to drop a repeat event whose
     * content matches and whose time is less than 100 later.
     */
    private ConversationEntity oldConversation;
    public MessageViewHolder(LayoutInflater inflater) {
        super(inflater);
        rootView = inflater.inflate(R.layout.view_message, null);
        messageList = new ArrayList<>();
        oldMessageList = new ArrayList<>();
        isTopMap = new HashMap<>();
        // The adapter receives messageList itself rather than a copy of its rows, which is why the
        // handlers below mutate that list in place instead of assigning a new one.
        adapter = new MessageAdapter(rootView.getContext(), messageList);
        rootView.setTag(false);
        // Registers this holder so the onEventMainThread methods below are called when the
        // matching events are posted.
        EventBusHelper eventBusHelper = new EventBusHelper();
        eventBusHelper.register(this);
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void bindViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tvHint = (TextView) rootView.findViewById(R.id.tv_hint);
        lvMessage = (SwipeMenuListView) rootView.findViewById(R.id.lv_message);
        lvMessage.setAdapter(adapter);
        // Progress bar and hint stay visible until onSuccess hides them after the background load
        // succeeds.
        progressBar.setVisibility(View.VISIBLE);
        tvHint.setVisibility(View.VISIBLE);

        // Rows are built in doInBackground away from the list, and only onSuccess touches
        // messageList and the views.
        AsyncTaskManager asyncTaskManager = new AsyncTaskManager<>(rootView.getContext());
        asyncTaskManager.when(new BackgroundCallback() {
            @Override
            public Object doInBackground() {
                List<ConversationEntity> conversationEntities = new ArrayList<>();
                List<LastMessage> lastMessageList = null;
                try {
                    // Rows keep the order this query returns, sorted on the time column, and that
                    // order becomes the initial on-screen order.
                    lastMessageList = DatabaseStore.getInstance()
                            .from("LastMessage").order("time", false).find(LastMessage.class);
                } catch (BaseSQLiteException e) {
                    Logger.e(e.toString());
                }
                for (LastMessage lastMessage : lastMessageList) {
                    ConversationEntity conversationEntity = new ConversationEntity();
                    conversationEntity.setLastMessage(lastMessage);
                    conversationEntity.setChatType(lastMessage.getChatType());
                    conversationEntity.setUnreadCount(lastMessage.getUnreadCount());
                    // Single chats get their contact from ContactUser by hxKey; when no contact
                    // matches or the query fails, the user stays null.
                    if (lastMessage.getChatType() == ChatManager.CHATTYPE_SINGLE) {
                        ContactUser contactUser = null;
                        try {
                            contactUser = DatabaseStore.getInstance().from("ContactUser")
                                    .where("hxKey", lastMessage.getHxKey()).findFirst(ContactUser.class);
                        } catch (BaseSQLiteException e) {
                            Logger.e(e.toString());
                        }
                        conversationEntity.setUser(contactUser);
                    } else {
                        // Group chats collect every GroupUser of the group, then take the name
                        // from GroupInfo; a missing GroupInfo row leaves the group name unset.
                        List<GroupUser> groupUserList = null;
                        try {
                            groupUserList = DatabaseStore.getInstance().from("GroupUser")
                                    .where("groupId", lastMessage.getGroupId()).find(GroupUser.class);
                        } catch (BaseSQLiteException e) {
                            Logger.e(e.toString());
                        }

                        for (GroupUser user : groupUserList) {
                            conversationEntity.addUser(user);
                        }
                        conversationEntity.setGroupId(lastMessage.getGroupId());
                        try {
                            Group group = DatabaseStore.getInstance().from("GroupInfo")
                                    .where("groupId", lastMessage.getGroupId()).findFirst(Group.class);
                            if (group != null) {
                                conversationEntity.setGroupName(group.getGroupName());
                            }
                        } catch (BaseSQLiteException e) {
                            Logger.e(e.toString());
                        }
                    }
                    conversationEntities.add(conversationEntity);
                }
                return conversationEntities;
            }
        }).done(new DoneCallback<Object, List<ConversationEntity>>() {
            @Override
            public void onSuccess(Object attachment, List<ConversationEntity> conversationEntities) {
                try {
                    // The full result is saved before any filtering so that showList can later
                    // bring back hidden single chats.
                    oldMessageList.clear();
                    oldMessageList.addAll(conversationEntities);
                    messageList.clear();
                    List<ConversationEntity> conversationEntityList = new ArrayList<>();
                    // Hiding only happens while "secret_open" is false. Example: account_secret
                    // ["a"] with rows single a, single b and group g shows b and g; with
                    // secret_open true, all three show.
                    if (!SharedPreferencesManager.getInstance().getBoolean("secret_open")) {
                        List<String> strings = SharedPreferencesManager.getInstance().getListString("account_secret");
                        // An empty list adds every conversation unfiltered. Group chats are never
                        // filtered.
                        if (strings != null && strings.size() > 0) {
                            for (ConversationEntity conversationEntity : conversationEntities) {
                                if (conversationEntity.getChatType() == ChatManager.CHATTYPE_SINGLE) {
                                    // A single chat entity without a user cannot match a hidden
                                    // account, so it stays in the list.
                                    if (conversationEntity.getUser() != null
                                            && strings.contains(conversationEntity.getUser().getHxKey())) {
                                        continue;
                                    }
                                }
                                conversationEntityList.add(conversationEntity);
                            }
                            messageList.addAll(conversationEntityList);
                        }
                        // A null stored list matches neither branch, so the screen then shows no
                        // rows until another update adds them.
                        if (strings != null && strings.size() == 0) {
                            messageList.addAll(conversationEntities);
                        }
                    } else {
                        messageList.addAll(conversationEntities);
                    }
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    tvHint.setVisibility(View.GONE);
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        }).run();

        lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //接下来是对ChatActivity的处理
                Intent intent = new Intent(rootView.getContext(), ChatActivity.class);
                // The row is passed as a Serializable extra, so ConversationEntity must be
                // serializable for ChatActivity to receive it.
                intent.putExtra("position", position);
                intent.putExtra("conversation", (Serializable) messageList.get(position));
                rootView.getContext().startActivity(intent);
            }
        });
        //滑动删除
        initSwipeMenu();
    }

    @Override
    public void resetView() {

    }

    /**
     * 消息到来后的监听
     *
     * @param messageEvent
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        //刷新界面

        ConversationEntity conversationEntity = messageEvent.getConversationEntity();
        // Messages from hidden accounts are dropped before the repeat check, so they never replace
        // oldConversation.
        if (conversationEntity.getChatType() == ChatManager.CHATTYPE_SINGLE) {
            if (!SharedPreferencesManager.getInstance().getBoolean("secret_open", false)) {
                List<String> strings = SharedPreferencesManager.getInstance().getListString("account_secret");
                if (strings.contains(conversationEntity.getUser().getHxKey())) {
                    return;
                }
            }
        }
        // An event is accepted when it is the first, its content differs, or it is at least 100
        // newer. Example: old "hi" at 1000, new "hi" at 1050 is dropped; new "hi" at 1100 is
        // accepted.
        if (oldConversation == null || !oldConversation.getLastMessage().getContent().equals(conversationEntity.getLastMessage().getContent()) || conversationEntity.getLastMessage().getTime() - oldConversation.getLastMessage().getTime() >= 100) {
            oldConversation = conversationEntity;
        } else {
            return;
        }

        // An existing row for the same chat is replaced and moved to the top; a chat with no row
        // yet is appended at the bottom.
        if (messageList.size() > 0) {
            //判断这条信息是单聊信息还是群聊信息
            if (conversationEntity.getChatType() == ChatManager.CHATTYPE_SINGLE) {
                //单聊信息
                for (ConversationEntity message : messageList) {
                    try {
                        // The loop returns right after remove and add, so the for-each iterator is
                        // never advanced over the changed list.
                        if (message.getChatType() == ChatManager.CHATTYPE_SINGLE && message.getUser().getHxKey().equals(conversationEntity.getUser().getHxKey())) {
                            messageList.remove(message);
                            messageList.add(0, conversationEntity);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    } catch (NullPointerException error) {
                        Logger.e("空指针错误" + error.toString());
                        Toast.makeText(rootView.getContext(), "该用户信息存在未知错误！", Toast.LENGTH_SHORT).show();
                    }

                }
                messageList.add(conversationEntity);
                adapter.notifyDataSetChanged();
            } else {
                //群聊信息
                for (ConversationEntity message : messageList) {
                    try {
                        // Group rows are matched by groupId; a row with a null groupId throws and
                        // is handled by the catch below.
                        if (message.getChatType() == ChatManager.CHATTYPE_GROUP && message.getGroupId().equals(conversationEntity.getGroupId())) {
                            messageList.remove(message);
                            messageList.add(0, conversationEntity);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    } catch (NullPointerException error) {
                        Logger.e("空指针错误" + error.toString());
                        Toast.makeText(rootView.getContext(), "该用户信息存在未知错误！", Toast.LENGTH_SHORT).show();
                    }

                }
                messageList.add(conversationEntity);
                adapter.notifyDataSetChanged();
            }
        } else {
            messageList.add(conversationEntity);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 群名称、头像发生变化后，刷新群消息列表
     *
     * @param groupChangeEvent
     */
    public void onEventMainThread(GroupChangeEvent groupChangeEvent) {
        //刷新界面
        List<ConversationEntity> conversationEntityList = new ArrayList<>();
        // Rebuilds the list in the same order and keeps every row, changing only the name of rows
        // whose groupId matches the event.
        int length = messageList.size();
        for (int i = 0; i < length; i++) {
            ConversationEntity conversationEntity = messageList.get(i);
            if (conversationEntity.getChatType() == ChatManager.CHATTYPE_GROUP) {
                if (conversationEntity.getGroupId().equals(groupChangeEvent.getGroupId())) {
                    conversationEntity.setGroupName(groupChangeEvent.getGroupName());
                }
                conversationEntityList.add(conversationEntity);
            } else {
                conversationEntityList.add(conversationEntity);
            }
        }
        messageList.clear();
        messageList.addAll(conversationEntityList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 已退出群组后，刷新群列表
     *
     * @param groupExitEvent
     */
    public void onEventMainThread(GroupExitEvent groupExitEvent) {
        //刷新界面
        List<ConversationEntity> conversationEntityList = new ArrayList<>();
        // Rebuilds the list without rows for the exited group while keeping the others in order;
        // oldMessageList still contains them.
        int length = messageList.size();
        for (int i = 0; i < length; i++) {
            ConversationEntity conversationEntity = messageList.get(i);
            if (conversationEntity.getChatType() == ChatManager.CHATTYPE_GROUP) {
                if (conversationEntity.getGroupId().equals(groupExitEvent.getGroupId())) {
                    continue;
                } else {
                    conversationEntityList.add(conversationEntity);
                }
            } else {
                conversationEntityList.add(conversationEntity);
            }
        }
        messageList.clear();
        messageList.addAll(conversationEntityList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 滑动删除
     */
    private void initSwipeMenu() {
        // The creator adds one item only, so index 0 is delete, and case 1 below has no item to
        // match.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                {
                    //创建一个删除按钮
                    SwipeMenuItem deleteItem = new SwipeMenuItem(rootView.getContext());
                    deleteItem.setBackground(R.color.delete_color);
                    // The width is given in dp and converted to pixels for the current screen by
                    // dp2px.
                    deleteItem.setWidth(dp2px(67));
                    deleteItem.setTitle("删除");
                    deleteItem.setTitleSize(17);
                    deleteItem.setTitleColor(rootView.getContext().getResources().getColor(R.color.white));
                    menu.addMenuItem(deleteItem);
                }
            }
        };
        lvMessage.setMenuCreator(creator);
        lvMessage.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The row is read at swipe time, while position is still valid for
                        // messageList.
                        final ConversationEntity swiped = messageList.get(position);
                        // The left button confirms the delete, and the right button only closes
                        // the dialog.
                        final NormalDialog dialog = DialogUtil.getNormalDeleteDialog(rootView.getContext());
                        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
                            @Override
                            public void onBtnLeftClick() {
                                dialog.dismiss();
                                // The swiped conversation was captured when the swipe happened, so
                                // later changes to the list order do not affect which row is deleted.
                                if (swiped.getChatType() == ChatManager.CHATTYPE_SINGLE) {
                                    String hxKey = swiped.getUser().getHxKey();
                                    try {
                                        // Deletes every stored lastMessage row with this hxKey, so
                                        // the conversation does not come back on the next load.
                                        DatabaseStore.getInstance().from("lastMessage").deleteAll("hxKey", hxKey);
                                    } catch (BaseSQLiteException e2) {
                                        Logger.e(e2.toString());
                                    }
                                } else {
                                    String groupId = swiped.getGroupId();
                                    try {
                                        // Group conversations are deleted by groupId instead of
                                        // hxKey.
                                        DatabaseStore.getInstance().from("lastMessage").deleteAll("groupId", groupId);
                                    } catch (BaseSQLiteException e2) {
                                        Logger.e(e2.toString());
                                    }
                                }
                                // Removes the row only from the visible list; oldMessageList still
                                // holds it, so showList before the next load would show it again.
                                messageList.remove(swiped);
                                adapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                                tvHint.setVisibility(View.GONE);
                            }
                        });

                        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
                            @Override
                            public void onBtnRightClick() {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                        break;
                    case 1:
                        break;
                }
                return false;
            }
        });

        // Only a left swipe opens the menu.
        lvMessage.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    /**
     * Converts dp to pixels with the display density; for example, 67 dp at density 2.0 gives 134
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, rootView.getContext()
                .getResources().getDisplayMetrics());
    }

    //添加隐藏方法
    public void hideList() {
        // Filters the rows currently shown rather than the full snapshot, so rows added by events
        // are filtered too.
        List<ConversationEntity> conversationEntities = new ArrayList<>();

        List<String> strings = SharedPreferencesManager.getInstance().getListString("account_secret");
        // An empty hidden list leaves messageList and the adapter untouched.
        if (strings.size() > 0) {
            for (ConversationEntity conversationEntity : messageList) {
                if (conversationEntity.getChatType() == ChatManager.CHATTYPE_SINGLE) {
                    // A single chat row without a user fails here, since getUser is called without
                    // a null check.
                    if (strings.contains(conversationEntity.getUser().getHxKey())) {
                        continue;
                    }
                }
                conversationEntities.add(conversationEntity);
            }
            messageList.clear();
            messageList.addAll(conversationEntities);
            adapter.notifyDataSetChanged();
        }
    }

    //添加显示方法
    public void showList() {
        // Replaces the visible rows with the last full load, which also drops rows added or moved
        // by events since that load.
        messageList.clear();
        messageList.addAll(oldMessageList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 状态改变事件的处理，是否发送成功
     *
     * @param messageStateChangeEvent
     */
    public void onEventMainThread(MessageStateChangeEvent messageStateChangeEvent) {
        // Updates stored lastMessage rows only; neither messageList nor the adapter is refreshed
        // here.
        boolean isGroup = messageStateChangeEvent.isGroup();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", "status_success");
        if (isGroup) {
            // The event id is a group id when isGroup is true and an hxKey otherwise, which
            // decides the column matched in the update.
            String groupId = messageStateChangeEvent.getId();
            try {
                DatabaseStore.getInstance().from("lastMessage").updateAll(contentValues, "groupId", groupId);
            } catch (BaseSQLiteException e) {
                Logger.e(e.toString());
            }
        } else {
            String hxKey = messageStateChangeEvent.getId();
            try {
                DatabaseStore.getInstance().from("lastMessage").updateAll(contentValues, "hxKey", hxKey);
            } catch (BaseSQLiteException e) {
                Logger.e(e.toString());
            }
        }
    }
}
