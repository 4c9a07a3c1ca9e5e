/*
 * Backs a list of invite messages, each row showing avatar, name, gender icon, the text from
 * getIs, an optional occupation and an add button. Tapping add first checks the local ContactUser
 * table and stops with a toast if that hxKey is already a friend; otherwise it sends a signed
 * addFriend2 request through HttpManager. On a success code the callback removes the user from the
 * chat blacklist, accepts the chat invitation, saves a ContactUser copied from the invite, marks
 * matching InviteMessage rows as friends and stores a LastMessage so a conversation entry appears.
 */
package com.dalreza.client.view.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.exceptions.EaseMobException;
import com.dalreza.client.R;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.InviteMessage;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.CharacterParser;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;

import java.util.LinkedList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationAdapter extends BaseAdapter {
	private List<InviteMessage> list = new LinkedList<InviteMessage>();
	private Context context;

	/**
	 * Keeps the caller's list by reference, so changes the caller makes to it show up after
	 * notifyDataSetChanged.
	 */
	public NotificationAdapter(Context context,List<InviteMessage> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches one row's child views on the row through setTag, so recycled rows skip findViewById;
	 * isAddBg keeps the add button's background as inflated from the layout, so a reused row that
	 * showed add_false can be restored.
	 */
	class ViewHolder {
		public TextView Usercontent;
		public ImageView UserImg;
		public ImageButton isAdd;
		public Drawable isAddBg;
		public TextView UserName;
		public ImageView UserSex;
		public TextView tvJob;
		public LinearLayout llJob;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final InviteMessage user = list.get(position);
		ViewHolder holder = null;
		// A null view means a new row must be inflated and its holder built; otherwise the holder
		// saved in the tag is reused.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_friends_recommend, parent, false);
			holder = new ViewHolder();
			holder.UserImg = (ImageView) view.findViewById(R.id.iv_userIcon);
			holder.UserSex = (ImageView) view.findViewById(R.id.iv_sex);
			holder.UserName = (TextView) view.findViewById(R.id.tv_userName);
			holder.Usercontent = (TextView) view
					.findViewById(R.id.tv_signature);
			holder.isAdd = (ImageButton) view.findViewById(R.id.ib_boolean_add);
			holder.isAddBg = holder.isAdd.getBackground();
			holder.tvJob = (TextView) view.findViewById(R.id.tv_job);
			holder.llJob = (LinearLayout) view.findViewById(R.id.ll_Occur);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The occupation block shows only when the value is neither empty nor the not-set text;
		// the else branch must hide it because a recycled row may still be showing it.
		if(!user.getOccupation().equals("") && !user.getOccupation().equals("未设置")){
			holder.llJob.setVisibility(View.VISIBLE);
			holder.tvJob.setText(user.getOccupation());
    	}else{
    		holder.llJob.setVisibility(View.GONE);
    	}
		ImageUtil.loadCircleImage(context, list.get(position).getUserImg(),
				holder.UserImg);
		holder.UserName.setText(user.getUserName());

		if (user.getGender() == 1) {
			holder.UserSex.setBackgroundResource(R.mipmap.sex_bog);
		} else {
			holder.UserSex.setBackgroundResource(R.mipmap.sex_gril);
		}
		holder.Usercontent.setText(user.getIs());

		// Both branches set the background, since a recycled row may still carry add_false from an
		// earlier item; non-friends get the saved original drawable back.
		if (user.getIsFriend() == 1) {
			holder.isAdd.setBackgroundResource(R.mipmap.add_false);
		} else {
			holder.isAdd.setBackgroundDrawable(holder.isAddBg);
		}

		// Final copy so the anonymous listener can reach this row's views.
		final ViewHolder rowHolder = holder;
		rowHolder.isAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button switches to add_false at once, before the local check and the
				// request, and nothing in this listener switches it back.
				rowHolder.isAdd.setBackgroundResource(R.mipmap.add_false);
				try{
					// A database error here is only logged, and the request is still sent.
					ContactUser contactUser = DatabaseStore.getInstance().from("ContactUser").where("hxKey", user.getHxKey()).findFirst(ContactUser.class);
					if(contactUser != null){
						if(contactUser.getIsFriend() == 1){
							Toast.makeText(context, "对方已经是你的好友", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}catch(BaseSQLiteException e){
					Logger.e(e.toString());
				}
				HttpManager manager = HttpManager.getInstance();
				// ts is computed once so the value sent and the value inside the signature are the
				// same.
				int ts = (int) System.currentTimeMillis(); // 毫秒数
				// Empties the manager's parameter map first so the query holds only hxKey, ts and
				// sign.
				manager.clearParamMap();
				manager.addQueryParam("hxKey", user.getHxKey());
				manager.addQueryParam("ts", ts); // 时间戳
				// sign is the MD5 of ts, then hxKey, then a fixed suffix, joined as strings in
				// that order.
				manager.addQueryParam("sign",
						MD5Util.MD5(ts + user.getHxKey() + "SIGN_SECRET_PLACEHOLDER")); // 签名
				manager.create().addFriend2(manager.getQueryMap(),
						new CustomCallback<Result>() {
							@Override
							public void success(Result data, Response response) {
								super.success(data, response);
								// Any other code ends the callback with no local change.
								if (data.getCode() == ErrorCode.SUCCESS_CODE) {
									// An EaseMobException from either chat call is logged, and the
									// local saves below still run.
									try {
										ChatManager.deleteUserFromBlackList(user
												.getHxKey());
										ChatManager.acceptInvitation(true,user.getHxKey());
									} catch (EaseMobException e) {
										Logger.e(e.toString());
									}
									ContactUser contactUser = new ContactUser();
									contactUser.setIsFriend(1);
									contactUser.setIs(user.getIs());
									// Contacts are grouped by the first letter of the name's
									// pinyin: a pinyin of zhang gives Z, while a first character
									// outside A to Z gives #.
									String pinyin = CharacterParser.getInstance().getSelling(user.getUserName());
									String sortString = pinyin.substring(0, 1).toUpperCase();										
									if (sortString.matches("[A-Z]")) {
										contactUser.setSortLetters(sortString.toUpperCase());
									} else {
										contactUser.setSortLetters("#");
									}
									contactUser.setYulin(user.getYulin());
									contactUser.setAge(user.getAge());
									contactUser.setArea(user.getArea());
									contactUser.setGender(user.getGender());
									contactUser.setHxKey(user.getHxKey());
									contactUser.setId(user.getId());
									contactUser.setImg(user.getImg());
									contactUser.setOccupation(user.getOccupation());
									contactUser.setRanking(user.getRanking());
									contactUser.setSignature(user.getSignature());
									contactUser.setTel(user.getTel());
									contactUser.setUserImg(user.getUserImg());
									contactUser.setUserName(user.getUserName());
									try{
										// These writes share one try block, so an exception from
										// any of them skips the writes after it.
										ContentValues values = new ContentValues();
										values.put("isFriend", 1);
										DatabaseStore.getInstance().from(
												"InviteMessage").updateAll(values,
												"hxKey", contactUser.getHxKey());
										contactUser.save();
										// Creates an incoming single-chat entry from the new
										// contact with one unread message and a fixed greeting;
										// the receiver is read from SharedPreferencesManager under
										// a key that is the lowercase MD5 of a fixed string, and
										// the time is stored as milliseconds in a string.
										LastMessage lastMessage = new LastMessage();
										lastMessage.setHxKey(contactUser
												.getHxKey());
										lastMessage
												.setType(1);
										lastMessage.setReceiver(SharedPreferencesManager
												.getInstance().getString(
														MD5Util.MD5("yulinyl")
																.toLowerCase()));
										lastMessage.setUnreadCount(1);
										lastMessage.setChatType(ChatManager.CHATTYPE_SINGLE);
										lastMessage
												.setContent("我悄悄关注你了，来论道吗？");
										lastMessage.setDirect(1);
										lastMessage.setSender(contactUser
												.getUserName());
										lastMessage.setTime(System
												.currentTimeMillis() + "");
										lastMessage.setUserImage(contactUser
												.getUserImg());
										lastMessage.save();
									}catch(NoSuchTableException e){
										Logger.e(e.toString());;
									}catch(BaseSQLiteException e){
										Logger.e(e.toString());
									}
								}
							}

							// A network failure is only logged; the button stays on add_false.
							@Override
							public void failure(RetrofitError error) {
								super.failure(error);
								Logger.e(error.toString());
							}
						});
			}
		});
		return view;
	}

}
