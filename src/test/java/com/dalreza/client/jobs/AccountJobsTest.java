/*
 * Robolectric tests walk the account screens as a user would: start an activity, type into and
 * click its views, then idle, fixed or until a condition holds, while replies come back from the
 * test server. Each test then checks what the flow left behind: settings read through prefs(),
 * rows in DatabaseStore, the latest toast, or the next screen started. Tests that log in through
 * the screen first put an empty token, and most make their own account with newAccount so that
 * phone numbers do not collide. The IM helpers at the end block on a latch until the IM SDK calls
 * back.
 */
package com.dalreza.client.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalreza.client.AppTestBase;
import com.dalreza.client.R;
import com.dalreza.client.activity.AgainLoginPageActivity;
import com.dalreza.client.activity.BasicDocumentActivity;
import com.dalreza.client.activity.ForgetPasswordActivity;
import com.dalreza.client.activity.HomeMainActivity;
import com.dalreza.client.activity.LoginPageActivity;
import com.dalreza.client.activity.RegisterPageActivity;
import com.dalreza.client.activity.SetPasswordActivity;
import com.dalreza.client.activity.StartActivity;
import com.dalreza.client.activity.UserSettingActivity;
import com.dalreza.client.activity.WebViewActivity;
import com.dalreza.client.activity.WelcomeActivity;
import com.dalreza.client.activity.WelcomePageActivity;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.InviteMessage;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.model.table.Message;
import com.dalreza.client.wxapi.WXEntryActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs: first start, register, log in (phone, WeChat), stay logged in, log in again after logout, reset and
 * change the password, and the old Login/Register entry screen.
 */
