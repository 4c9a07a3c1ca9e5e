/*
 * Shows the conversations stored in the local database, building them in the manager's background
 * callback and filling the list on completion. messageList is the list the adapter draws, and
 * every handler edits it in place before notifying the adapter, while oldMessageList keeps the
 * unfiltered load so showList can restore it. Message, group rename, group exit and message state
 * events arrive through the event bus registered in onCreate. A left swipe offers deletion,
 * confirmed in a dialog, and a tap opens the chat screen and closes this one.
 */
package com.dalreza.client.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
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
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.Group;
import com.dalreza.client.model.table.GroupUser;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.view.adapter.MessageNotAttentionAdapter;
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

public class NotAttentionActivity extends BaseActivity {
	private SwipeMenuListView lvMessage;
	/**
	 * Passed to the adapter in onCreate; handlers clear or edit this list in place and then call
	 * notifyDataSetChanged, so it is never reassigned.
	 */
	private List<ConversationEntity> messageList;
	/**
	 * Unfiltered result of the initial load, before hidden keys are removed; showList copies it
	 * back, and later events do not update it.
	 */
	private List<ConversationEntity> oldMessageList;
	private MessageNotAttentionAdapter adapter;
	private ProgressBar progressBar;
	private TextView tvHint;
	private Map<Integer, Boolean> isTopMap;
	/**
	 * Last MessageEvent entity that passed the filters, used to drop a repeat with the same
	 * content that arrives soon after.
	 */
	private ConversationEntity oldConversation;
	/**
	 * Set by the background load for each single-chat row and not cleared between rows.
	 */
	ContactUser user = null;
	AttentionMessage attentionMessage = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notattention);
		messageList = new ArrayList<>();
		oldMessageList = new ArrayList<>();
		isTopMap = new HashMap<>();
		adapter = new MessageNotAttentionAdapter(this, messageList);
		// Registers this activity so the onEventMainThread methods below receive events.
		new EventBusHelper().register(this);
		initView();
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		lvMessage = (SwipeMenuListView) findViewById(R.id.lv_message);
		lvMessage.setAdapter(adapter);
		// Spinner and hint stay visible until onSuccess fills the list.
		progressBar.setVisibility(View.VISIBLE);
		tvHint.setVisibility(View.VISIBLE);

		AsyncTaskManager manager = new AsyncTaskManager<>(this);
		manager.when(new BackgroundCallback() {
			@Override
			public Object doInBackground() {
				List<ConversationEntity> conversationEntities = new ArrayList<>();

				List<LastMessage> lastMessageList = null;
				try {
					// Newest first: rows are ordered by time, descending.
					lastMessageList =DatabaseStore.getInstance().from("LastMessage").order("time", false).find(LastMessage.class);
				}catch(BaseSQLiteException e){
					Logger.e(e.toString());
				}
				for (LastMessage lastMessage : lastMessageList) {
					ConversationEntity entity = new ConversationEntity();
					entity.setLastMessage(lastMessage);
					entity.setChatType(lastMessage.getChatType());
					entity.setUnreadCount(lastMessage.getUnreadCount());
					// Single chats with a non-blank key look up their attention row and contact;
					// every other row is handled as a group chat.
					if (lastMessage.getChatType() == ChatManager.CHATTYPE_SINGLE & !lastMessage.getHxKey().trim().equals("")) {
                        //单聊
						try {
							attentionMessage=DatabaseStore.getInstance().from("AttentionMessage").where("hxKey",lastMessage.getHxKey()).findFirst(AttentionMessage.class);
							user=DatabaseStore.getInstance().from("ContactUser").where("hxKey",lastMessage.getHxKey()).findFirst(ContactUser.class);
						}catch(BaseSQLiteException e){
							Logger.e(e.toString());
						}
						// The contact is attached only when no attention row exists or its
						// isAttention flag is 0, so followed contacts end up without a user and
						// are dropped below.
						if(attentionMessage==null||attentionMessage.getIsAttention()==0){
							try {
								entity.setUser(user);
							}catch(Exception e){
								e.printStackTrace();
								Logger.e(e.toString());
							}
						}

					}else{
                     List<GroupUser> groupUsers=null;
						try {
				     		groupUsers = DatabaseStore.getInstance().from("GroupUser").where("groupId", lastMessage.getGroupId()).find(GroupUser.class);
						}catch(BaseSQLiteException e){
							Logger.e(e.toString());
						}

						// Every member row for the group is added to the entity; the group name is
						// filled only when a GroupInfo row is found.
						for(GroupUser groupUser:groupUsers){
							entity.addUser(groupUser);
						}
						entity.setGroupId(lastMessage.getGroupId());
						try {
							Group currentGroup = null;
							currentGroup = DatabaseStore.getInstance().from("GroupInfo").where("groupId", lastMessage.getGroupId()).findFirst(Group.class);
							if (currentGroup != null) {
								entity.setGroupName(currentGroup.getGroupName());
							}
						}catch(BaseSQLiteException e){
							Logger.e(e.toString());
						}
					}
					// Only entities whose getUser() returns non-null are returned; for single
					// chats this is the step that leaves out followed contacts.
					if(entity.getUser()!=null) {
						conversationEntities.add(entity);
					}
				}
				return conversationEntities;
			}
		})
		.done(new DoneCallback<Object, List<ConversationEntity>>() {
			@Override
			public void onSuccess(Object attachment, List<ConversationEntity> result) {
				try {
					oldMessageList.clear();
					oldMessageList.addAll(result);
					messageList.clear();

					List<ConversationEntity> newConversations = new ArrayList<ConversationEntity>();
					// When secret_open is false, single chats whose key is in account_secret are
					// left out of the shown list. With ["k1"] and a result of [k1 chat, k2 chat,
					// group], messageList becomes [k2 chat, group]; an empty list shows all, and a
					// null list adds nothing.
					if (!SharedPreferencesManager.getInstance().getBoolean("secret_open")) {
						List<String> secretList = SharedPreferencesManager.getInstance().getListString("account_secret");
						if (secretList != null && secretList.size() > 0) {
							for (ConversationEntity conversation : result) {
								if (conversation.getChatType() == ChatManager.CHATTYPE_SINGLE && secretList.contains(conversation.getUser().getHxKey())) {
									continue;
								}
								newConversations.add(conversation);
							}
							messageList.addAll(newConversations);
						}
                           if(secretList!=null&&secretList.size()==0){
							   messageList.addAll(result);
						   }
					} else {
						messageList.addAll(result);
					}
					adapter.notifyDataSetChanged();
					progressBar.setVisibility(View.GONE);
					tvHint.setVisibility(View.GONE);
				}catch(Exception e){
					Logger.e(e.toString());
				}
			}
		}).run();
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NotAttentionActivity.this, ChatActivity.class);
				intent.putExtra("position", position);
				// The conversation travels as a Serializable extra, so ConversationEntity must
				// stay serializable; finish() then closes this screen behind the chat.
				intent.putExtra("conversation", (Serializable) messageList.get(position));
				intent.putExtra("fromNotAttention", "fromNotAttention");
				startActivity(intent);
				overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
				finish();
			}
		});
		initSwipeMenu();
	}

	private int dp2px(int dp) {
		// Converts dp to pixels for the current density; the float is truncated, so 67 dp gives
		// 134 at density 2.0 and 100 at density 1.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void onEventMainThread(MessageEvent event) {

		ConversationEntity entity = event.getConversationEntity();
		// Single-chat events for keys in account_secret are ignored while secret_open is false.
		if (entity.getChatType() ==ChatManager.CHATTYPE_SINGLE && !SharedPreferencesManager.getInstance().getBoolean("secret_open", false)) {
			List<String> saveUsers = SharedPreferencesManager.getInstance().getListString("account_secret");
			if (entity.getUser() != null && saveUsers.contains(entity.getUser().getHxKey())) {
				return;
			}
		}
		// A repeat of the last accepted event is ignored when its content is equal and its time
		// minus the previous time is below 100; times 5000 and 5050 with the same text keep only
		// the first.
		if(oldConversation != null &&
				oldConversation.getLastMessage().getContent().equals(entity.getLastMessage().getContent()) &&
				((entity.getLastMessage().getTime() - oldConversation.getLastMessage().getTime()))<100) {
			return;
		}
		oldConversation = entity;
		// A matching conversation is removed and the new entity put at index 0, while an unmatched
		// one is appended at the end. With [A, B], an event for B gives [B', A], and one for C
		// gives [A, B, C].
		if(messageList.size() > 0) {
			if(entity.getChatType() == ChatManager.CHATTYPE_SINGLE) { // 单聊模式
				for(ConversationEntity conversationEntity: messageList) {
					try {
						if(conversationEntity.getChatType() == ChatManager.CHATTYPE_SINGLE) {
							if(conversationEntity.getUser().getHxKey().equals(entity.getUser().getHxKey())) {
								messageList.remove(conversationEntity);
								messageList.add(0, entity);
								adapter.notifyDataSetChanged();
								return;
							}
						}
					}catch (NullPointerException error){
						// A conversation with a missing user or key shows a toast and the scan
						// goes on with the next row.
						Logger.e("空指针错误"+error.toString());
						Toast.makeText(NotAttentionActivity.this,"该用户信息存在未知错误！",Toast.LENGTH_SHORT).show();
					}
				}
				messageList.add(entity);
				adapter.notifyDataSetChanged();
			}else { // 群聊模式
				for(ConversationEntity conversationEntity: messageList) {
					try {
						if(conversationEntity.getChatType() == ChatManager.CHATTYPE_GROUP) {
							// Group conversations match on groupId alone, whatever their users.
							if(conversationEntity.getGroupId().equals(entity.getGroupId())) {
								messageList.remove(conversationEntity);
								messageList.add(0, entity);
								adapter.notifyDataSetChanged();
								return;
							}
						}
					}catch (NullPointerException error){
						Logger.e("空指针错误"+error.toString());
						Toast.makeText(NotAttentionActivity.this,"该用户信息存在未知错误！",Toast.LENGTH_SHORT).show();
					}
				}
				messageList.add(entity);
				adapter.notifyDataSetChanged();
			}
		}else{
			messageList.add(entity);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The matching group gets its new name; every conversation stays, in its order.
	 */
	public void onEventMainThread(GroupChangeEvent event) {
		List<ConversationEntity> newConversations = new ArrayList<ConversationEntity>();
		for (int i = 0, length = messageList.size(); i < length; i++) {
			ConversationEntity conversation = messageList.get(i);
			if (conversation.getChatType() == ChatManager.CHATTYPE_GROUP) {
				if (conversation.getGroupId().equals(event.getGroupId())) {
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
	 * Drops every group conversation whose id matches the event; single chats and other groups
	 * keep their order.
	 */
	public void onEventMainThread(GroupExitEvent event) {
		List<ConversationEntity> newConversations = new ArrayList<ConversationEntity>();
		for (int i = 0, length = messageList.size(); i < length; i++) {
			ConversationEntity conversation = messageList.get(i);
			if (conversation.getChatType() == ChatManager.CHATTYPE_GROUP) {
				if (!conversation.getGroupId().equals(event.getGroupId())) {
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


	private void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// The only menu item, so it always arrives as index 0 in the click listener below.
				SwipeMenuItem deleteItem = new SwipeMenuItem(NotAttentionActivity.this);
				deleteItem.setBackground(R.color.delete_color);
				deleteItem.setWidth(dp2px(67));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(17);
				deleteItem.setTitleColor(getResources().getColor(R.color.white));
				menu.addMenuItem(deleteItem);
			}
		};
		lvMessage.setMenuCreator(creator);
		lvMessage.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0: // 删除
						// Captured before the dialog shows, so confirming removes this very object
						// even if positions shift while the dialog is open.
						final ConversationEntity swiped = messageList.get(position);
						final ChatDialog chatDialog = new ChatDialog(NotAttentionActivity.this);
						chatDialog.setTitle("温馨提示");
						chatDialog.setMessage("真的要删除和他的聊天记录吗？");
						chatDialog.setOnCancelListener("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								chatDialog.dissmiss();
							}
						});
						chatDialog.setOnRealyListener("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Deletes the stored lastMessage rows for the conversation's key
								// or group id, then removes that conversation, taken when the
								// swipe happened, from the shown list.
								if (swiped.getChatType() == ChatManager.CHATTYPE_SINGLE) { // 单聊
									String hxKey = swiped.getUser().getHxKey();
									// A BaseSQLiteException is only logged, and the conversation
									// still leaves the shown list.
									try {
										DatabaseStore.getInstance().from("lastMessage").deleteAll("hxKey", hxKey);
									}catch(BaseSQLiteException e){
										Logger.e(e.toString());
									}
								} else { // 群聊
									String groupId = swiped.getGroupId();
									try {
										DatabaseStore.getInstance().from("lastMessage").deleteAll("groupId", groupId);
									}catch (BaseSQLiteException e){
										Logger.e(e.toString());
									}
								}
								messageList.remove(swiped);
								adapter.notifyDataSetChanged();
								progressBar.setVisibility(View.GONE);
								tvHint.setVisibility(View.GONE);
								chatDialog.dissmiss();
							}
						});
						break;
				}
				return false;
			}
		});
		lvMessage.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
	}

	/**
	 * Removes single chats whose key is in account_secret from what is shown; with an empty list
	 * nothing changes. oldMessageList is untouched, so showList can bring them back.
	 */
	public void hideList() {
		List<ConversationEntity> newConversations = new ArrayList<ConversationEntity>();
		List<String> saveUsers = SharedPreferencesManager.getInstance().getListString("account_secret");
		if(saveUsers.size() > 0) {
			for(ConversationEntity conversation: messageList) {
				if(conversation.getChatType() == ChatManager.CHATTYPE_SINGLE && saveUsers.contains(conversation.getUser().getHxKey())) {
					continue;
				}
				newConversations.add(conversation);
			}
			messageList.clear();
			messageList.addAll(newConversations);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Restores the snapshot from the initial load, so conversations added or removed by later
	 * events or deletions are not reflected.
	 */
	public void showList() {
		messageList.clear();
		messageList.addAll(oldMessageList);
		adapter.notifyDataSetChanged();
	}


	/**
	 * 消息状态改变
	 */
	public void onEventMainThread(MessageStateChangeEvent event) {
		// Marks the stored lastMessage rows for the group id or key as status_success; the shown
		// list and adapter are not refreshed here.
		boolean isGroup = event.isGroup();
		ContentValues values = new ContentValues();
		values.put("status", "status_success");
		if(isGroup) {
			try {
				DatabaseStore.getInstance().from("lastMessage").updateAll(values, "groupId", event.getId());
			}catch (BaseSQLiteException e) {
				Logger.e(e.toString());
			}
		} else {
			try {
				DatabaseStore.getInstance().from("lastMessage").updateAll(values,"hxKey",event.getId());
			}catch(BaseSQLiteException e){
				Logger.e(e.toString());
			}
		}
	}

	/**
	 * Closes the screen; the View parameter lets it serve as a click handler.
	 */
	public void onBack(View view) {
		finish();
	}
}
