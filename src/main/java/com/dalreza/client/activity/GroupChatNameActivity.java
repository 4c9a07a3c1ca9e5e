/*
 * Lets the user rename a group chat that arrives as a ConversationEntity extra. A text watcher
 * keeps the typed text in Gname. onComplete rejects an empty name; otherwise, on a background
 * thread, it renames the group through ChatManager and rewrites the stored GroupInfo row. Back on
 * the main thread it posts a GroupChangeEvent and closes. If the rename call itself fails, the
 * database step is skipped and the user is told.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.exceptions.EaseMobException;
import com.dalreza.client.R;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.GroupChangeEvent;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.Group;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.view.widget.loadinganim.ShapeLoadingDialog;

public class GroupChatNameActivity extends BaseActivity{
    @InjectView(R.id.etGroupName)
    protected EditText etGroupName;
    /**
     * Gname starts empty and changes only through the text watcher. Because the field is prefilled
     * with setText before the watcher is attached, Gname stays empty until the user edits the
     * text.
     */
    private String Gname = "";
    /**
     * GId stays null when the activity is started without the conversation extra.
     */
    private String GId;
    private ConversationEntity conversation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setgroupname);
        ButterKnife.inject(this);
        if (getIntent().hasExtra("conversation")) {
            conversation = (ConversationEntity) getIntent().getSerializableExtra("conversation");
            GId = conversation.getGroupId();
            etGroupName.setText(conversation.getGroupName());
            // Puts the cursor after the prefilled name, for example at index 5 for a
            // five-character name.
            etGroupName.setSelection(conversation.getGroupName().length());
        }

        etGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != s) Gname = s.toString();
                else Gname = conversation.getGroupName();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    public void onComplete(View view) {
        // An empty Gname shows a toast and nothing else happens; the dialog and the thread start
        // only for a non-empty name.
        if (Gname.equals("")) {
            Toast.makeText(this, "群名不可为空哦！", Toast.LENGTH_SHORT).show();
        } else {
            final ShapeLoadingDialog shapeLoadingDialog = new ShapeLoadingDialog(this);
            shapeLoadingDialog.setLoadingText("修改中...请稍等...");
            shapeLoadingDialog.show();
            // The rename runs on a background thread while the loading dialog shows, since the
            // server call blocks; what the user sees is done on the main thread.
            new Thread(new Runnable() {
                public void run() {
                    //execute the task
                    try {
                            ChatManager.changeGroupName(GId, Gname);
                    } catch (EaseMobException e) {
                        // The dismiss and toast are posted to the main thread because this code
                        // runs on the worker thread. The return that follows skips the database
                        // update and the success event.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                shapeLoadingDialog.dismiss();
                                Toast.makeText(GroupChatNameActivity.this, "只有管理员才能修改群昵称", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }

                    //change database
                    try {

                        // The row is replaced by delete plus save of a new Group, copying only
                        // admin and groupId; any other stored fields are not carried over. A group
                        // with no stored row keeps none.
                        Group oldGroup = DatabaseStore.getInstance().from("GroupInfo").where("groupId", GId).findFirst(Group.class);
                        if (oldGroup != null) {
                            Group group = new Group();
                            group.setAdmin(oldGroup.getAdmin());
                            group.setGroupId(oldGroup.getGroupId());
                            group.setGroupName(Gname);
                            oldGroup.delete();
                            group.save();
                        }
                    } catch (BaseSQLiteException e) {
                        Logger.e(e.toString());
                    } catch (NoSuchTableException e) {
                        Logger.e(e.toString());
                    }

                    // Reached after a successful rename whether or not the stored row was updated.
                    // A registered GroupListActivity renames its row from the posted event, and
                    // then this screen closes.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            EventBusHelper eventBus = new EventBusHelper();
                            eventBus.post(new GroupChangeEvent(GId, Gname));
                            Toast.makeText(GroupChatNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            shapeLoadingDialog.dismiss();
                            finish();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    public void returnToFore(View view) {
        this.finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
