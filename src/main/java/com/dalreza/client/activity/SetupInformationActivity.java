/*
 * Profile screen for one contact, received as a serialized ContactUser under the "user" extra. It
 * shows the contact's avatar, name and signature and offers actions on that contact. onCreate
 * copies the stored "black" list of hx keys to set the starting state of the ivCover toggle, and
 * picks between the delete and add rows from the contact's yulin value and isBlack flag. The
 * toggle puts the contact on or takes it off the chat SDK blacklist in a background task, then
 * mirrors the change in the saved "black" list. Delete-chat and delete-friend remove local
 * database rows, and add sends a contact request. Handlers that act on the contact read the user
 * field, which stays null if no "user" extra arrives.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.dalreza.client.R;
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.view.widget.ChatDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupInformationActivity extends BaseActivity {

    @InjectView(R.id.ll_back)
    protected LinearLayout llBack;

    @InjectView(R.id.rl_user_message)
    protected RelativeLayout rlUserMsg;

    @InjectView(R.id.iv_userIcon)
    protected ImageView ivUserIcon;

    @InjectView(R.id.tv_userName)
    protected TextView tvUserName;

    @InjectView(R.id.tv_sign)
    protected TextView tvSign;

    @InjectView(R.id.rl_build_group)
    protected RelativeLayout rlBuiChat;

    @InjectView(R.id.rl_delete_chat)
    protected RelativeLayout rlDeleteChat;

    @InjectView(R.id.ivcover)
    protected ImageView ivCover;
    @InjectView(R.id.ll_deletefriend)
    protected LinearLayout llDel;
    @InjectView(R.id.ll_addfriend)
    protected LinearLayout llAdd;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Holds the contact's single image url for the preview screen. It stays empty when no user
     * extra was given.
     */
    private List<String> imgUrlList;
    /**
     * In-memory copy of the persisted "black" list of hx keys. The toggle's done callbacks change
     * it and write the whole list back.
     */
    private List<String> contactUsers;
    private ContactUser user;
    /**
     * Replaced with a new instance on every switch to on. onDestroy cancels only whichever
     * instance is current at that time.
     */
    private AsyncTaskManager asyncTaskManager;
    private ChatDialog dialog;
    /**
     * True while the toggle shows on, meaning the contact's hx key is in the black list. It flips
     * on the UI thread as soon as the toggle is tapped, before the background call finishes.
     */
    private Boolean isHit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_information);
        ButterKnife.inject(this);
        // Runs after injection, since toolbar is null until then.
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        asyncTaskManager = new AsyncTaskManager(this);
        imgUrlList = new ArrayList<>();
        contactUsers = new ArrayList<>();
        // A null list leaves contactUsers empty, so the toggle starts off for every contact.
        if (SharedPreferencesManager.getInstance().getListString("black") != null) {
            contactUsers.addAll(SharedPreferencesManager.getInstance().getListString("black"));

        }
        Bundle bundle = getIntent().getExtras();
        // Without a usable "user" extra, every view keeps its layout default and user stays null.
        if (bundle != null && bundle.getSerializable("user") != null) {
            user = (ContactUser) bundle.getSerializable("user");
            imgUrlList.add(user.getUserImg());
            ImageUtil.loadCircleImage(this, user.getUserImg(), ivUserIcon);
            // Example: if the saved list holds this contact's hx key, the toggle starts on and
            // isHit is true. Otherwise the toggle keeps the layout's image and isHit stays false.
            if (contactUsers.contains(user.getHxKey())) {
                ivCover.setBackgroundResource(R.mipmap.on);
                isHit = true;
            }
            tvUserName.setText(user.getUserName());
            tvSign.setText(user.getSignature());

            // If the contact's yulin equals the stored "yulin", the delete row is hidden and the
            // add row keeps its layout visibility. Otherwise an isBlack of 1 shows add only, and
            // any other value shows delete only.
            if (user.getYulin().equals(SharedPreferencesManager.getInstance().getString("yulin"))) {
                llDel.setVisibility(View.GONE);

            } else {
                if (user.getIsBlack() == 1) {
                    llDel.setVisibility(View.GONE);
                    llAdd.setVisibility(View.VISIBLE);

                } else {
                    llAdd.setVisibility(View.GONE);
                    llDel.setVisibility(View.VISIBLE);
                }
            }
        }

        initEvent();
    }

    private void initEvent() {

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview at index 0 of the one-item list. The Serializable cast only
                // works because imgUrlList is an ArrayList; a list type that is not serializable
                // would throw ClassCastException here.
                Intent intent = new Intent(SetupInformationActivity.this, ImagePreviewActivity.class);
                intent.putExtra("image", (Serializable) imgUrlList);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });

        rlBuiChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        rlUserMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same ContactUser under the "user" key to the detail screen.
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                ActivityUtil.gotoActivityWithBundle(SetupInformationActivity.this, DetailedInformActivity.class, bundle);
            }
        });
        rlDeleteChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog and stores it in the shared dialog field, which
                // both button handlers read to dismiss it.
                dialog = new ChatDialog(SetupInformationActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("确认删除聊天记录？");
                dialog.setOnCancelListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dissmiss();
                    }
                });
                dialog.setOnRealyListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes this contact's LastMessage rows, then Message rows in both
                        // directions. The first set runs from the contact's user name to the app's
                        // hx key, the second from the stored "username" to the contact's hx key.
                        // All of this runs on the UI thread. A BaseSQLiteException is logged and
                        // skips the deletes after it, and the toast below runs in either case.
                        Map<String, Object> valueMap;
                        try {
                            DatabaseStore.getInstance().from("LastMessage").deleteAll("hxKey", user.getHxKey());
                            valueMap = new HashMap<>();
                            valueMap.put("sender", user.getUserName());
                            valueMap.put("receiver", AppConstant.APP_HXKEY);
                            DatabaseStore.getInstance().delete("Message", valueMap);
                            valueMap = new HashMap<>();
                            valueMap.put("sender", SharedPreferencesManager.getInstance().getString("username"));
                            valueMap.put("receiver", user.getHxKey());
                            DatabaseStore.getInstance().delete("Message", valueMap);
                        } catch (BaseSQLiteException e) {
                            Logger.e(e.toString());
                        }

                        Toast.makeText(SetupInformationActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                        dialog.dissmiss();


                    }
                });


            }
        });

        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle image and isHit change immediately. The progress dialog is closed
                // only from the done callback of the background task.
                final ProgressDialog progressDialog = new ProgressDialog(SetupInformationActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                if (isHit) {
                    ivCover.setBackgroundResource(R.mipmap.off);
                    isHit = !isHit;


                    // Off path: removes the contact from the SDK blacklist in the background and
                    // only logs an EaseMobException.
                    asyncTaskManager.when(new BackgroundCallback() {
                        @Override
                        public Object doInBackground() {
                            try {
                                ChatManager.deleteUserFromBlackList(user.getHxKey());
                            } catch (EaseMobException e) {
                                Logger.e(e.toString());
                            }
                            return null;
                        }
                    }).done(new DoneCallback() {
                        @Override
                        public void onSuccess(Object attachement, Object data) {
                            // Removes the first matching key, then saves contactUsers whole,
                            // replacing the stored "black" list.
                            contactUsers.remove(user.getHxKey());
                            SharedPreferencesManager.getInstance().putListString("black", contactUsers);
                            progressDialog.dismiss();

                        }
                    }).run();


                } else {
                    ivCover.setBackgroundResource(R.mipmap.on);
                    isHit = !isHit;

                    // On path: replaces the field with a fresh manager, puts the contact on the
                    // SDK blacklist in the background, then appends the key and saves the list.
                    // The append does not check whether the key is already present.
                    asyncTaskManager = new AsyncTaskManager(SetupInformationActivity.this);
                    asyncTaskManager.when(new BackgroundCallback() {
                        @Override
                        public Object doInBackground() {

                            try {
                                ChatManager.addUserToBlackList(user.getHxKey(), false);
                            } catch (EaseMobException e) {
                                Logger.e(e.toString());
                            }

                            return null;
                        }
                    }).done(new DoneCallback() {
                        @Override
                        public void onSuccess(Object attachement, Object data) {
                            contactUsers.add(user.getHxKey());
                            SharedPreferencesManager.getInstance().putListString("black", contactUsers);
                            progressDialog.dismiss();

                        }
                    }).run();

                }

            }
        });

        llDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirm dialog as delete-chat. On confirmation the work runs on a new
                // thread, so the SDK and database calls stay off the UI thread.
                dialog = new ChatDialog(SetupInformationActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("确认删除该好友？");
                dialog.setOnCancelListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dissmiss();
                    }
                });
                dialog.setOnRealyListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new Thread(new Runnable() {
                            public void run() {
                                // The steps run in order: remove the contact in the SDK, blacklist
                                // it, then delete its ContactUser, InviteMessage and LastMessage
                                // rows. ok becomes true only after all five finish. An
                                // EaseMobException or BaseSQLiteException stops the remaining
                                // steps and is logged.
                                boolean ok = false;
                                try {
                                    ChatManager.deleteContact(user.getHxKey());
                                    ChatManager.addUserToBlackList(user.getHxKey(), false);
                                    DatabaseStore.getInstance().from("ContactUser").deleteAll("hxKey", user.getHxKey());
                                    DatabaseStore.getInstance().from("InviteMessage").deleteAll("hxKey", user.getHxKey());
                                    DatabaseStore.getInstance().from("LastMessage").deleteAll("hxKey", user.getHxKey());
                                    ok = true;
                                } catch (EaseMobException e) {
                                    Logger.e(e.toString());
                                } catch (BaseSQLiteException e) {
                                    Logger.e(e.toString());
                                }
                                // Copied into a final local so the UI-thread runnable can read the
                                // result.
                                final boolean deleted = ok;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (!deleted) {
                                            Toast.makeText(SetupInformationActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // After a successful delete, opens FriendActivity and
                                        // closes this profile screen.
                                        Toast.makeText(SetupInformationActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(SetupInformationActivity.this, FriendActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
                        }).start();


                    }
                });


            }
        });

        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a contact request with a fixed greeting on a new thread. Any exception is
                // caught, and either way the progress dialog is dismissed and a toast is shown on
                // the UI thread. The row visibility and isBlack are left unchanged.
                final ProgressDialog progressDialog = new ProgressDialog(SetupInformationActivity.this);
                progressDialog.setMessage("正在关注..");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            EMContactManager.getInstance().addContact(user.getHxKey(), "请求加你为好友");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(SetupInformationActivity.this, "关注成功", Toast.LENGTH_SHORT).show();

                                }
                            });
                        } catch (final Exception e) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(SetupInformationActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();

            }
        });


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and consumes the event; every other key goes to the superclass.
        if (keyCode == event.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // Cancels only tasks of the current manager. A manager already replaced by a switch to on
        // is no longer referenced here.
        asyncTaskManager.cancelAll();
    }
}
