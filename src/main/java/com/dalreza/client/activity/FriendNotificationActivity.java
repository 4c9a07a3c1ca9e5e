/*
 * Lists stored friend-invitation messages. onCreate binds the views, clears the shared
 * AppConstant.isNotification flag, and wraps friendList in a NotificationAdapter. It then starts a
 * background load. getInviteMessage reads every InviteMessage row off the main thread through
 * AsyncTaskManager. The done callback replaces friendList's contents and refreshes the adapter.
 * onDestroy calls cancelAll on that same manager.
 */
package com.dalreza.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.model.table.InviteMessage;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.view.adapter.NotificationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友邀请
 */
public class FriendNotificationActivity extends BaseActivity {

    @InjectView(R.id.lv_notification)
    protected ListView lvNotification;

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    private List<InviteMessage> friendList;
    private NotificationAdapter adapter;
    private AsyncTaskManager asyncTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);
        ButterKnife.inject(this);

        toolbar.setBackgroundColor(getResources().getColor(R.color.white_70));

        // The static flag is reset every time this screen is created.
        AppConstant.isNotification = false;

        friendList = new ArrayList<>();
        adapter = new NotificationAdapter(this, friendList);
        lvNotification.setAdapter(adapter);
        // Must be created before getInviteMessage runs, since that method uses this manager.
        asyncTaskManager = new AsyncTaskManager<>(this);
        getInviteMessage();
    }


    public void getInviteMessage() {
        // when supplies the background work, done supplies the result handler, and run starts the
        // chain. The background step touches only the database and returns a fresh list. The
        // adapter's list is changed only in onSuccess.
        asyncTaskManager.when(new BackgroundCallback<List<InviteMessage>>() {
            @Override
            public List<InviteMessage> doInBackground() {
                List<InviteMessage> inviteMessages = new ArrayList<>();
                // If findAll throws BaseSQLiteException, the error is logged and the list returned
                // stays empty, so the screen shows no messages rather than failing.
                try {
                    inviteMessages.addAll(DatabaseStore.getInstance().from("InviteMessage").findAll(InviteMessage.class));
                } catch (BaseSQLiteException e) {
                    Logger.e(e.toString());
                }
                return inviteMessages;
            }
        }).done(new DoneCallback<Activity, List<InviteMessage>>() {
            @Override
            public void onSuccess(Activity attachment, List<InviteMessage> result) {
                // Clearing first makes repeated loads replace the contents instead of adding
                // duplicates. The adapter keeps the same list object throughout.
                friendList.clear();
                friendList.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }).run();
    }


    /**
     * Takes a View, so it can serve as a click handler. It closes the screen with no custom
     * animation.
     */
    public void returnToFore(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, and the activity finishes directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // Called after the views are released, on the manager created in onCreate.
        asyncTaskManager.cancelAll();
    }

}
