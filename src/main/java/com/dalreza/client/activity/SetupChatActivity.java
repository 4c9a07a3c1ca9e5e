/*
 * Shows message settings as a three-way choice. Tapping one of the rows shows its marker image and
 * hides the other two, so after any tap exactly one marker is visible. Each tap changes only
 * marker visibility and background. The back row and the back key both just finish the screen.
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

/**
 * 消息设置
 */

public class SetupChatActivity extends BaseActivity {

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
        // setContentView must come before inject, since the injector looks up all seven ids in
        // this layout.
        setContentView(R.layout.activity_setup_chat);
        ButterKnife.inject(this);
        // initEvent uses the injected fields, so it has to run after inject.
        initEvent();
    }

    private void initEvent() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlAllpeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivHereone.setVisibility(View.VISIBLE);
                // The selected background is set on every tap, so the marker shows the selected
                // icon whatever the layout gave it.
                ivHereone.setBackgroundResource(R.mipmap.selected);
                // Hiding the other two keeps the rows mutually exclusive. For example, tapping
                // this row after the refuse row hides iv_here_three and shows iv_here_one.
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
        ButterKnife.reset(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and only finishes the screen, with no custom transition, unlike
        // the settings menu.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
