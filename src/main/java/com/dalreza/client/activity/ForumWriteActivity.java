package com.dalreza.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ForumTypeEvent;

/**
 * Writes a post in one of the five forum sections (types 10 to 14): title, content with emoji, up
 * to six images and an anonymous switch. Opened with no extras (the section is then chosen here,
 * 10 by default) or by a section list with {@code type} and {@code fromList} (the section is then
 * that list's one and cannot be changed, as the list reloads its own section on ForumTypeEvent).
 */
public class ForumWriteActivity extends BaseForumWriteActivity {

    /**
     * FORUM_TYPES, FORUM_NAMES and the five section views share one order: index i is type
     * FORUM_TYPES[i], shown as FORUM_NAMES[i].
     */
    private static final int[] FORUM_TYPES = {10, 11, 12, 13, 14};
    private static final String[] FORUM_NAMES = {
            "你的月亮我的心",
            "恋爱羞羞事",
            "约会必杀技",
            "主要看颜值",
            "恋爱直播间"
    };

    @InjectView(R.id.rl_page)
    protected RelativeLayout rlPage;
    @InjectView(R.id.rl_popup)
    protected RelativeLayout rlPopup;
    @InjectView(R.id.tv_fir)
    protected TextView tvFir;
    @InjectView(R.id.tv_sec)
    protected TextView tvSec;
    @InjectView(R.id.tv_thr)
    protected TextView tvThr;
    @InjectView(R.id.tv_fou)
    protected TextView tvFou;
    @InjectView(R.id.tv_fiv)
    protected TextView tvFiv;

    private boolean fromList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_write);
        ButterKnife.inject(this);
        new EventBusHelper().register(this);
        SharedPreferencesManager.init(this);
        // An absent or unknown type extra leaves section 10, so indexOfType(type) below is never
        // -1.
        type = FORUM_TYPES[0];
        if (getIntent().hasExtra("type")) {
            int extraType = getIntent().getIntExtra("type", type);
            if (indexOfType(extraType) >= 0) {
                type = extraType;
            }
        }
        // With fromList the section is fixed, because the header then never opens the popup.
        fromList = getIntent().getBooleanExtra("fromList", false);
        tvForum.setText(FORUM_NAMES[indexOfType(type)]);

        setUpWriter();

        TextView[] sections = {tvFir, tvSec, tvThr, tvFou, tvFiv};
        for (int i = 0; i < sections.length; i++) {
            final int index = i;
            sections[i].setText(FORUM_NAMES[i]);
            sections[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = FORUM_TYPES[index];
                    tvForum.setText(FORUM_NAMES[index]);
                    rlPopup.setVisibility(View.GONE);
                }
            });
        }
        llForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromList) {
                    return;
                }
                // The header toggles the popup. A tap on rlPage or on a section closes it.
                rlPopup.setVisibility(rlPopup.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        rlPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlPopup.setVisibility(View.GONE);
            }
        });
    }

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
        rlPopup.setVisibility(View.GONE);
    }

    /**
     * The section lists reload on the ForumTypeEvent.
     */
    @Override
    protected void onPublished(int forumType) {
        // The event carries the section that was written in, and the screen closes only after it
        // is posted.
        new EventBusHelper().post(new ForumTypeEvent(forumType));
        finish();
    }
}
