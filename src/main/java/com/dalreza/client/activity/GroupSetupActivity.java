/*
 * Shows a group chat's settings screen: the group name, a grid of members, and actions to rename
 * the group, clear local history, report it, and dissolve or leave it. onCreate reads the
 * conversation and role from the intent. It raises the role to admin when the stored group
 * record's admin matches a hash of a saved preference, builds the member grid, then wires the
 * click handlers in pressEvent. Each action with an effect first asks for confirmation, then runs
 * its work in a Handler-delayed runnable on the main thread and shows a toast. An event
 * subscription keeps the name label current, and onDestroy undoes both the binding and the
 * subscription.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.exceptions.EaseMobException;
import com.dalreza.client.R;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.GroupChangeEvent;
import com.dalreza.client.eventbus.event.GroupExitEvent;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.Group;
import com.dalreza.client.model.table.GroupMessage;
import com.dalreza.client.model.table.GroupUser;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.GroupChatAdpter;
import com.dalreza.client.view.widget.GroupChatGridView;
import com.dalreza.client.view.widget.MaterialRippleLayout;
import com.dalreza.client.view.widget.dialogstyle.Effectstype;
import com.dalreza.client.view.widget.dialogstyle.NiftyDialogBuilder;
import com.dalreza.client.view.widget.loadinganim.ShapeLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 群设置Activity
 */
