/*
 * Shows ContactUser entries in the same recommendation row layout, with the same avatar,
 * add-button and recycling behaviour as the online-users list. The difference is the contact key
 * used for the add request. That key is computed on the background thread from the user's yulin
 * value rather than read from the user. Rows reuse convertView, so each bind resets the add
 * button's background and visibility.
 */
package com.dalreza.client.view.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.dalreza.client.R;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.LoginPageActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.MD5Util;

import java.util.List;

public class TransmitAdpter extends BaseAdapter {
	
	private List<ContactUser> transmitlist=null;
	private Context context=null;
	
	public TransmitAdpter(Context context, List<ContactUser> transmitlist){
		this.context=context;
		this.transmitlist=transmitlist;
	}
	
	@Override
	public int getCount() {
		return transmitlist.size();
	}

	@Override
	public Object getItem(int position) {
		return transmitlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContactUser user = transmitlist.get(position);
		if (convertView == null) {
			// A row is inflated only when no recycled one is passed in.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_friends_recommend, parent, false);
		}

		ImageView UserImg = CommonViewHolder.get(convertView, R.id.iv_userIcon);

		ImageUtil.loadCircleImage(context, transmitlist.get(position).getUserImg(), UserImg);
		UserImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked when the avatar is tapped, so the token stored at that moment
				// decides between details and login.
				if (SharedPreferencesManager.getInstance().getString("token").equals("")) {
					Toast.makeText(context, "亲，您还没登录哦！", Toast.LENGTH_SHORT).show();
					ActivityUtil.gotoActivityWithoutBundle(context, LoginPageActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
				}

			}
		});

		TextView UserName = CommonViewHolder.get(convertView, R.id.tv_userName);
		UserName.setText(user.getUserName());

		ImageView UserSex = CommonViewHolder.get(convertView, R.id.iv_sex);
		if (user.getGender() == 1) {
			UserSex.setBackgroundResource(R.mipmap.sex_bog);
		} else {
			UserSex.setBackgroundResource(R.mipmap.sex_gril);
		}
		TextView UserSignature = CommonViewHolder.get(convertView, R.id.tv_signature);
		UserSignature.setText(user.getSignature());

		TextView UserOccur = CommonViewHolder.get(convertView, R.id.tv_job);
		UserOccur.setText(user.getOccupation());

		final ImageButton isAdd = CommonViewHolder.get(convertView, R.id.ib_boolean_add);
		// The layout's original background is saved on first use and restored on each bind. This
		// undoes an add_false image left by an earlier click on a recycled row.
		if (isAdd.getTag(R.id.ib_boolean_add) == null) {
			isAdd.setTag(R.id.ib_boolean_add, isAdd.getBackground());
		}
		isAdd.setBackgroundDrawable((Drawable) isAdd.getTag(R.id.ib_boolean_add));
		int islfriend = user.getIsFriend();
		// A value of 1 hides the add button, and other values show it again on recycled rows.
		if (islfriend == 1) {
			isAdd.setVisibility(View.GONE);
		} else {
			isAdd.setVisibility(View.VISIBLE);
		}

		isAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The add_false image is set before the request runs and stays whether the request
				// succeeds or fails.
				isAdd.setBackgroundResource(R.mipmap.add_false);

				final ProgressDialog progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("正在发送请求..");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// The request runs on a new thread. Context is cast to Activity so the dialog
				// dismissal and the toast run back on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The key is the lowercased MD5 of yulin with yl appended. Because it
							// is computed inside the try, an error here also ends in the failure
							// toast.
							String HxKey = MD5Util.MD5(user.getYulin()+"yl").toLowerCase();
							EMContactManager.getInstance().addContact(HxKey, "请求加你为好友");
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.dismiss();
									Toast.makeText(context, "发送请求成功,等待对方验证", Toast.LENGTH_SHORT).show();
								}
							});
						} catch (Exception e) {
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.dismiss();
									Toast.makeText(context, "发送请求失败", Toast.LENGTH_SHORT).show();
								}
							});
						}

					}
				}).start();
			}
		});
		
		return convertView;
	}

}
