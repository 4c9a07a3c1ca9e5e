/*
 * Entry screen offering login and register. On create it copies the stored name, token and yulin
 * values into AppConstant's static fields. If a token is stored, it also sets the token as the
 * "token" header on the shared HttpManager and starts HomeMainActivity at once. The buttons are
 * wired afterward in either case.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.network.HttpManager;

public class WelcomePageActivity extends BaseActivity {
    @InjectView(R.id.tv_login)
    protected TextView tvLogin;
    @InjectView(R.id.tv_register)
    protected TextView tvRegister;
    /**
     * Filled with the stored phone number when login is tapped.
     */
    private String userphone = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_page);
        ButterKnife.inject(this);
        AppConstant.APP_NAME = SharedPreferencesManager.getInstance().getString("name");
        AppConstant.APP_TOKEN = SharedPreferencesManager.getInstance().getString("token");
        AppConstant.APP_YULIN = SharedPreferencesManager.getInstance().getString("yulin");
        // An empty stored token means no saved session, so the screen stays on login and register.
        if(!SharedPreferencesManager.getInstance().getString("token").equals("")){
            HttpManager httpManager = HttpManager.getInstance();
            httpManager.setHeader("token",SharedPreferencesManager.getInstance().getString("token"));
            Intent intent = new Intent(WelcomePageActivity.this,HomeMainActivity.class);
            startActivity(intent);
        }
        initEvent();
    }

    private void initEvent() {
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userphone = SharedPreferencesManager.getInstance().getString("phone");
                Intent intent = new Intent(WelcomePageActivity.this,LoginPageActivity.class);
                startActivity(intent);
            }
        });
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomePageActivity.this,RegisterPageActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view references that ButterKnife injected in onCreate.
        ButterKnife.reset(this);
    }
}
