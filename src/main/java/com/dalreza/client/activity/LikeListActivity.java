/*
 * Reads the liked-users list once in onCreate and shares that one list between the title count,
 * the adapter and the row click handler, so a row's position indexes it directly.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.model.StarUser;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.view.adapter.LikeListAdpter;

import java.util.ArrayList;
import java.util.List;

/**
 * Everyone who liked a friend-circle post, passed in whole as the "starUsers" extra. A row opens
 * that user's profile; the avatar itself opens the picture (LikeListAdpter).
 */
public class LikeListActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.tv_title)
    protected TextView tvTitle;
    @InjectView(R.id.lv_like)
    protected ListView lvLike;

    /**
     * Stays empty when the extra is absent, giving the title "0人觉得很赞" and an empty list.
     */
    private List<StarUser> starUsers = new ArrayList<StarUser>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));

        if (getIntent().hasExtra("starUsers")) {
            // The extra must hold a serializable List whose elements are StarUser.
            starUsers = (List<StarUser>) getIntent().getSerializableExtra("starUsers");
        }
        // With three users the title reads "3人觉得很赞".
        tvTitle.setText(starUsers.size() + "人觉得很赞");

        lvLike.setAdapter(new LikeListAdpter(this, starUsers));
        lvLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped StarUser goes to DetailedInformActivity under "starUser"; this screen
                // stays open beneath it.
                bundle.putSerializable("starUser", starUsers.get(position));
                ActivityUtil.gotoActivityWithBundle(LikeListActivity.this, DetailedInformActivity.class, bundle);
            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views so nothing touches them after the screen is gone.
        ButterKnife.reset(this);
    }
}
