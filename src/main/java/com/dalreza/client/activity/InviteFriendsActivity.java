package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.share.ShareManager;

/**
 * Invites friends by sharing the app's download link (WeChat, Moments, QQ, QZone through
 * ShareManager). The link carries the inviter's yulin.
 */
public class InviteFriendsActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.tv_invite)
    protected TextView tvInvite;

    private ShareManager shareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        ButterKnife.inject(this);
        // Needed before getInviteUrl reads "yulin" through getInstance().
        SharedPreferencesManager.init(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        tvInvite.setText(getTitleText());
        // Created here so that invite() and onActivityResult always find it set.
        shareManager = new ShareManager();
    }

    private String getTitleText() {
        return "邀请好友一起玩" + getString(R.string.app_name);
    }

    /**
     * The download address on the app's server (the endpoint HttpManager uses). ShareManager adds
     * "&yl=1", so the link already carries a query: the inviter's yulin.
     */
    private String getInviteUrl() {
        // The system property "client.endpoint" overrides the built-in endpoint; either value must
        // end with "/" for the file name to join it.
        String endpoint = System.getProperty("client.endpoint", "https://www.client.example/a2a/");
        // For example, an endpoint ending in "/a2a/" and a yulin of 88 give
        // ".../a2a/yulin.apk?from=88".
        return endpoint + "yulin.apk?from=" + SharedPreferencesManager.getInstance().getString("yulin");
    }

    public void invite(View view) {
        shareManager.share(this, getTitleText(), getInviteUrl());
    }

    public void back(View view) {
        finish();
    }

    /**
     * Sign-in answers of the share platforms go back to ShareManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this, a platform's sign-in answer never reaches ShareManager.
        shareManager.authorize(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }
}