public class AccountJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- jobs

    /** Continues LaunchTest: the intro's four pages, the stored welcome chat, StartActivity, then the second start. */
    @Test
    public void firstStartStoresWelcomeChatAndLeadsThroughStartToLogin() throws Exception {
        // Both properties are set before WelcomeActivity starts and are cleared in the finally
        // block. The address and the 120.13 longitude asserted after StartActivity come from them,
        // and they do not reach other tests.
        System.setProperty("stub.location.address", "浙江省杭州市西湖区");
        System.setProperty("stub.location.longitude", "120.13");
        try {
            WelcomeActivity welcome = start(WelcomeActivity.class);
            ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp);
            // The intro must have exactly four pages; setCurrentItem(3) below reaches the last one
            // at index 3.
            assertEquals(4, pager.getAdapter().getCount());
            // a key other than back, such as the volume, leaves the intro as it is
            welcome.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            // The count and the pager found by id are checked again, which shows the volume key
            // neither finished the intro nor rebuilt it.
            assertEquals(4, pager.getAdapter().getCount());
            assertEquals(welcome.findViewById(R.id.vp), pager);
            // The first start must have stored exactly two messages from this sender; index 1, the
            // second one, has its content checked.
            List<Message> messages = DatabaseStore.getInstance().from("Message").where("sender", "柠妹").find(Message.class);
            assertEquals(2, messages.size());
            assertEquals("申请小柠乐，定制属于你的个人专访吧！", messages.get(1).getContent());
            // The LastMessage row under this hxKey must count 2 unread, one for each stored
            // message, and the stored contact must sort under "N".
            LastMessage last = DatabaseStore.getInstance().from("LastMessage").where("hxKey", "7b19d6e1413217d5e4a9d46403b9e97e").findFirst(LastMessage.class);
            assertEquals(2, last.getUnreadCount());
            assertEquals("N", DatabaseStore.getInstance().from("ContactUser").where("userName", "柠妹").findFirst(ContactUser.class).getSortLetters());

            // With smoothScroll false the pager jumps without animating, and the 100 ms of idling
            // lets it lay out the page views before their children are scanned.
            pager.setCurrentItem(3, false);
            idleFor(100);
            View lastPage = null;
            // Of the pager's children, the loop keeps the last one with a click listener and takes
            // it as the last intro page. If no child has a listener, lastPage stays null and
            // performClick throws.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).hasOnClickListeners()) {
                    lastPage = pager.getChildAt(i);
                }
            }
            assertEquals(3, pager.getCurrentItem());
            lastPage.performClick();
            StartActivity startScreen = startNext(welcome, StartActivity.class);
            opens(startScreen, LoginPageActivity.class);
            // Once StartActivity has led on to login, the welcome flag is set and the location
            // settings hold the property values; the longitude is compared within 0.001.
            assertTrue(prefs().getBoolean("welcome"));
            assertEquals("浙江省杭州市西湖区", prefs().getString("location_activity"));
            assertEquals(120.13f, prefs().getFloat("lng"), 0.001f);

            // A second start must go straight to login, and a count still at 2 shows the welcome
            // chat is not stored twice.
            WelcomeActivity again = start(WelcomeActivity.class);
            assertEquals(".activity.LoginPageActivity", nextScreen(again));
            assertEquals(2, DatabaseStore.getInstance().from("Message").where("sender", "柠妹").count());
        } finally {
            System.clearProperty("stub.location.address");
            System.clearProperty("stub.location.longitude");
        }
    }

    @Test
    public void registerWithSmsCodeAndBasicProfileOpensHome() throws Exception {
        String phone = "13900000101";
        LoginPageActivity login = start(LoginPageActivity.class);
        click(login, R.id.ll_register);
        RegisterPageActivity register = startNext(login, RegisterPageActivity.class);

        // The agreement link must open WebViewActivity on the server endpoint plus
        // agreementPage?type=user.
        clickShownText(register, "《用户协议》");
        WebViewActivity agreement = startNext(register, WebViewActivity.class);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(server.endpoint() + "agreementPage?type=user",
                shadowOf((WebView) agreement.findViewById(R.id.wv_content)).getLastLoadedUrl());

        // The agreement is ticked first; without it register refuses, as
        // registerRefusesMissingAgreementAndTakenPhone checks.
        register.findViewById(R.id.iv_agree).performClick();
        type(register, R.id.et_user_phone, phone);
        type(register, R.id.et_pwd, "abc123");
        click(register, R.id.rv_code);
        // The test waits until the server has recorded an SMS code for this phone, then idles 300
        // ms more before typing a code.
        idleUntil("the SMS code", () -> server.smsCode(phone) != null);
        idleFor(300);
        // "000000" must be refused with the wrong-code toast; only the code the server recorded,
        // typed next, lets registration go on.
        type(register, R.id.et_code, "000000");
        click(register, R.id.rv_register);
        idleFor(400);
        assertEquals("验证码不正确！请重新输入！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_code, server.smsCode(phone));
        click(register, R.id.rv_register);
        BasicDocumentActivity basic = startNext(register, BasicDocumentActivity.class);
        assertEquals(phone, prefs().getString("phone"));

        // avatar: pick from the gallery, the crop app writes the picture, the server stores it
        click(basic, R.id.ll_changeHeader);
        clickDialogText("从相册选择");
        File picked = File.createTempFile("picked", ".png");
        picked.deleteOnExit();
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The first started intent is the gallery pick. Answering it with RESULT_OK and the file
        // URI makes the screen start the crop intent.
        Intent gallery = shadowOf(basic).getNextStartedActivity();
        shadowOf(basic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(basic).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Robolectric runs no crop app, so the test copies the picked bytes to the crop's
        // EXTRA_OUTPUT path itself before answering RESULT_OK.
        Files.write(new File(output.getPath()).toPath(), Files.readAllBytes(picked.toPath()));
        shadowOf(basic).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idleUntil("the avatar upload", () -> prefs().getString("usericon").startsWith("http://127.0.0.1"));
        String avatar = prefs().getString("usericon");

        type(basic, R.id.et_name, "橙子");
        // rv_boy must end up as sex 1 on the server, which is checked after logging in again.
        click(basic, R.id.rv_boy);
        click(basic, R.id.mrlGoing);
        opens(basic, HomeMainActivity.class);

        // the account now exists on the server with the chosen name, sex and avatar
        prefs().putString("token", "");
        // With the token emptied, logging in again fetches the profile from the server, so name,
        // sex and avatar are checked as the server stored them.
        logIn(phone, "abc123");
        assertEquals("橙子", prefs().getString("username"));
        assertEquals(1, prefs().getInt("sex"));
        assertEquals(avatar, prefs().getString("usericon"));
    }

    @Test
    public void loginStoresUserLogsIntoImAndOpensHome() throws Exception {
        // The friend invites "me" before "me" logs in, so the invitation must reach this user
        // after login.
        JsonObject me = newAccount("13900000201", "pass201", "杭州市");
        JsonObject friend = newAccount("13900000202", "pass202", "杭州市");
        invite(friend, me);

        LoginPageActivity login = start(LoginPageActivity.class);
        type(login, R.id.et_userphone, "13900000201");
        type(login, R.id.et_pwd, "wrong9");
        click(login, R.id.mv_login);
        final TextView error = (TextView) login.findViewById(R.id.tv_password_error);
        // The answer to the wrong password arrives later, so the test idles until the error view
        // shows, then checks its text.
        idleUntil("the password error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("密码错误", error.getText().toString());

        type(login, R.id.et_pwd, "pass201");
        click(login, R.id.mv_login);
        startNext(login, HomeMainActivity.class);
        JsonObject data = me.getAsJsonObject("data");
        // The stored token must equal the response's "message" field, while yulin and username
        // come from its "data" object.
        assertEquals(me.get("message").getAsString(), prefs().getString("token"));
        assertEquals(data.get("yulin").getAsString(), prefs().getString("yulin"));
        assertEquals(data.get("userName").getAsString(), prefs().getString("username"));
        // only a salted hash of the password is kept on the device
        assertTrue(prefs().isPassword("pass201"));
        assertFalse(prefs().getString("password").contains("pass201"));
        // Phone login stores login type 1; the WeChat tests expect 2.
        assertEquals(1, prefs().getInt("login_app_type"));

        // HomeMainActivity logs into the IM; LoginCallBack then stores the invitation that waited for this user
        final String friendKey = friend.getAsJsonObject("data").get("hxKey").getAsString();
        idleUntil("the invitation row", () ->
                DatabaseStore.getInstance().from("InviteMessage").where("hxKey", friendKey).findFirst(InviteMessage.class) != null);
        assertTrue(EMChatManager.getInstance().isConnected());
        assertEquals(friend.getAsJsonObject("data").get("userName").getAsString(),
                DatabaseStore.getInstance().from("InviteMessage").where("hxKey", friendKey).findFirst(InviteMessage.class).getUserName());
    }

    @Test
    public void storedTokenGoesFromLauncherThroughStartToHome() throws Exception {
        // logIn leaves a stored token. The impression settings are then emptied, so the values
        // asserted at the end show that the launch fetched them again.
        opens(logIn("13800000001", "123456"), HomeMainActivity.class);
        // With the welcome flag set, the launcher skips the intro and goes to StartActivity.
        prefs().putBoolean("welcome", true);
        prefs().putInt("impression_status", 0);
        prefs().putString("impression_title", "");
        prefs().putString("impression_url", "");

        WelcomeActivity launcher = start(WelcomeActivity.class);
        StartActivity startScreen = startNext(launcher, StartActivity.class);
        opens(startScreen, HomeMainActivity.class);
        assertEquals(3, prefs().getInt("impression_status"));
        assertEquals("林小雨：在雨天里找到的温柔", prefs().getString("impression_title"));
        assertTrue(prefs().getString("impression_url").startsWith(server.endpoint() + "impressionPage?id="));
    }

    @Test
    public void logoutThenAgainLoginWithRememberedPhone() throws Exception {
        newAccount("13900000301", "pass301", "杭州市");
        opens(logIn("13900000301", "pass301"), HomeMainActivity.class);
        UserSettingActivity settings = start(UserSettingActivity.class);
        click(settings, R.id.rvQuit);
        // The confirm dialog is given 400 ms to show before its confirm text is clicked.
        idleFor(400);
        clickDialogText("确定");
        AgainLoginPageActivity again = startNext(settings, AgainLoginPageActivity.class);
        // Logout empties the token, yet AgainLoginPageActivity still shows the phone of the last
        // account.
        assertEquals("", prefs().getString("token"));
        assertEquals("13900000301", ((TextView) again.findViewById(R.id.tv_user)).getText().toString());

        type(again, R.id.et_pwd, "pass999");
        click(again, R.id.rv_login);
        final TextView error = (TextView) again.findViewById(R.id.tv_password_error);
        idleUntil("the password error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("密码错误", error.getText().toString());

        type(again, R.id.et_pwd, "pass301");
        click(again, R.id.rv_login);
        opens(again, HomeMainActivity.class);
        // A fresh token and a stored hash that matches show the second login went through.
        assertTrue(prefs().getString("token").length() > 0);
        assertTrue(prefs().isPassword("pass301"));
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        final String phone = "13900000401";
        newAccount(phone, "old401", "杭州市");
        LoginPageActivity login = start(LoginPageActivity.class);
        click(login, R.id.id_llforgetpwd);
        ForgetPasswordActivity forget = startNext(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_user_phone, phone);
        click(forget, R.id.btn_code);
        idleUntil("the SMS code", () -> server.smsCode(phone) != null);
        idleFor(200);
        // The wrong code comes with a new password, so only the code decides the refusal toast.
        type(forget, R.id.etCode, "000000");
        type(forget, R.id.et_pwd, "new401");
        click(forget, R.id.llupload);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.etCode, server.smsCode(phone));
        click(forget, R.id.llupload);
        // After the reset the screen leads back to login with a success toast.
        // assertOnlyPasswordLogsIn then shows the new password works and the old one is refused.
        opens(forget, LoginPageActivity.class);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertOnlyPasswordLogsIn(phone, "new401", "old401");
    }

    @Test
    public void forgottenPasswordScreenIsTurnedWhileTheCodeCountdownRuns() throws Exception {
        final String phone = "13900000402";
        newAccount(phone, "old402", "杭州市");
        LoginPageActivity login = start(LoginPageActivity.class);
        click(login, R.id.id_llforgetpwd);
        // The test builds the screen from the intent the login screen started, so it holds an
        // ActivityController it can recreate.
        ActivityController<ForgetPasswordActivity> screen =
                Robolectric.buildActivity(ForgetPasswordActivity.class, opens(login, ForgetPasswordActivity.class)).setup();
        type(screen.get(), R.id.et_user_phone, phone);
        click(screen.get(), R.id.btn_code);
        idleUntil("the SMS code", () -> server.smsCode(phone) != null);

        // the phone is turned: the screen is made anew while the countdown of the first one runs
        screen.recreate();
        // After recreation and 2000 ms of idling, the new screen's code button must read its
        // initial text.
        idleFor(2000);
        assertEquals("获取验证码", textOf(screen.get(), R.id.btn_code));
    }

    @Test
    public void passwordIsChangedInSettings() throws Exception {
        newAccount("13900000501", "old501", "杭州市");
        opens(logIn("13900000501", "old501"), HomeMainActivity.class);
        UserSettingActivity settings = start(UserSettingActivity.class);
        click(settings, R.id.rvPwd);
        SetPasswordActivity change = startNext(settings, SetPasswordActivity.class);

        // a wrong current password is told under its field, and the tip goes once it is typed again
        View wrong = change.findViewById(R.id.tv_first_tip);
        // The tip under the current password starts hidden and shows only after saving with a
        // wrong one.
        assertFalse(wrong.isShown());
        type(change, R.id.et_old_pwd, "old500");
        type(change, R.id.et_new_pwd, "new501");
        type(change, R.id.et_again_pwd, "new501");
        clickShownText(change, "保存");
        assertTrue(wrong.isShown());
        type(change, R.id.et_old_pwd, "old501");
        assertFalse(wrong.isShown());
        type(change, R.id.et_new_pwd, "new501");
        // With the current password right, differing new entries must fill the second tip with the
        // mismatch text.
        type(change, R.id.et_again_pwd, "new502");
        clickShownText(change, "保存");
        assertEquals("两次密码不一致！", ((TextView) change.findViewById(R.id.tv_second_tip)).getText().toString());

        type(change, R.id.et_again_pwd, "new501");
        clickShownText(change, "保存");
        // Finishing the screen marks the change as accepted; the stored hash must then match the
        // new password.
        idleUntil("the change", change::isFinishing);
        assertTrue(prefs().isPassword("new501"));
        assertOnlyPasswordLogsIn("13900000501", "new501", "old501");
    }

    @Test
    public void welcomePageFromItsManifestEntryOpensLoginAndRegister() throws Exception {
        // The intent names the class directly, and a non-null resolveActivity shows the manifest
        // declares it.
        Intent entry = new Intent().setClassName(RuntimeEnvironment.getApplication(), WelcomePageActivity.class.getName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(entry, 0));
        WelcomePageActivity page = Robolectric.buildActivity(WelcomePageActivity.class, entry).setup().get();
        // Nothing opens at start; each button must open its own screen, named relative to the
        // package with a leading dot.
        assertNull(nextScreen(page));
        click(page, R.id.tv_login);
        assertEquals(".activity.LoginPageActivity", nextScreen(page));
        click(page, R.id.tv_register);
        assertEquals(".activity.RegisterPageActivity", nextScreen(page));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void registerRefusesMissingAgreementAndTakenPhone() throws Exception {
        RegisterPageActivity register = start(RegisterPageActivity.class);
        // The agreement is left unticked, so register must refuse with the agreement toast before
        // anything else.
        type(register, R.id.et_user_phone, "13800000002");
        click(register, R.id.rv_register);
        idleFor(400);
        assertEquals("您没有同意遇邻协议哦！", ShadowToast.getTextOfLatestToast());

        click(register, R.id.rv_code);
        // This phone is already registered, so asking for a code brings the taken-phone toast and
        // the server records no code.
        idleUntil("the taken-phone answer", () -> "该用户已经注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.smsCode("13800000002"));
    }

    @Test
    public void registerWithoutAskingForTheSmsCodeIsRefused() throws Exception {
        RegisterPageActivity register = start(RegisterPageActivity.class);
        register.findViewById(R.id.iv_agree).performClick();
        type(register, R.id.et_user_phone, "13900000111");
        type(register, R.id.et_pwd, "abc123");
        // The agreement is ticked but no code was asked for, so register must refuse with the
        // wrong-code toast and open nothing.
        click(register, R.id.rv_register);
        idleFor(400);
        assertEquals("验证码不正确！请重新输入！", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(register));
    }

    @Test
    public void loginRefusesEmptyPhoneAndWeChatIsNotInstalled() throws Exception {
        LoginPageActivity login = start(LoginPageActivity.class);
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.mv_login);
        idleFor(400);
        // An empty phone must be refused with the error text under the phone field.
        assertEquals("*手机号码不能为空", ((TextView) login.findViewById(R.id.tv_phone_error)).getText().toString());

        click(login, R.id.rv_wxlogin);
        idleFor(400);
        // The WeChat button still stores login type 2, yet no token is kept and no screen opens.
        assertEquals(2, prefs().getInt("login_app_type"));
        assertEquals("", prefs().getString("token"));
        assertNull(nextScreen(login));
    }

    @Test
    public void weChatSignInAnswerOnTheCallbackScreenLogsInAndOpensHome() throws Exception {
        LoginPageActivity login = start(LoginPageActivity.class);
        click(login, R.id.rv_wxlogin);
        WXEntryActivity cancelled = start(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        // A cancel answer finishes the callback screen without logging in, so login stays where it
        // is.
        assertTrue(cancelled.isFinishing());
        idleFor(400);
        assertNull(nextScreen(login));

        Intent answer = weChatAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-101");
        // The callback screen must be exported, since WeChat starts it from outside the app.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0).activityInfo.exported);
        assertTrue(start(WXEntryActivity.class, answer).isFinishing());
        // An OK answer with a code logs in through the callback screen. Login then opens home with
        // login type 2 and a username that carries the WeChat prefix.
        opens(login, HomeMainActivity.class);
        assertEquals(2, prefs().getInt("login_app_type"));
        assertTrue(prefs().getString("username").startsWith("微信用户"));
    }

    // ---------------------------------------------------------------- helpers

    /** The intent WeChat starts the app's callback screen with: its sign-in answer in the extras. */
    private static Intent weChatAnswer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        // toBundle writes the response's fields into the extras the callback screen reads.
        resp.toBundle(extras);
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.dalreza.client.wxapi.WXEntryActivity")
                .putExtras(extras);
    }

    /** The good password logs in on the login screen, the bad one gets the server's error. */
    private static void assertOnlyPasswordLogsIn(String phone, String good, String bad) throws Exception {
        // The token is emptied first so the login screen starts without a stored session.
        prefs().putString("token", "");
        LoginPageActivity login = start(LoginPageActivity.class);
        type(login, R.id.et_userphone, phone);
        type(login, R.id.et_pwd, bad);
        click(login, R.id.mv_login);
        final TextView error = (TextView) login.findViewById(R.id.tv_password_error);
        idleUntil("the password error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("密码错误", error.getText().toString());
        // logIn with the good password must succeed after the bad one was refused.
        logIn(phone, good);
    }

    /** The user of from, on its own device, asks to - becomes the IM contact of - to. */
    private static void invite(JsonObject from, JsonObject to) throws Exception {
        String key = from.getAsJsonObject("data").get("hxKey").getAsString();
        // The hxKey serves as both IM user name and password in imCall.
        imCall(true, key);
        // The contact request goes to the target's hxKey with a greeting. Logging out afterwards
        // leaves it pending until the target logs in.
        EMContactManager.getInstance().addContact(to.getAsJsonObject("data").get("hxKey").getAsString(), "你好");
        imCall(false, key);
    }

    private static void imCall(boolean login, String key) throws Exception {
        // onSuccess and onError both count down, so the wait ends on either answer; an IM error
        // alone does not fail the test.
        final CountDownLatch done = new CountDownLatch(1);
        EMCallBack callBack = new EMCallBack() {
            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                done.countDown();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        };
        if (login) {
            EMChatManager.getInstance().login(key, key, callBack);
        } else {
            EMChatManager.getInstance().logout(callBack);
        }
        // await returns false when 10 seconds pass without a callback, which fails the assertion.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
