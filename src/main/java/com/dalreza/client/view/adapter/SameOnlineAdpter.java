/*
 * Shows ContactUser entries as recommendation rows with an avatar, name, gender icon, signature
 * and job, plus an add button for users who are not yet friends. Rows are recycled through
 * convertView, so each bind resets any state an earlier user left on the shared widgets. Tapping
 * the avatar opens the user's details, or the login screen when no token is stored. Tapping add
 * sends a contact request on a background thread under a progress dialog. It then reports the
 * outcome with a toast on the UI thread.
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

import java.util.List;

public class SameOnlineAdpter extends BaseAdapter {

    private List<ContactUser> onlinelist = null;
    private Context context = null;

    public SameOnlineAdpter(Context context, List<ContactUser> onlinelist) {
        this.context = context;
        this.onlinelist = onlinelist;
    }

    @Override
    public int getCount() {
        return onlinelist.size();
    }


    @Override
    public Object getItem(int position) {
        return onlinelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactUser user = onlinelist.get(position);
        // A row is inflated only when there is none to recycle, and every field below is rebound
        // either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friends_recommend, parent, false);
        }

        ImageView UserImg = CommonViewHolder.get(convertView, R.id.iv_userIcon);

        ImageUtil.loadCircleImage(context, onlinelist.get(position).getUserImg(), UserImg);
        UserImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The token is checked at click time rather than bind time, so a login made after
                // the list was shown takes effect without a rebind.
                if (SharedPreferencesManager.getInstance().getString("token").equals("")) {
                    Toast.makeText(context, "亲，您还没登录哦！", Toast.LENGTH_SHORT).show();
                    ActivityUtil.gotoActivityWithoutBundle(context, LoginPageActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    // The user goes into the bundle under the key user, which requires ContactUser
                    // to be Serializable.
                    bundle.putSerializable("user", user);
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }

            }
        });

        TextView UserName = CommonViewHolder.get(convertView, R.id.tv_userName);
        UserName.setText(user.getUserName());

        ImageView UserSex = CommonViewHolder.get(convertView, R.id.iv_sex);
        // Gender 1 selects one icon, and any other value, including unknown ones, selects the
        // other.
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
        // The first time a button is bound, its layout background is saved in a tag, and every
        // later bind restores it. This stops a recycled row from keeping the add_false image left
        // by an earlier click on another user.
        if (isAdd.getTag(R.id.ib_boolean_add) == null) {
            isAdd.setTag(R.id.ib_boolean_add, isAdd.getBackground());
        }
        isAdd.setBackgroundDrawable((Drawable) isAdd.getTag(R.id.ib_boolean_add));
        // A value of 1 hides the button and any other value shows it. Both branches are needed
        // because a recycled row may have hidden it.
        int islfriend = user.getIsFriend();
        if (islfriend == 1) {
            isAdd.setVisibility(View.GONE);
        } else {
            isAdd.setVisibility(View.VISIBLE);
        }

        isAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button switches to the add_false image at once, before the result is known,
                // and keeps it on failure.
                isAdd.setBackgroundResource(R.mipmap.add_false);

                // The dialog ignores outside touches and is dismissed in both the success and the
                // failure path below.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在发送请求..");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // addContact runs off the UI thread, and the outcome is posted back with
                // runOnUiThread, which requires context to be an Activity.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception counts as failure, and success here only means
                            // addContact returned without throwing.
                            EMContactManager.getInstance().addContact(user.getHxKey(), "请求加你为好友");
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
