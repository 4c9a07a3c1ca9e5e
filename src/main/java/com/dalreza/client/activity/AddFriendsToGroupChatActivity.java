/*
 * Shows the user's followed contacts as a pinyin-sorted list and turns the ticked rows into one of
 * three results chosen by the "from" extra. With "secret" it stores hidden accounts in
 * preferences, with "add" it adds members to an existing group, and with any other value it
 * creates a new group. onCreate reads the extras, then initView wires the complete button,
 * initEvent wires the letter side bar, and initSout loads the list in the background. The complete
 * handler reads the adapter's static selection map, whose integer keys it uses as positions in
 * sourceDateList. Background work runs through the shared AsyncTaskManager, which onDestroy
 * cancels.
 */
package com.dalreza.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.exceptions.EaseMobException;
import com.dalreza.client.R;
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.BuildGroupSuccessEvent;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.model.table.Group;
import com.dalreza.client.model.table.GroupMessage;
import com.dalreza.client.model.table.GroupUser;
import com.dalreza.client.utils.CharacterParser;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.PinyinComparatorAttention;
import com.dalreza.client.view.adapter.AddFriendsToGroupChatAdpter;
import com.dalreza.client.view.adapter.UserImageGridViewAdpter;
import com.dalreza.client.view.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AddFriendsToGroupChatActivity extends BaseActivity {

	@InjectView(R.id.toolbar)
	protected Toolbar toolbar;
	@InjectView(R.id.lv_country)
	protected ListView listView;
	@InjectView(R.id.pb_more)
	protected ProgressBar pbMore;
	@InjectView(R.id.sidrbar)
	protected SideBar sideBar;
	@InjectView(R.id.dialog)
	protected TextView dialog;

	@InjectView(R.id.ll_complete)
	protected LinearLayout llComplete;

	/**
	 * Created in initSout and reused by the complete handler for its own background tasks, so
	 * initSout must run before any click is handled.
	 */
	private AsyncTaskManager manager;

	/**
	 * 用于将汉字转换为拼音
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparatorAttention pinyinComparator;
	private AddFriendsToGroupChatAdpter adapter;
	/**
	 * Rows shown by the adapter, filled once in initSout's done callback and then sorted by
	 * pinyin; selection positions index into this list.
	 */
	private List<AttentionMessage> sourceDateList;
	public static List<String> mList;
	public static UserImageGridViewAdpter gridViewAdpter;
	/**
	 * Stays empty when no "from" extra is given, which selects the create-group branch.
	 */
	private String fromType = "";
	/**
	 * Target group for the "add" branch; stays empty otherwise.
	 */
	private String groupId = "";
	/**
	 * Keys passed in "groupList"; contacts with these keys are left out of the loaded list.
	 */
	private List<String> hxKeys;
	private ProgressDialog progressDialog;
	/**
	 * Seeded from the "account_secret" preference list in initSout and written back in the secret
	 * branch; a key already present is not added again.
	 */
	private List<String> saveUsers;
	private int lastFirstVisibleItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		ButterKnife.inject(this);
		hxKeys = new ArrayList<String>();
		if (getIntent().hasExtra("from")) {
			fromType = getIntent().getStringExtra("from");
		}
		if (getIntent().hasExtra("groupId")) {
			groupId = getIntent().getStringExtra("groupId");
		}
		if (getIntent().hasExtra("groupList")) {
			// The extra is read as a List of String; a different serializable type would fail here
			// with a ClassCastException.
			hxKeys.addAll((List<String>) getIntent().getSerializableExtra("groupList"));
		}
		// Order matters: initSout creates manager and the adapter that initEvent's listener and
		// the click handler use later, and neither listener fires during onCreate.
		initView();
		initEvent();
		initSout();
	}

	private void initView() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorAttention();
		sideBar.setTextView(dialog);
		llComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = new ProgressDialog(AddFriendsToGroupChatActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// userList starts with the current user built from preferences, so in the
				// non-secret branches its size is one plus the number of ticked contacts.
				final List<String> userHxKeyList = new ArrayList<String>();
				final List<AttentionMessage> userList = new ArrayList<AttentionMessage>();
				AttentionMessage user = new AttentionMessage();
				user.setUserName(SharedPreferencesManager.getInstance().getString("username"));
				user.setGender(SharedPreferencesManager.getInstance().getInt("sex"));
				user.setIs(SharedPreferencesManager.getInstance().getString("sign"));
				user.setUserImg(SharedPreferencesManager.getInstance().getString("usericon"));
				user.setYulin(SharedPreferencesManager.getInstance().getString("yulin"));
				// The user's own key is the lower-cased MD5 of the stored yulin value plus "yl";
				// the same derivation is repeated below to spot and mark the current user.
				user.setHxKey(MD5Util.MD5(SharedPreferencesManager.getInstance().getString("yulin") + "yl")
						.toLowerCase());
				userList.add(user);
				final StringBuilder groupNameBuilder = new StringBuilder();
				// Raw iterator over the adapter's static map; each key is taken as a list
				// position, and its Boolean value, unboxed in the if, says whether that row is
				// ticked.
				Iterator iterator = AddFriendsToGroupChatAdpter.map.keySet().iterator();
				while (iterator.hasNext()) {
					Integer position = (Integer) iterator.next();
					if (AddFriendsToGroupChatAdpter.map.get(position)) {
						if (fromType.equals("secret")) {
							// In "secret" mode the selection only updates saveUsers, which is
							// stored as the hidden accounts below; no group is made.
							if (!saveUsers.contains(sourceDateList.get(position).getHxKey())) {
								saveUsers.add(sourceDateList.get(position).getHxKey());
							}
						} else {
							userHxKeyList.add(sourceDateList.get(position).getHxKey());
							// Member names joined with two spaces become the group name, e.g.
							// ticking Ann and Bo gives "Ann  Bo  "; the creator's name is appended
							// later in onSuccess.
							groupNameBuilder.append(sourceDateList.get(position).getUserName() + "  ");
							userList.add(sourceDateList.get(position));
						}
					}
				}
				if (fromType.equals("secret")) {
					// Stores the whole saveUsers list, including the keys loaded at start.
					SharedPreferencesManager.getInstance().putListString("account_secret", saveUsers);
					progressDialog.dismiss();
					finish();
				} else if (fromType.equals("add")) {
					// 添加群成员
					manager.when(new BackgroundCallback<String>() {

						@Override
						public String doInBackground() {
							try {
								// Sends only the ticked keys; the current user is in userList but
								// not in userHxKeyList.
								ChatManager.addUsersToGroup(false, groupId, userHxKeyList.toArray(new String[0]));
								for (AttentionMessage contactUser : userList) {
									// Skips the current user, who is userList's first entry, so
									// only the new members get GroupUser and GroupMessage rows.
									if (!contactUser.getHxKey().equals(
											MD5Util.MD5(SharedPreferencesManager.getInstance().getString("yulin") + "yl")
													.toLowerCase())) {
										GroupUser groupUser = new GroupUser();
										groupUser.setUserImg(contactUser.getUserImg());
										groupUser.setUserName(contactUser.getUserName());
										groupUser.setYulin(contactUser.getYulin());
										groupUser.setHxKey(contactUser.getHxKey());
										groupUser.setGroupId(groupId);
										GroupMessage newGroupMessage = new GroupMessage();
										newGroupMessage.setGroupId(groupId);
										newGroupMessage.setHxKey(contactUser.getHxKey());
										newGroupMessage.setIsAdmin(GroupMessage.NORMAL);
										try {
											groupUser.save();
											newGroupMessage.save();
										} catch (NoSuchTableException e) {
											Logger.e(e.toString());
										}
									}
								}
							} catch (EaseMobException e) {
								Logger.e(e.toString());
							}
							return null;
						}
					}).done(new DoneCallback<Object, String>() {

						@Override
						public void onSuccess(Object attachment, String result) {
							progressDialog.dismiss();
							// 刷新讨论组界面
							Intent intent = new Intent(AddFriendsToGroupChatActivity.this, GroupListActivity.class);
							startActivity(intent);
							AddFriendsToGroupChatActivity.this.finish();
						}
					}).run();
				} else {
					// 建立讨论组
					final List<GroupUser> groupUsers = new ArrayList<GroupUser>();
					// Needs at least one ticked contact besides the current user; a size of 1
					// means nothing was ticked.
					if (userList.size() > 1) {
						manager.when(new BackgroundCallback<String>() {

							@Override
							public String doInBackground() {
								String groupId = null;
								try {
									groupId = ChatManager.createPublicGroup(groupNameBuilder.toString(), "", userHxKeyList.toArray(new String[0]),
											false);
								} catch (EaseMobException e) {
									Logger.e(e.toString());
								}
								// Stays null when group creation fails; onSuccess then reports
								// the failure and saves nothing.
								return groupId;
							}

						}).done(new DoneCallback<Object, String>() {

							@Override
							public void onSuccess(Object attachment, String result) {
								if (result == null) {
									progressDialog.dismiss();
									Toast.makeText(AddFriendsToGroupChatActivity.this, "讨论组创建失败！", Toast.LENGTH_SHORT).show();
									return;
								}
								// Saves a GroupUser row for every entry in userList, the current
								// user included, each tied to the new group id.
								for (AttentionMessage contactUser : userList) {
									GroupUser groupUser = new GroupUser();
									groupUser.setUserImg(contactUser.getUserImg());
									groupUser.setUserName(contactUser.getUserName());
									groupUser.setTel(contactUser.getTel());
									groupUser.setSignature(contactUser.getSignature());
									groupUser.setAge(contactUser.getAge());
									groupUser.setGender(contactUser.getGender());
									groupUser.setArea(contactUser.getArea());
									groupUser.setHxKey(contactUser.getHxKey());
									groupUser.setId(contactUser.getId());
									groupUser.setIs(contactUser.getIs());
									groupUser.setImg(contactUser.getImg());
									groupUser.setOccupation(contactUser.getOccupation());
									groupUser.setGroupId(result);
									groupUser.setRanking(contactUser.getRanking());
									groupUser.setSortLetters(contactUser.getSortLetters());
									groupUser.setYulin(contactUser.getYulin());
									groupUsers.add(groupUser);
									try {
										groupUser.save();
									} catch (NoSuchTableException e) {
										Logger.e(e.toString());
									}
								}
								ConversationEntity conversation = new ConversationEntity();
								conversation.setGroupId(result);
								// Appends the creator's name after the members' names before the
								// string is used for the conversation and the Group row.
								groupNameBuilder.append(SharedPreferencesManager.getInstance().getString("username") + "  ");
								conversation.setGroupName(groupNameBuilder.toString());
								conversation.setChatType(ChatManager.CHATTYPE_GROUP);
								conversation.setUserList(groupUsers);
								progressDialog.dismiss();
								Toast.makeText(AddFriendsToGroupChatActivity.this, "讨论组创建成功！", Toast.LENGTH_SHORT).show();
								// The success event is posted before the GroupMessage and Group
								// rows below are saved.
								new EventBusHelper().post(new BuildGroupSuccessEvent());
								Group group = new Group();
								group.setGroupId(result);
								group.setGroupName(groupNameBuilder.toString());
								// Walks the selection map again and saves a NORMAL membership row
								// for each ticked contact, reading it from sourceDateList by
								// position.
								Iterator iterator = AddFriendsToGroupChatAdpter.map.keySet().iterator();
								while (iterator.hasNext()) {
									Integer position = (Integer) iterator.next();
									if (AddFriendsToGroupChatAdpter.map.get(position)) {
										GroupMessage groupMessage = new GroupMessage();
										groupMessage.setGroupId(result);
										groupMessage.setHxKey(sourceDateList.get(position).getHxKey());
										groupMessage.setIsAdmin(GroupMessage.NORMAL);
										try {
											groupMessage.save();
										} catch (NoSuchTableException e) {
											Logger.e(e.toString());
										}
									}
								}
								// The current user gets an ADMIN membership row and is also stored
								// as the group's admin.
								GroupMessage myGroupMessage = new GroupMessage();
								myGroupMessage.setGroupId(result);
								myGroupMessage.setHxKey(MD5Util.MD5(
										SharedPreferencesManager.getInstance().getString("yulin") + "yl").toLowerCase());
								myGroupMessage.setIsAdmin(GroupMessage.ADMIN);
								try {
									myGroupMessage.save();
								} catch (NoSuchTableException e) {
									Logger.e(e.toString());
								}
								group.setAdmin(
										MD5Util.MD5(SharedPreferencesManager.getInstance().getString("yulin") + "yl")
												.toLowerCase());
								try {
									group.save();
								} catch (NoSuchTableException e) {
									Logger.e(e.toString());
								}
								// Opens the chat for the new group with the conversation built
								// above and the admin flag set.
								Intent intent = new Intent(AddFriendsToGroupChatActivity.this, ChatActivity.class);
								intent.putExtra("conversation", conversation);
								intent.putExtra("isAdmin", GroupMessage.ADMIN);
								startActivity(intent);
								AddFriendsToGroupChatActivity.this.finish();
							}
						}).run();
					} else {
						progressDialog.dismiss();
						Toast.makeText(AddFriendsToGroupChatActivity.this, "讨论组必须大于或等于两个人才能创建哦！", Toast.LENGTH_SHORT).show();
					}
				}

			}

		});
	}

	private void initEvent() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
	}

	private void initSout() {
		saveUsers = new ArrayList<String>();
		saveUsers.addAll(SharedPreferencesManager.getInstance().getListString("account_secret"));
		sourceDateList = new ArrayList<AttentionMessage>();
		adapter = new AddFriendsToGroupChatAdpter(this, sourceDateList, fromType);
		listView.setAdapter(adapter);
		gridViewAdpter = new UserImageGridViewAdpter(this, mList);
		// Typed for the contact load, but the same raw field is reused for String-returning tasks
		// in the click handler.
		manager = new AsyncTaskManager<List<AttentionMessage>>(this);
		manager.when(new BackgroundCallback<List<AttentionMessage>>() {

			@Override
			public List<AttentionMessage> doInBackground() {
				List<AttentionMessage> findList = null;
				try {
					// Waits up to 5 s for a row with isAttention = 1, which HomeMainActivity stores
					// when it loads the follow list; a user who follows no one gets an empty list.
					long waitEnd = SystemClock.uptimeMillis() + 5000;
					// Polls every 100 ms; if the count query throws, the wait ends early and the
					// find below still runs.
					while (DatabaseStore.getInstance().from("AttentionMessage").where("isAttention", 1).count() == 0
							&& SystemClock.uptimeMillis() < waitEnd) {
						// wait until attention data is available.
						SystemClock.sleep(100);
					}
				} catch (BaseSQLiteException e) {
					Logger.e(e.toString());
				}
				try {
					// findList stays null if this query throws.
					findList = DatabaseStore.getInstance().from("AttentionMessage").where("isAttention", 1)
							.find(AttentionMessage.class);
				} catch (BaseSQLiteException e) {
					Logger.e(e.toString());
				}
				return findList;
			}

		}).done(new DoneCallback<Activity, List<AttentionMessage>>() {

			@Override
			public void onSuccess(Activity attachment, List<AttentionMessage> result) {
				// pbMore is nulled by ButterKnife.reset in onDestroy, so it is checked before use.
				if (pbMore != null)
					pbMore.setVisibility(View.GONE);
				// Drops contacts whose keys came in groupList, e.g. hxKeys {a} with contacts a, b
				// and c shows only b and c.
				if (hxKeys.size() > 0) {
					List<AttentionMessage> newContactUsers = new ArrayList<AttentionMessage>();
					for (AttentionMessage contactUser : result) {
						if (!hxKeys.contains(contactUser.getHxKey())) {
							newContactUsers.add(contactUser);
						}
					}
					sourceDateList.addAll(newContactUsers);
				} else {
					sourceDateList.addAll(result);
				}
				// Sorted once here; the adapter's positions and the selection map keys refer to
				// this sorted order.
				Collections.sort(sourceDateList, pinyinComparator);
				adapter.notifyDataSetChanged();
			}
		}).run();

	}

	/**
	 * Public with a View argument, the form a layout onClick attribute calls; it finishes without
	 * saving any selection.
	 */
	public void addFriendToMessage(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen; repeats fall through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
		// Cancels the tasks started on manager when the screen is destroyed.
		manager.cancelAll();
	}
}
