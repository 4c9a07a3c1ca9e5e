/*
 * Settings screen with five ripple rows: four open another screen with a slide-in animation, and
 * the last asks for confirmation before logging out. ButterKnife fills the row fields in onCreate,
 * which must happen before pressEvent attaches the listeners, and onDestroy clears them again.
 * Logging out stops push, ends the chat session, wipes the stored session and profile data and the
 * local database, then opens a login screen and closes this one.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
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
import com.dalreza.client.view.widget.RippleView;
import com.dalreza.client.view.widget.dialogstyle.Effectstype;
import com.dalreza.client.view.widget.dialogstyle.NiftyDialogBuilder;

import java.util.ArrayList;

public class UserSettingActivity extends BaseActivity {
    /**
     * The fields are protected rather than private because the injector in this package writes
     * them directly.
     */
    @InjectView(R.id.rvNewInfo)
    protected RippleView rvNewInfo;
    @InjectView(R.id.rvPwd)
    protected RippleView rvPwd;
    @InjectView(R.id.rvInvite)
    protected RippleView rvInvite;
    @InjectView(R.id.rvAboutUs)
    protected RippleView rvAboutUs;
    @InjectView(R.id.rvQuit)
    protected RippleView rvQuit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must run after setContentView, since the lookups search the inflated layout, and before
        // pressEvent, which would otherwise dereference null fields.
        ButterKnife.inject(this);
        pressEvent();

    }

    /**
     * Wires the notification, password, invite, about-us and logout rows.
     */
    private void pressEvent() {
        // Each listener fires on ripple completion, so navigation starts only after the touch
        // animation has played.
        rvNewInfo.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ActivityUtil.gotoActivityWithoutBundle(UserSettingActivity.this, NewInformActivity.class);
                // Called right after starting the next screen so that the transition uses the
                // right-in and left-out animations instead of the default.
                overridePendingTransition(R.anim.activity_right_in,
                        R.anim.activity_left_out);
            }
        });
        rvPwd.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ActivityUtil.gotoActivityWithoutBundle(UserSettingActivity.this, SetPasswordActivity.class);
                overridePendingTransition(R.anim.activity_right_in,
                        R.anim.activity_left_out);
            }
        });
        rvInvite.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ActivityUtil.gotoActivityWithoutBundle(UserSettingActivity.this, InviteFriendsActivity.class);
                overridePendingTransition(R.anim.activity_right_in,
                        R.anim.activity_left_out);
            }
        });
        rvAboutUs.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ActivityUtil.gotoActivityWithoutBundle(UserSettingActivity.this, AboutTeamActivity.class);
                overridePendingTransition(R.anim.activity_right_in,
                        R.anim.activity_left_out);
            }
        });
        rvQuit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The dialog is built each time this row finishes its ripple; button1 performs the
                // logout and button2 only dismisses.
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(UserSettingActivity.this);
                dialogBuilder
                        .withTitle("温馨提示")
                        .withTitleColor("#333333")
                        .withDividerColor("#11000000")
                        .withMessage("确定退出登录吗?")
                        .withMessageColor("#333333")
                        .withDialogColor("#FFFFFF")
                        .isCancelableOnTouchOutside(true)
                        .withDuration(600)
                        .withEffect(Effectstype.Flipv)
                        .withButton1Text("确定")
                        .withButton2Text("取消")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The steps run in order: stop push delivery, log out of chat,
                                // blank the session values in AppConstant, overwrite each stored
                                // preference with an empty string, zero, -1 or an empty list, and
                                // clear the database.
                                dialogBuilder.dismiss();
                                // Uses the application context, so the call does not depend on
                                // this activity.
                                PushManager.stopWork(ChatApplication.getContext());
                                ChatManager.logout(new BaseChatCallBack());
                                // These AppConstant fields are static, so any code that reads them
                                // later in this process sees the blank values.
                                AppConstant.APP_TOKEN = "";
                                AppConstant.APP_HXKEY = "";
                                AppConstant.APP_YULIN = "";
                                SharedPreferencesManager.getInstance().putString("token", "");
                                SharedPreferencesManager.getInstance().putString("yulin", "");
                                SharedPreferencesManager.getInstance().putString("username", "");
                                SharedPreferencesManager.getInstance().putString("sign", "");
                                SharedPreferencesManager.getInstance().putString("occur", "");
                                SharedPreferencesManager.getInstance().putString("impression_constellation", "");
                                SharedPreferencesManager.getInstance().putString("birthday", "");
                                SharedPreferencesManager.getInstance().putInt("fansCount", 0);
                                SharedPreferencesManager.getInstance().putInt("attentionCount", 0);
                                // emotionStage, age and sex use -1 rather than 0 as their cleared
                                // value, while the two counts use 0.
                                SharedPreferencesManager.getInstance().putInt("emotionStage", -1);
                                SharedPreferencesManager.getInstance().putInt("age", -1);
                                SharedPreferencesManager.getInstance().putInt("sex", -1);
                                SharedPreferencesManager.getInstance().putListString("label", new ArrayList<String>());
                                SharedPreferencesManager.getInstance().putListInt("labelbg", new ArrayList<Integer>());
                                SharedPreferencesManager.getInstance()
                                        .putListString("account_secret",  new ArrayList<String>());
                                DatabaseStore.getInstance().clear();
                                // login_app_type is not among the keys reset above, so it survives
                                // logout and decides which login screen opens: a stored 1 goes to
                                // AgainLoginPageActivity, and any other value goes to
                                // LoginPageActivity.
                                if (SharedPreferencesManager.getInstance().getInt("login_app_type") == 1){
                                    ActivityUtil.gotoActivityWithoutBundle(UserSettingActivity.this, AgainLoginPageActivity.class);
                                    overridePendingTransition(R.anim.activity_right_in,
                                            R.anim.activity_left_out);
                                    // finish closes the settings screen so that it is not left in
                                    // the back stack behind the login screen.
                                    UserSettingActivity.this.finish();
                                }else{
                                    ActivityUtil.gotoActivityWithoutBundle(UserSettingActivity.this, LoginPageActivity.class);
                                    overridePendingTransition(R.anim.activity_right_in,
                                            R.anim.activity_left_out);
                                    UserSettingActivity.this.finish();
                                }

                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        })
                        .show();

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the injected row fields back to null after the activity is destroyed.
        ButterKnife.reset(this);
    }

    /**
     * Public and takes a View, so it can be named as an onClick handler in a layout; it only
     * finishes the screen.
     */
    public void onBack(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only finishes the screen, and returning true marks the event as handled so
        // the superclass default does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        // Every other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
