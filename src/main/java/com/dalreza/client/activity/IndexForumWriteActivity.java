/*
 * Holds the chosen section in type, which the two parallel tables turn into its label: onCreate
 * takes it from the extra or the first entry, a tap in the popup list replaces it, and onPublished
 * posts both events for the section it is given before closing the screen.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ForumTypeEvent;
import com.dalreza.client.eventbus.event.ForumWriteEvent;

/**
 * Writes a post in one of the nine community sections (types 1 to 9, chosen from a list popup,
 * {@code type} extra preselected): title, content with emoji, up to six images and an anonymous
 * switch. After publishing, ForumWriteEvent (community page) and ForumTypeEvent (post lists) are
 * posted.
 */
public class IndexForumWriteActivity extends BaseForumWriteActivity {

    /**
     * Index i of FORUM_TYPES and FORUM_NAMES describes one section, and the popup lists the names
     * in this order, so both arrays must keep the same length and order.
     */
    private static final int[] FORUM_TYPES = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final String[] FORUM_NAMES = {
            "我的社区",
            "上班儿",
            "同城活动",
            "随手拍",
            "轻松一刻",
            "断章",
            "找对象",
            "微观生活",
            "追剧"
    };

    @InjectView(R.id.ll_popup)
    protected LinearLayout llPopup;
    @InjectView(R.id.lv_list)
    protected ListView lvList;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_forum_write);
        ButterKnife.inject(this);
        new EventBusHelper().register(this);
        SharedPreferencesManager.init(this);
        // An extra outside the table is ignored: with type 12, indexOfType gives -1 and type stays
        // 1, so the lookup below never gets index -1.
        type = FORUM_TYPES[0];
        if (getIntent().hasExtra("type")) {
            // A "type" extra that is not an int falls back to the current default.
            int extraType = getIntent().getIntExtra("type", type);
            if (indexOfType(extraType) >= 0) {
                type = extraType;
            }
        }
        tvForum.setText(FORUM_NAMES[indexOfType(type)]);

        setUpWriter();

        lvList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, FORUM_NAMES));
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows FORUM_NAMES in order, so position is also the index into
                // FORUM_TYPES; position 3 selects type 4, 随手拍.
                type = FORUM_TYPES[position];
                tvForum.setText(FORUM_NAMES[position]);
                llPopup.setVisibility(View.GONE);
            }
        });
        llForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the section label toggles the popup between shown and gone.
                llPopup.setVisibility(llPopup.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Linear search over the table; returns -1 for a type not in it.
     */
    private static int indexOfType(int forumType) {
        for (int i = 0; i < FORUM_TYPES.length; i++) {
            if (FORUM_TYPES[i] == forumType) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void hideSections() {
        llPopup.setVisibility(View.GONE);
    }

    /**
     * The community page reloads on ForumWriteEvent, the post lists on ForumTypeEvent.
     */
    @Override
    protected void onPublished(int forumType) {
        new EventBusHelper().post(new ForumWriteEvent());
        new EventBusHelper().post(new ForumTypeEvent(forumType));
        finish();
    }
}