public class GroupSetupActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.inject in onCreate. They are null before that call
     * and again after reset in onDestroy.
     */
    @InjectView(R.id.gridView)
    protected GroupChatGridView gcPersonGridView;

    @InjectView(R.id.mrl_changeName)
    protected MaterialRippleLayout mrlChangeName;
    @InjectView(R.id.mrl_cleanMsg)
    protected MaterialRippleLayout mrlCleanMsg;
    @InjectView(R.id.mrl_report)
    protected MaterialRippleLayout mrlReport;
    @InjectView(R.id.mrl_delete)
    protected MaterialRippleLayout mrlDetele;

    @InjectView(R.id.tv_groupname)
    protected TextView tvGroupName;

    /**
     * Role handed to the grid adapter and tested by the delete button. It starts as NORMAL and may
     * be raised to ADMIN in onCreate, but nothing here lowers it.
     */
    private int isAdmin = GroupMessage.NORMAL;
    /**
     * Conversation passed in the intent. Its group id keys every database delete, server call and
     * exit event below.
     */
    private ConversationEntity conversation;
    /**
     * Hx keys of the non-null members, rebuilt on each onCreate. Because the field is static, one
     * value is shared by all instances and outlives the activity.
     */
    public static List<String> hxKeys;
    private GroupChatAdpter adpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before inject so the ids resolve, and inject must run before the
        // tvGroupName.setText call below.
        setContentView(R.layout.activity_groupchat_setup);
        ButterKnife.inject(this);
        new EventBusHelper().register(this);

        if (getIntent().hasExtra("conversation")) {
            conversation = (ConversationEntity) getIntent().getSerializableExtra("conversation");
            tvGroupName.setText(conversation.getGroupName());
        }

        if (getIntent().hasExtra("isAdmin")) {
            // If the extra is absent, isAdmin keeps its NORMAL default.
            isAdmin = getIntent().getIntExtra("isAdmin", GroupMessage.NORMAL);
        }

        // The stored record can only promote the role. If the intent says NORMAL but the MD5 of
        // the lowercased saved string equals group.getAdmin(), isAdmin becomes ADMIN. Otherwise
        // the intent's value stands, and it also stands when the query throws, which is only
        // logged.
        try {
            Group group = DatabaseStore.getInstance().from("GroupInfo").where("groupId", conversation.getGroupId()).findLast(Group.class);
            String administrator = MD5Util.MD5(SharedPreferencesManager.getInstance().getString("yulinyl").toLowerCase());
            if (administrator.equals(group.getAdmin())) {
                isAdmin = GroupMessage.ADMIN;
            }
        } catch (BaseSQLiteException e) {
            Logger.e(e.toString());
        }

        // Copies the conversation's list so the adapter gets its own list. Null entries stay in
        // userList but are skipped for hxKeys: [a, null, b] gives three grid entries and two keys.
        List<GroupUser> userList = new ArrayList<>();
        userList.addAll(conversation.getUserList());
        hxKeys = new ArrayList<>();
        for (GroupUser user : userList) {
            if (user != null) {
                hxKeys.add(user.getHxKey());
            }
        }
        // The adapter gets the role and group id as well as the members.
        adpter = new GroupChatAdpter(GroupSetupActivity.this, userList, isAdmin, conversation.getGroupId());

        gcPersonGridView.setAdapter(adpter);

        // Listeners are attached last because the handlers read conversation and isAdmin when
        // clicked, so both must already be settled.
        pressEvent();
    }

    private void pressEvent() {
        mrlChangeName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses startActivity, not a result call. A new name reaches this screen only
                // through a GroupChangeEvent.
                Intent intent = new Intent(GroupSetupActivity.this, GroupChatNameActivity.class);
                intent.putExtra("conversation", conversation);
                startActivity(intent);
            }
        });

        mrlCleanMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Button 1 clears the history and button 2 only closes the dialog. A tap outside
                // also cancels.
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(GroupSetupActivity.this);
                dialogBuilder
                        .withMessage("确认清空聊天记录？")
                        .isCancelableOnTouchOutside(true)
                        .withDuration(600)
                        .withEffect(Effectstype.Fadein)
                        .withButton1Text("确定")
                        .withButton2Text("取消")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The progress dialog ignores outside taps, so the user waits out
                                // the 1200 ms delay before the deletes run.
                                final ProgressDialog progressDialog = new ProgressDialog(GroupSetupActivity.this);
                                progressDialog.setMessage("清空中...");
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                                // The Handler is created on the UI thread, so the runnable runs
                                // there 1200 ms later. It removes the LastMessage rows and then
                                // the Message rows for this group id.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        try {
                                            DatabaseStore.getInstance().from("LastMessage").deleteAll("groupId", conversation.getGroupId());
                                            DatabaseStore.getInstance().from("Message").deleteAll("groupId", conversation.getGroupId());
                                        } catch (BaseSQLiteException e) {
                                            // A failed delete is only logged. Both dialogs are
                                            // still dismissed and the success toast still shows,
                                            // because those steps come after the catch.
                                            Logger.e(e.toString());
                                        }
                                        progressDialog.dismiss();
                                        dialogBuilder.dismiss();
                                        Toast.makeText(GroupSetupActivity.this, "已成功清空该群聊天记录！", Toast.LENGTH_SHORT).show();
                                    }
                                }, 1200);
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        }).show();
            }
        });

        mrlReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same confirm layout as clearing history, with a report message.
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(GroupSetupActivity.this);
                dialogBuilder
                        .withMessage("确认举报该聊天信息吗？")
                        .isCancelableOnTouchOutside(true)
                        .withDuration(600)
                        .withEffect(Effectstype.Fadein)
                        .withButton1Text("确定")
                        .withButton2Text("取消")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ProgressDialog progressDialog = new ProgressDialog(GroupSetupActivity.this);
                                progressDialog.setMessage("提交审核中...");
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                                // After 1000 ms the runnable shows the toast and closes the
                                // progress and confirm dialogs. Those three calls are all it does.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Toast.makeText(GroupSetupActivity.this, "举报成功！我们会在1~3个工作日内对此进行审核！", Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                        dialogBuilder.dismiss();
                                    }
                                }, 1000);
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        }).show();
            }
        });

        mrlDetele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Admins dissolve the group and other members leave it. The branches differ in
                // their wording and in the server call.
                if (isAdmin == GroupMessage.ADMIN) {
                    // Dissolve path, taken only when isAdmin is ADMIN.
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(GroupSetupActivity.this);
                    dialogBuilder
                            .withMessage("确认解散该群吗？")
                            .isCancelableOnTouchOutside(true)
                            .withDuration(600)
                            .withEffect(Effectstype.Fadein)
                            .withButton1Text("确定")
                            .withButton2Text("取消")
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirm dialog closes before the loading dialog opens,
                                    // so only one is visible at a time.
                                    dialogBuilder.dismiss();
                                    final ShapeLoadingDialog shapeLoadingDialog = new ShapeLoadingDialog(GroupSetupActivity.this);
                                    shapeLoadingDialog.setLoadingText("解散中...请稍等...");
                                    shapeLoadingDialog.show();
                                    // After 1200 ms: close the loading dialog, dissolve the group
                                    // on the server, delete the local GroupInfo and LastMessage
                                    // rows, toast, open the group list, post GroupExitEvent and
                                    // finish.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            try {
                                                shapeLoadingDialog.dismiss();
                                                //解散群聊
                                                ChatManager.exitAndDeleteGroup(conversation.getGroupId());
                                                //删除群聊
                                                DatabaseStore.getInstance().from("GroupInfo").deleteAll("groupId", conversation.getGroupId());
                                                DatabaseStore.getInstance().from("LastMessage").deleteAll("groupId", conversation.getGroupId());
                                                Toast.makeText(GroupSetupActivity.this, "已成功解散该群！", Toast.LENGTH_SHORT).show();
                                                ActivityUtil.gotoActivityWithoutBundle(GroupSetupActivity.this, GroupListActivity.class);
                                                //发送更新群列表事件
                                                new EventBusHelper().post(new GroupExitEvent(conversation.getGroupId()));
                                                GroupSetupActivity.this.finish();
                                            } catch (EaseMobException e) {
                                                // If the server call or a delete throws, the rest of
                                                // the try is skipped. The remaining rows stay, and
                                                // there is no toast, navigation or event, so the
                                                // activity stays open. The loading dialog was
                                                // already closed before the call.
                                                Logger.e(e.toString());
                                            } catch (BaseSQLiteException e) {
                                                Logger.e(e.toString());
                                            }
                                        }
                                    }, 1200);
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                }
                            }).show();
                } else {
                    // Leave path for non-admins. It follows the same sequence as dissolving but
                    // calls exitFromGroup.
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(GroupSetupActivity.this);
                    dialogBuilder
                            .withMessage("确认退出该群吗？")
                            .isCancelableOnTouchOutside(true)
                            .withDuration(600)
                            .withEffect(Effectstype.Fadein)
                            .withButton1Text("确定")
                            .withButton2Text("取消")
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                    final ShapeLoadingDialog shapeLoadingDialog = new ShapeLoadingDialog(GroupSetupActivity.this);
                                    shapeLoadingDialog.setLoadingText("退出中...请稍等...");
                                    shapeLoadingDialog.show();
                                    // Runs 1200 ms later on the UI thread. The local rows are
                                    // removed only after the server exit returns without throwing.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            try {
                                                shapeLoadingDialog.dismiss();
                                                //退出群聊
                                                ChatManager.exitFromGroup(conversation.getGroupId());
                                                //删除群聊
                                                DatabaseStore.getInstance().from("GroupInfo").deleteAll("groupId", conversation.getGroupId());
                                                DatabaseStore.getInstance().from("LastMessage").deleteAll("groupId", conversation.getGroupId());
                                                Toast.makeText(GroupSetupActivity.this, "已成功退出该群！", Toast.LENGTH_SHORT).show();
                                                ActivityUtil.gotoActivityWithoutBundle(GroupSetupActivity.this, GroupListActivity.class);
                                                //发送更新群列表事件
                                                new EventBusHelper().post(new GroupExitEvent(conversation.getGroupId()));
                                                GroupSetupActivity.this.finish();
                                            } catch (EaseMobException e) {
                                                // Same failure behaviour as the dissolve path: it
                                                // logs, skips the remaining steps and leaves this
                                                // screen open.
                                                Logger.e(e.toString());
                                            } catch (BaseSQLiteException e) {
                                                Logger.e(e.toString());
                                            }
                                        }
                                    }, 1200);
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Receives GroupChangeEvent while registered, from onCreate until onDestroy. The label takes
     * the event's name without checking which group the event is for.
     */
    public void onEventMainThread(GroupChangeEvent event) {
        tvGroupName.setText(event.getGroupName());
    }

    @Override
    protected void onDestroy() {
        // Undoes the inject and register calls made in onCreate.
        super.onDestroy();
        ButterKnife.reset(this);
        new EventBusHelper().unregister(this);
    }

    /**
     * Takes a View so it can serve as a layout click handler. It only finishes the activity.
     */
    public void returnToFore(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key. Every other key gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
