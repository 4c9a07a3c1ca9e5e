/*
 * Screen with a back button and three rows that act as exclusive choices. Tapping a row shows its
 * own check image and hides the other two. onCreate sets the layout, lets ButterKnife fill the
 * view fields and then wires the click handlers. onDestroy releases those fields. The shown code
 * keeps the current choice only as which image is visible.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;

public class SetupCommentActivity extends BaseActivity {

    @InjectView(R.id.ll_back)
    protected LinearLayout llBack;
    @InjectView(R.id.rl_all_people)
    protected RelativeLayout rlAllpeople;
    @InjectView(R.id.rl_myfriend)
    protected RelativeLayout rlMyfriend;
    @InjectView(R.id.rl_refuse)
    protected RelativeLayout rlRefuse;
    @InjectView(R.id.iv_here_one)
    protected ImageView ivHereone;
    @InjectView(R.id.iv_here_second)
    protected ImageView ivHeresecond;
    @InjectView(R.id.iv_here_three)
    protected ImageView ivHerethree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_comment);
        // Must come after setContentView, because injection looks the views up in the layout that
        // was just set. initEvent needs the fields to be non-null, so it runs last.
        ButterKnife.inject(this);
        initEvent();
    }

    private void initEvent() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // At most one image is visible after any tap: each handler shows and tints its own image
        // and sets GONE on the other two. A new row needs the same treatment in all handlers.
        rlAllpeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivHereone.setVisibility(View.VISIBLE);
                ivHereone.setBackgroundResource(R.mipmap.selected);
                ivHeresecond.setVisibility(View.GONE);
                ivHerethree.setVisibility(View.GONE);
            }
        });
        rlMyfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivHeresecond.setVisibility(View.VISIBLE);
                ivHeresecond.setBackgroundResource(R.mipmap.selected);
                ivHereone.setVisibility(View.GONE);
                ivHerethree.setVisibility(View.GONE);
            }
        });
        rlRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivHerethree.setVisibility(View.VISIBLE);
                ivHerethree.setBackgroundResource(R.mipmap.selected);
                ivHereone.setVisibility(View.GONE);
                ivHeresecond.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the injected fields after the base teardown, so no handler should touch them
        // afterwards.
        ButterKnife.reset(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen and returns true, consuming the event so the superclass
        // does not handle it. Every other key goes to the superclass.
        if (keyCode == event.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
