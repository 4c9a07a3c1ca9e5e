/*
 * Lists the group chats stored locally and opens a chat for the tapped group. onCreate registers
 * for event-bus events, then loads each GroupInfo row with its members on a background task and
 * shows the result when the task completes. onDestroy unregisters and cancels the task. Events
 * from other screens keep the list current: a GroupChangeEvent renames a row in place, and a
 * GroupExitEvent closes the screen.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.BuildGroupSuccessEvent;
import com.dalreza.client.eventbus.event.GroupChangeEvent;
import com.dalreza.client.eventbus.event.GroupExitEvent;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.entity.GroupEntity;
import com.dalreza.client.model.table.Group;
import com.dalreza.client.model.table.GroupMessage;
import com.dalreza.client.model.table.GroupUser;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.GroupListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseActivity {
    @InjectView(R.id.lv_group)
    protected ListView lvGroup;
    @InjectView(R.id.pb_more)
    protected ProgressBar pbMore;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    private GroupListAdapter adapter;
    private List<GroupEntity> groupList;
    private AsyncTaskManager asyncTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        ButterKnife.inject(this);
        // Pairs with the unregister in onDestroy, which lets the onEventMainThread methods below
        // receive posted events while the screen exists.
        new EventBusHelper().register(this);
        groupList = new ArrayList<>();
        // The adapter holds groupList itself, so every refresh reaches the screen through clear,
        // addAll and notifyDataSetChanged on that same list.
        adapter = new GroupListAdapter(this, groupList);
        lvGroup.setAdapter(adapter);
        asyncTaskManager = new AsyncTaskManager<>(this);
        asyncTaskManager.when(new BackgroundCallback<List<GroupEntity>>(){
            @Override
            public List<GroupEntity> doInBackground() {
                List<GroupEntity> groupEntities = new ArrayList<>();
                try {
                    List<Group> groups = DatabaseStore.getInstance().from("GroupInfo").findAll(Group.class);
                    for (Group group : groups) {
                        GroupEntity groupEntity = new GroupEntity();
                        groupEntity.setGroup(group);
                        // Members are found indirectly: each GroupMessage row for this group
                        // supplies an hxKey, and the first GroupUser row with that key is added. A
                        // group with three message rows therefore gives three member lookups.
                        List<GroupMessage> groupMessages =  DatabaseStore.getInstance().from("GroupMessage").where("groupId", group.getGroupId()).find(GroupMessage.class);
                        List<GroupUser> groupUsers = new ArrayList<GroupUser>();
                        GroupUser groupUser;
                        for (GroupMessage groupMessage : groupMessages) {
                            groupUser = DatabaseStore.getInstance().from("GroupUser").where("hxKey", groupMessage.getHxKey()).findFirst(GroupUser.class);
                            groupUsers.add(groupUser);
                        }
                        // the admin field holds the lower-case MD5 of the own id plus "yl"
                        if (group.getAdmin().equals(MD5Util.MD5(SharedPreferencesManager.getInstance().getString("yulin")+"yl").toLowerCase())) {
                            groupEntity.setIsAdmin(GroupMessage.ADMIN);
                        }
                        groupEntity.addAll(groupUsers);
                        groupEntities.add(groupEntity);
                    }
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
                return groupEntities;
            }
        }).done(new DoneCallback<Object, List<GroupEntity>>() {
            @Override
            public void onSuccess(Object attachment, List<GroupEntity> result) {
                // Replaces any current contents with the loaded list; this is the only place the
                // progress bar is hidden.
                pbMore.setVisibility(View.GONE);
                groupList.clear();
                groupList.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }).run();
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(GroupListActivity.this, ChatActivity.class);
                // The tapped row's group is packed into a ConversationEntity with the group chat
                // type. The isAdmin extra carries the flag set during loading, which stays unset
                // when the admin hash did not match.
                ConversationEntity conversation = new ConversationEntity();
                conversation.setGroupName(groupList.get(i).getGroup().getGroupName());
                conversation.setGroupId(groupList.get(i).getGroup().getGroupId());
                conversation.setChatType(ChatManager.CHATTYPE_GROUP);
                conversation.setUserList(groupList.get(i).getGroupUsers());
                intent.putExtra("conversation", conversation);
                intent.putExtra("isAdmin", groupList.get(i).getIsAdmin());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        new EventBusHelper().unregister(this);
        asyncTaskManager.cancelAll();
    }

    public void onBuildGroup(View view) {
        Intent intent = new Intent(this, AddFriendsToGroupChatActivity.class);
        startActivity(intent);
    }
    public void onEventMainThread(BuildGroupSuccessEvent event) {
    }
    /**
     * Exiting a group closes the whole list screen rather than removing that row.
     */
    public void onEventMainThread(GroupExitEvent event) {
        finish();
    }
    public void onEventMainThread(GroupChangeEvent event) {
        // Builds a copy with the same entries in the same order, renaming in place the group whose
        // id matches. For example, groups A, B, C with B renamed give A, B', C. The list is then
        // refilled from the copy and the adapter notified.
        List<GroupEntity> list = new ArrayList<>();
        for (GroupEntity groupEntity : groupList) {
            if (groupEntity.getGroup().getGroupId().equals(event.getGroupId())) {
                groupEntity.getGroup().setGroupName(event.getGroupName());
                list.add(groupEntity);
            } else {
                list.add(groupEntity);
            }
        }
        groupList.clear();
        groupList.addAll(list);
        adapter.notifyDataSetChanged();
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
