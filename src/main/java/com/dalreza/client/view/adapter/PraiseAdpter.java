/*
 * Shows a list of users in the recommend-friend row layout, recycling rows and looking up child
 * views through CommonViewHolder. Tapping an avatar opens DetailedInformActivity with that
 * ContactUser when a token is stored, or sends the user to LoginPageActivity when the token is
 * empty. The add button, shown only to non-friends, sends a chat contact request on a worker
 * thread and reports the result with a toast back on the UI thread.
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
import android.widget.LinearLayout;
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

public class PraiseAdpter extends BaseAdapter {
	private Context context;
	private List<ContactUser> praiselist;

	public PraiseAdpter(Context context, List<ContactUser> praiselist) {
		this.context = context;
		this.praiselist = praiselist;
	}

	@Override
	public int getCount() {
		return praiselist.size();
	}

	@Override
	public Object getItem(int position) {
		return praiselist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ContactUser user = praiselist.get(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_friends_recommend, parent, false);
		}
		ImageView UserImg = CommonViewHolder.get(view, R.id.iv_userIcon);
		ImageUtil.loadCircleImage(context, praiselist.get(position).getUserImg(), UserImg);
		//头像
        UserImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty token string is taken as logged out.
				if(SharedPreferencesManager.getInstance().getString("token").equals("")){
	    			Toast.makeText(context,"亲，您还没登录哦！" , Toast.LENGTH_SHORT).show();;
	    			ActivityUtil.gotoActivityWithoutBundle(context, LoginPageActivity.class);
	    		}else{
	    				Bundle bundle = new Bundle();
			        	bundle.putSerializable("user",user);
			       	    ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class, bundle);	
	    		}
			}
		});
		LinearLayout llOccur = CommonViewHolder.get(view, R.id.ll_Occur);
		TextView UserName = CommonViewHolder.get(view, R.id.tv_userName);
		UserName.setText(user.getUserName());
		ImageView UserSex = CommonViewHolder.get(view, R.id.iv_sex);
		if (user.getGender() == 1) {
			UserSex.setBackgroundResource(R.mipmap.sex_bog);
		} else {
			UserSex.setBackgroundResource(R.mipmap.sex_gril);
		}
		TextView UserSignature = CommonViewHolder.get(view, R.id.tv_signature);
		UserSignature.setText(user.getMessage());
		TextView UserOccur = CommonViewHolder.get(view, R.id.tv_job);
		if(!user.getOccupation().equals("") && !user.getOccupation().equals("未设置")){
			llOccur.setVisibility(View.VISIBLE);
			UserOccur.setText(user.getOccupation());
    	}else{
    		llOccur.setVisibility(View.GONE);
    	}
		final ImageButton isAdd = CommonViewHolder.get(view, R.id.ib_boolean_add);
		// The first bind of a row saves the button's background as inflated under a tag keyed by
		// the button id; later binds of the recycled row restore it, undoing any add_false set by
		// an earlier click.
		if (isAdd.getTag(R.id.ib_boolean_add) == null) {
			isAdd.setTag(R.id.ib_boolean_add, isAdd.getBackground());
		}
		isAdd.setBackgroundDrawable((Drawable) isAdd.getTag(R.id.ib_boolean_add));
		// Friends get no add button; the else branch is needed to show it again on a recycled row.
		if (user.getIsFriend() == 1) {
			isAdd.setVisibility(View.GONE);
		} else {
			isAdd.setVisibility(View.VISIBLE);
		}
		isAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isAdd.setBackgroundResource(R.mipmap.add_false);
				// The dialog cannot be closed by touching outside it and is dismissed only from
				// the UI-thread callbacks below.
				final ProgressDialog progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("正在发送请求..");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// addContact runs off the UI thread and its result is posted back through
				// runOnUiThread, so context must be an Activity or the cast throws.
				new Thread(new Runnable() {
					public void run() {
						try {
							// The contact id is the lowercase MD5 of the user's yulin value with a
							// fixed suffix; any exception shows the failure toast.
							EMContactManager.getInstance().addContact(MD5Util.MD5(user.getYulin()+ "yl").toLowerCase(), "请求加你为好友");
							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									Toast.makeText(context, "发送请求成功,等待对方验证", Toast.LENGTH_SHORT).show();
								}
							});
						} catch (final Exception e) {
							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									Toast.makeText(context, "发送请求失败",Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
			}
		});
		return view;
	}
}
