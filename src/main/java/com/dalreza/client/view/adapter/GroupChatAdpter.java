/*
 * Shows a group's members as a grid followed by two extra cells: an add cell that opens the invite
 * screen and a minus cell that lets an admin switch delete mode on and off. The mMode field is
 * shared by every cell. The minus cell or a long press changes it and calls notifyDataSetChanged,
 * and each redraw then shows or hides the delete badges. Deleting a member goes through a confirm
 * dialog and then a progress dialog. A background task removes the member from the chat group and
 * from local tables. On success the done callback drops the member's key from
 * GroupSetupActivity.hxKeys and removes the member from mList.
 */
package com.dalreza.client.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.exceptions.EaseMobException;
import com.dalreza.client.R;
import com.dalreza.client.activity.AddFriendsToGroupChatActivity;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.GroupSetupActivity;
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.GroupMessage;
import com.dalreza.client.model.table.GroupUser;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.GroupDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupChatAdpter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with the caller's list object, so removals made
	 * here also change the caller's list.
	 */
	private List<GroupUser> mList = new LinkedList<GroupUser>();
	/**
	 * Compared with GroupMessage.ADMIN to decide whether mode switching and member deletion are
	 * allowed.
	 */
	private int isManager = GroupMessage.NORMAL;// 是否管理员
	private String groupId = "";

	private enum Mode {
		DEL, NORMAL// 删除模式，普通模式
	}

	/**
	 * Shared by every cell; getView reads it on each redraw to decide whether member cells show
	 * their delete badge.
	 */
	private Mode mMode = Mode.NORMAL;// 当前模式

	public GroupChatAdpter(Context context, List<GroupUser> lists, int isManager, String groupId) {
		this.isManager = isManager;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mList = lists;
		this.groupId = groupId;
	}

	@Override
	public int getCount() {
		// Adds two trailing cells after the members. With 3 members the count is 5: position 3 is
		// the add cell and position 4 is the minus cell.
		return mList.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end of mList, which are the add and minus cells, return the
		// last member instead of reading out of range.
		position = position >= mList.size() ? mList.size() - 1 : position;
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, so each cell gets new listeners bound to its
		// current position.
		convertView = inflater.inflate(R.layout.item_groupchat, parent, false);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_groupchat, parent, false);
		ImageView items_icon = CommonViewHolder.get(convertView, R.id.item_icon);
		final ImageView items_Del = CommonViewHolder.get(convertView, R.id.item_del);
		final TextView item_type = CommonViewHolder.get(convertView, R.id.tv_group_Username);
		// The cells are chosen by position: mList.size() is the add cell, mList.size() + 1 is the
		// minus cell, and every lower position is a member.
		if (position == mList.size()) {// 加号item
			items_icon.setImageResource(R.drawable.sns_add_item);
			item_type.setText("添加");
			items_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, AddFriendsToGroupChatActivity.class);
					intent.putExtra("from", "add");
					intent.putExtra("groupId", groupId);
					// Passes the static key list kept by GroupSetupActivity, which is the same
					// list a successful delete below removes keys from.
					intent.putExtra("groupList", (Serializable) GroupSetupActivity.hxKeys);
					context.startActivity(intent);
				}
			});
			items_Del.setVisibility(View.GONE);
		} else if (position == mList.size() + 1) {// 减号item
			items_icon.setImageResource(R.drawable.appitem_minus_btn);
			item_type.setText("删除");
			items_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// For anyone who is not an admin, tapping the minus cell does nothing.
					if (isManager == GroupMessage.ADMIN) {
						if (mMode == Mode.NORMAL) {
							mMode = Mode.DEL;
						} else {
							mMode = Mode.NORMAL;
						}
						notifyDataSetChanged();
					}
				}
			});
			items_Del.setVisibility(View.GONE);
		} else {
			final GroupUser user = mList.get(position);
			ImageUtil.loadCircleImage(context, user.getUserImg(), items_icon);
			// A long press shows this cell's badge at once. For an admin it also puts the whole
			// grid into delete mode and redraws.
			items_icon.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					items_Del.setVisibility(View.VISIBLE);
					if (isManager == GroupMessage.ADMIN) {
						mMode = Mode.DEL;
						notifyDataSetChanged();
					}
					return true;
				}
			});
			items_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ContactUser hxUser = new ContactUser();
					hxUser.setUserName(user.getUserName());
					hxUser.setUserImg(user.getUserImg());
					hxUser.setYulin(user.getYulin());
					// Builds the key the same way as the self-check in the delete listener: the
					// MD5 of the yulin value with the "yl" suffix, lower-cased.
					hxUser.setHxKey(MD5Util.MD5(user.getYulin() + "yl").toLowerCase());
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", hxUser);
					ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
				}
			});
			item_type.setText(user.getUserName());
			// Badge visibility is reset from mMode on every bind, so toggling the mode and
			// redrawing updates all member cells.
			if (mMode == Mode.NORMAL) {
				items_Del.setVisibility(View.GONE);
			} else {
				items_Del.setVisibility(View.VISIBLE);
			}
		}
		// Compares the member's stored key with the key derived from the saved "yulin" preference,
		// so the current user can never remove themselves.
		items_Del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mList.get(position).getHxKey()
						.equals(MD5Util.MD5(SharedPreferencesManager.getInstance().getString("yulin") + "yl").toLowerCase())) {
					Toast.makeText(context, "无法删除自己", Toast.LENGTH_SHORT).show();
				} else {
					// Only an admin gets the confirm dialog; everyone else sees a no-permission
					// toast.
					if (isManager == GroupMessage.ADMIN) {
						final GroupDialog dialog = new GroupDialog(context);
						dialog.setTitle("提示");
						dialog.setMessage("确认删除该成员？");
						dialog.setOnCancelListener("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dissmiss();
							}
						});
						dialog.setOnRealyListener("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dissmiss();
								// The progress dialog cannot be dismissed by an outside touch and
								// stays until the done callback closes it.
								final ProgressDialog progressDialog = new ProgressDialog(context);
								progressDialog.setMessage("加载中");
								progressDialog.setCanceledOnTouchOutside(false);
								progressDialog.show();
								new AsyncTaskManager<Object>(context)
										.when(new BackgroundCallback() {
											@Override
											public Object doInBackground() {
												// Order: remove from the chat group first, then
												// delete the member's GroupUser row of this group
												// and the matching GroupMessage row. A refusal of
												// the chat server is handed on; a local failure is
												// only logged.
												try {
													// Reads the member by the position captured when the
													// cell was bound.
													ChatManager.removeUserFromGroup(groupId, mList.get(position).getHxKey());
													DatabaseStore.getInstance().from("GroupUser").where("groupId", groupId)
															.deleteAll("hxKey", mList.get(position).getHxKey());
													Map<String, Object> valueMap = new HashMap<String, Object>();
													valueMap.put("groupId", groupId);
													valueMap.put("hxKey", mList.get(position).getHxKey());
													DatabaseStore.getInstance().from("GroupMessage")
															.delete("GroupMessage", valueMap);
												} catch (EaseMobException e) {
													Logger.e(e.toString());
													return e;
												} catch (BaseSQLiteException e) {
													Logger.e(e.toString());
												}
												return null;
											}
										}).done(new DoneCallback() {
											@Override
											public void onSuccess(Object object, Object result) {
												progressDialog.dismiss();
												// Only a chat-server refusal reaches here as a
												// result; a local SQLite failure returns null, so it
												// is handled as a success.
												if (result instanceof EaseMobException) {
													Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
													return;
												}
												// The key must be read before mList.remove(position)
												// shifts the list.
												GroupSetupActivity.hxKeys.remove(mList.get(position).getHxKey());
												mList.remove(position);
												notifyDataSetChanged();
											}
										}).run();
							}
						});
					} else {
						Toast.makeText(context, "你没有权限删除成员", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		return convertView;
	}
}
