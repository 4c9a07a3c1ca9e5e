/*
 * Lists recommended users with avatar, name, gender icon, signature and optional occupation, and
 * gives each row an add-friend button. A click on the button checks login and profile state in
 * shared preferences, then a local ContactUser record. It then sends a contact request through the
 * Easemob chat manager on a background thread and reports the outcome on the UI thread. The chat
 * key used for both the local lookup and the request is the lowercase MD5 of getYulin() with "yl"
 * appended.
 */
package com.dalreza.client.view.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.dalreza.client.activity.BasicDocumentActivity;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.LoginPageActivity;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;

import java.util.ArrayList;

public class FriendsAdpter extends BaseAdapter {
    private Context context;
    private ArrayList<ContactUser> friendslist;
    /**
     * Shared by all rows; each add click overwrites it with the lookup result for that row's user.
     */
    private ContactUser contactUser;

    public FriendsAdpter(Context context,
                         ArrayList<ContactUser> friendslist) {
        this.context = context;  //上下文
        // Stored as given, not copied, so the caller's later changes appear after
        // notifyDataSetChanged.
        this.friendslist = friendslist; //数据
    }

    @Override
    public int getCount() {
        return friendslist.size(); //条目数量
    }

    @Override
    public Object getItem(int i) {
        return friendslist.get(i); //元素
    }

    @Override
    public long getItemId(int i) {
        return i; //索引
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        //初始化数据和布局
        final ContactUser user = friendslist.get(i);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_friends_recommend, viewGroup, false);
        }

        //初始化控件
        ImageView UserImg = CommonViewHolder.get(view, R.id.iv_userIcon);
        // The avatar is loaded as a circle; tapping it opens DetailedInformActivity with this
        // row's ContactUser under "user".
        ImageUtil.loadCircleImage(context, friendslist.get(i).getUserImg(), UserImg);
        UserImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
            }
        });

        TextView UserName = CommonViewHolder.get(view, R.id.tv_userName);
        UserName.setText(user.getUserName());

        ImageView UserSex = CommonViewHolder.get(view, R.id.iv_sex);

        // Gender 1 selects one icon; any other value, including 0, gets the other.
        if (user.getGender() == 1) {
            UserSex.setBackgroundResource(R.mipmap.sex_bog);
        } else {
            UserSex.setBackgroundResource(R.mipmap.sex_gril);
        }

        TextView UserSignature = CommonViewHolder.get(view, R.id.tv_signature);
        UserSignature.setText(user.getSignature());

        LinearLayout llOccur = CommonViewHolder.get(view, R.id.ll_Occur);
        TextView UserOccur = CommonViewHolder.get(view, R.id.tv_job);
        // Only null hides the occupation row; an empty string still shows the row with empty text.
        if (user.getOccupation() == null) {
            llOccur.setVisibility(View.GONE);
        } else {
            llOccur.setVisibility(View.VISIBLE);
            UserOccur.setText(user.getOccupation());
        }
        final ImageButton isAdd = CommonViewHolder.get(view, R.id.ib_boolean_add);
        // On the first bind, the button's layout background is stored as a tag keyed by the
        // button's id. Every later bind restores it, which undoes the add_false image a click set
        // on a view that is now reused for another user.
        if (isAdd.getTag(R.id.ib_boolean_add) == null) {
            isAdd.setTag(R.id.ib_boolean_add, isAdd.getBackground());
        }
        isAdd.setBackgroundDrawable((Drawable) isAdd.getTag(R.id.ib_boolean_add));
        isAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first that matches. No token sends the user
                // to login. An empty "usericon" sends them to the profile screen, and so does a
                // "usericon" equal to the "img" preference.
                if (SharedPreferencesManager.getInstance().getString("token").equals("")) {
                    Toast.makeText(context, "亲！您还没登录哦！", Toast.LENGTH_SHORT).show();
                    ActivityUtil.gotoActivityWithoutBundle(context, LoginPageActivity.class);
                } else if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
                    Toast.makeText(context, "您的信息未填写完整哦！", Toast.LENGTH_SHORT).show();
                    ActivityUtil.gotoActivityWithoutBundle(context, BasicDocumentActivity.class);
                } else if (SharedPreferencesManager.getInstance().getString("usericon").equals(SharedPreferencesManager.getInstance().getString("img"))) {
                    Toast.makeText(context, "您的头像未设置哦！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, BasicDocumentActivity.class);
                    context.startActivity(intent);
                } else {
                    try {
                        // Looks up the local contact by hxKey. If that contact is already a
                        // friend, the click ends with a toast and the button keeps its normal
                        // background. A database exception is only logged, and the request is sent
                        // anyway.
                        contactUser = DatabaseStore.getInstance().from("ContactUser")
                                .where("hxKey", MD5Util.MD5(user.getYulin() + "yl").toLowerCase()).
                                        findFirst(ContactUser.class);
                        if (contactUser != null) {
                            if (contactUser.getIsFriend() == 1) {
                                Toast.makeText(context, "对方已经是你的朋友了", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    } catch (BaseSQLiteException e) {
                        Logger.e(e.toString());
                    }
                    // The button switches to add_false before the request and stays so whether the
                    // request succeeds or fails, until the row is bound again.
                    isAdd.setBackgroundResource(R.mipmap.add_false);
                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("正在发送请求..");
                    // Touches outside do not dismiss the dialog; each result callback below
                    // dismisses it.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // The request runs off the main thread. Both the success and the failure path
                    // post back through runOnUiThread, which needs the context to be an Activity,
                    // or the cast throws inside the thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                EMContactManager.getInstance().addContact(MD5Util.MD5(user.getYulin() + "yl").toLowerCase(), "请求加你为好友");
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
                                        Toast.makeText(context, "发送请求失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();

                }
            }
        });
        return view;
    }
}
