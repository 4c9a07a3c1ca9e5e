/*
 * Shows a friend list passed in by the starting intent and returns the user to
 * SearchFriendsActivity on leaving. uploadData fills a ListView adapter from the serialized extra
 * once in onCreate. Both the return bar and the back key start the search screen and finish this
 * one.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.view.adapter.FriendsAdpter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShowFriendActivity extends BaseActivity {
    @InjectView(R.id.llreturn)
    protected LinearLayout llReturn;

    @InjectView(R.id.lv_showfriend)
    protected ListView lvShowfriend;

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    private FriendsAdpter adpter;

    private List<ContactUser> userlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_friend);
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        uploadData();
        initEvent();
    }

    private void uploadData() {
        userlist = new ArrayList<>();
        // Without a friendslist extra no adapter is set, so the list stays empty.
        if (getIntent().hasExtra("friendslist")) {
            // The extra is cast unchecked to a collection of ContactUser and copied into a new
            // ArrayList, which the adapter is then given.
            userlist.addAll((Collection<? extends ContactUser>) getIntent().getSerializableExtra("friendslist"));
            adpter = new FriendsAdpter(ShowFriendActivity.this, (ArrayList<ContactUser>) userlist);
            lvShowfriend.setAdapter(adpter);
            adpter.notifyDataSetChanged();
        }
    }

    private void initEvent() {
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowFriendActivity.this, SearchFriendsActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here instead of going to the default handler, so going back
        // always opens the search screen as a new activity rather than simply closing this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ShowFriendActivity.this, SearchFriendsActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
