/*
 * Shows the settings menu: one row opens the password screen, one opens the privacy settings, and
 * one asks for confirmation before logging out. ButterKnife binds the views in onCreate and
 * releases them in onDestroy, and the listeners set in pressEvent depend on that order. Logging
 * out stops push work, logs out of chat, and clears the static tokens, several stored preferences
 * and the local database. It then opens one of two login screens, chosen by the stored
 * login_app_type.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.android.pushservice.PushManager;
import com.dalreza.client.R;
import com.dalreza.client.application.ChatApplication;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.im.callback.BaseChatCallBack;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.view.widget.MaterialRippleLayout;
import com.dalreza.client.view.widget.dialogstyle.Effectstype;
import com.dalreza.client.view.widget.dialogstyle.NiftyDialogBuilder;

import java.util.ArrayList;

/**
 * 系统设置
 */

public class SetupActivity extends BaseActivity {

    @InjectView(R.id.mrlPwd)
    protected MaterialRippleLayout mrlPwd;
    @InjectView(R.id.mrlFunction)
    protected MaterialRippleLayout mrlFunction;
    @InjectView(R.id.mrlQuit)
    protected MaterialRippleLayout mrlQuit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject, because the injector finds each row by id in this
        // content view and throws if one is missing.
        setContentView(R.layout.activity_set_up);
        ButterKnife.inject(this);
        // Listeners are attached only after inject; calling pressEvent first would dereference
        // null fields.
        pressEvent();
    }

    private void pressEvent() {
        mrlPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.gotoActivityWithoutBundle(SetupActivity.this, SetPasswordActivity.class);
                // Called right after starting the next screen, so the new screen slides in from
                // the right while this one leaves to the left.
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.gotoActivityWithoutBundle(SetupActivity.this, SetupPrivacyActivity.class);
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Handler created on the UI thread posts to the main looper, so the dialog is
                // built on the UI thread 300 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(SetupActivity.this);

                    // Button 1 runs the logout below and button 2 only dismisses. Tapping outside
                    // the dialog also cancels it, because cancelable-on-touch-outside is true.
                    dialogBuilder
                            .withTitle("温馨提示").withTitleColor("#333333")
                            .withDividerColor("#11000000")
                            .withMessage("确定退出登录吗？！")
                            .withMessageColor("#333333")
                            .withDialogColor("#FFFFFF")
                            .isCancelableOnTouchOutside(true)
                            .withDuration(400)
                            .withEffect(Effectstype.Slideleft)
                            .withButton1Text("确定")
                            .withButton2Text("取消")
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Teardown order: push work and the chat session go first,
                                    // then the static tokens, then the stored keys and the
                                    // database.
                                    dialogBuilder.dismiss();
                                    //退出登录
                                    PushManager.stopWork(ChatApplication.getContext());
                                    ChatManager.logout(new BaseChatCallBack());
                                    AppConstant.APP_TOKEN = "";
                                    AppConstant.APP_HXKEY = "";
                                    AppConstant.APP_YULIN = "";
                                    // Each key is overwritten with an empty string or an empty
                                    // list rather than removed.
                                    SharedPreferencesManager.getInstance().putString("token", "");
                                    SharedPreferencesManager.getInstance().putString("yulin", "");
                                    SharedPreferencesManager.getInstance().putString("username", "");
                                    SharedPreferencesManager.getInstance().putString("sign", "");
                                    SharedPreferencesManager.getInstance().putString("occur", "");
                                    SharedPreferencesManager.getInstance().putListString("label", new ArrayList<String>());
                                    SharedPreferencesManager.getInstance().putListInt("labelbg", new ArrayList<Integer>());
                                    SharedPreferencesManager.getInstance().putListString("account_secret", new ArrayList<String>());
                                    DatabaseStore.getInstance().clear();
                                    // login_app_type is not among the keys reset above, so it
                                    // keeps its value through logout. A stored 1 leads to
                                    // AgainLoginPageActivity, and any other value leads to
                                    // LoginPageActivity.
                                    if (SharedPreferencesManager.getInstance().getInt("login_app_type") == 1) {
                                        ActivityUtil.gotoActivityWithoutBundle(SetupActivity.this, AgainLoginPageActivity.class);
                                        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                                        // finish drops this screen from the back stack once the
                                        // login page has been started.
                                        finish();
                                    } else {
                                        ActivityUtil.gotoActivityWithoutBundle(SetupActivity.this, LoginPageActivity.class);
                                        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                                        finish();
                                    }
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogBuilder.dismiss();
                                }
                            })
                            .show();
                    }
                }, 300);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the injected rows through the injector's reset, so the destroyed views are no
        // longer referenced.
        ButterKnife.reset(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen and returns true, so the default back handling does not
        // run; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Takes a View so it matches a click-handler signature, and closes the screen the same way the
     * back key does.
     */
    public void onBack(View view) {
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        this.finish();
    }
}
