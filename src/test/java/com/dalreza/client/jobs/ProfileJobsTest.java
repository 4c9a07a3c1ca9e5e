/*
 * Checks the profile, settings, about and feedback screens against the test server. Accounts are
 * set up and changed through server calls, and one is logged in through the login screen. Screens
 * are then clicked, and the tests check the next screens, toasts, preferences and stored server
 * data. call sends a request as a given account by appending its token, taken from the account
 * JSON's "message" field. assertOpens drains intents already started, clicks a shown view and
 * compares the next started screen. The other helpers answer photo sheets, turn a wheel, and read
 * switch colours and choice marks.
 */
package com.dalreza.client.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalreza.client.AppTestBase;
import com.dalreza.client.R;
import com.dalreza.client.activity.AboutTeamActivity;
import com.dalreza.client.activity.AgainLoginPageActivity;
import com.dalreza.client.activity.CertificationActivity;
import com.dalreza.client.activity.ChangePersonIntro;
import com.dalreza.client.activity.ChangePersonSexActivity;
import com.dalreza.client.activity.HomeMainActivity;
import com.dalreza.client.activity.InviteFriendsActivity;
import com.dalreza.client.activity.LoginPageActivity;
import com.dalreza.client.activity.NewInformActivity;
import com.dalreza.client.activity.PersonalDataActivity;
import com.dalreza.client.activity.SelectOccupationActivity;
import com.dalreza.client.activity.SetupActivity;
import com.dalreza.client.activity.SetupChatActivity;
import com.dalreza.client.activity.SetupCommentActivity;
import com.dalreza.client.activity.SetupPraiseActivity;
import com.dalreza.client.activity.SetupPrivacyActivity;
import com.dalreza.client.activity.SetupReplyActivity;
import com.dalreza.client.activity.SetupSignatureActivity;
import com.dalreza.client.activity.SetupUserNameActivity;
import com.dalreza.client.activity.ShowLabelActivity;
import com.dalreza.client.activity.StartActivity;
import com.dalreza.client.activity.SuggestionAndFeedbackActivity;
import com.dalreza.client.activity.UserEmotionalActivity;
import com.dalreza.client.activity.UserInfoActivity;
import com.dalreza.client.activity.UserSettingActivity;
import com.dalreza.client.activity.WebViewActivity;
import com.dalreza.client.activity.WelcomeActivity;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.fragment.MyPageFragment;
import com.dalreza.client.fragment.MyPageViewFragment;
import com.dalreza.client.model.Forum;
import com.dalreza.client.view.widget.PickerView;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile jobs: my page, editing my profile, the older profile screens, settings and logout, about, feedback.
 */
public class ProfileJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- jobs

    @Test
    public void myPageShowsProfileCountsLatestPostsAndOpensItsScreens() throws Exception {
        // Three accounts are made with the same city; the other two serve as friends of the first.
        JsonObject me = newAccount("13900001401", "pass1401", "杭州市");
        JsonObject a = newAccount("13900001402", "pass1402", "杭州市");
        JsonObject b = newAccount("13900001403", "pass1403", "杭州市");
        // The profile values are set on the server before login. The page later shows the
        // relationship status as 热恋 and the occupation as 培训讲师.
        call(me, "changeInfo?userName=" + urlEncode("晴天") + "&gender=2&emotionStage=2&occId=302");
        call(me, "changeInfoBir?birthday=1990-08-01");
        // Each pair adds each other in both directions, so both the follow count and the fan count
        // are 2.
        for (JsonObject other : new JsonObject[]{a, b}) {
            call(me, "getAddFriend?friend=" + yulin(other));
            call(other, "getAddFriend?friend=" + yulin(me));
        }
        // Three posts are published with 20 ms between them. The page is then expected to show the
        // last one, 第三帖, first and 第二帖 second.
        for (String title : new String[]{"第一帖", "第二帖", "第三帖"}) {
            call(me, "publishForum?forumType=4&title=" + urlEncode(title) + "&content=" + urlEncode(title + "的内容"));
            Thread.sleep(20);
        }

        logInAs("13900001401", "pass1401");
        HomeMainActivity home = start(HomeMainActivity.class);
        click(home, R.id.rv_third_tab);
        idleFor(300);
        View page = null;
        // The page view comes from whichever fragment is a MyPageViewFragment. If none is
        // attached, page stays null and the text checks fail.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPageViewFragment) page = f.getView();
        }
        assertEquals("晴天", textOf(page, R.id.tv_name));
        assertEquals("2", textOf(page, R.id.tv_follow_count));
        assertEquals("2", textOf(page, R.id.tv_fans_count));
        // The expected age is computed by ageOn from the same birthday, using today's date.
        assertEquals(ageOn("1990-08-01") + "岁", textOf(page, R.id.tv_age));
        assertEquals("狮子座", textOf(page, R.id.tv_constellation));
        assertEquals("热恋", textOf(page, R.id.tv_status));
        assertEquals("培训讲师", textOf(page, R.id.tv_occur));
        final View shown = page;
        idleUntil("my latest posts", () -> "第三帖".equals(textOf(shown, R.id.tv_first_title)));
        assertEquals("第二帖", textOf(page, R.id.tv_second_title));

        // The drain empties the intents started so far, so the next started activity is the one
        // the post card opens.
        drain(home);
        page.findViewById(R.id.rv_first_card).performClick();
        idleFor(500);
        Intent post = shadowOf(home).getNextStartedActivity();
        // The opened post arrives as a serializable Forum extra, and it is the newest post.
        assertEquals("第三帖", ((Forum) post.getSerializableExtra("forum")).getTitle());
        assertOpens(home, page, R.id.ll_follow, ".activity.AttentionFriendActivity");
        assertOpens(home, page, R.id.rv_setting, ".activity.UserSettingActivity");
        assertOpens(home, page, R.id.rv_accountMsg, ".activity.UserInfoActivity");
        assertOpens(home, page, R.id.rv_Card, ".activity.MyCardActivity");
        assertOpens(home, page, R.id.rv_Feedback, ".activity.SuggestionAndFeedbackActivity");
    }

    @Test
    public void editMyProfileReachesServerAndShowsOnReturn() throws Exception {
        JsonObject me = newAccount("13900001411", "pass1411", "杭州市");
        logInAs("13900001411", "pass1411");
        UserInfoActivity info = start(UserInfoActivity.class);

        // nickname: more than ten characters are refused, then the name is saved
        click(info, R.id.rvChangeName);
        SetupUserNameActivity name = startNext(info, SetupUserNameActivity.class);
        // The text is built with append, so the length check runs on the eleventh character: it is
        // refused with a toast and the text stays at ten characters.
        EditText etName = (EditText) name.findViewById(R.id.etUserName);
        etName.setText("");
        etName.append("一二三四五六七八九十");
        etName.append("壹");
        assertEquals("只能输入10个字", ShadowToast.getTextOfLatestToast());
        assertEquals("一二三四五六七八九十", etName.getText().toString());
        etName.setText("小橙子");
        click(name, R.id.ll_complete);
        // Saving finishes the name screen, and the info screen shows the new name when it is back
        // in front.
        idleUntil("the nickname saved", name::isFinishing);
        assertEquals("小橙子", textOf(info, R.id.tv_user_name));

        click(info, R.id.rvChangeSex);
        ChangePersonSexActivity sex = startNext(info, ChangePersonSexActivity.class);
        // Choosing rv_girl shows 女, which the server stores as gender 2.
        click(sex, R.id.rv_girl);
        idleFor(500);
        clickShownText(sex, "完成");
        idleUntil("the sex saved", sex::isFinishing);
        assertEquals("女", textOf(info, R.id.tv_user_sex));

        click(info, R.id.rvEmotionalState);
        UserEmotionalActivity emotion = startNext(info, UserEmotionalActivity.class);
        click(emotion, R.id.rv_love);
        idleFor(500);
        clickShownText(emotion, "完成");
        idleUntil("the relationship status saved", emotion::isFinishing);
        assertEquals("热恋", textOf(info, R.id.tv_user_emotional_state));

        click(info, R.id.rvOccur);
        SelectOccupationActivity occupation = startNext(info, SelectOccupationActivity.class);
        ListView list = (ListView) occupation.findViewById(R.id.lv_occupation);
        // The wait lasts until the server's occupation list has more than ten rows. positionOf
        // then finds the row showing 医生.
        idleUntil("the occupations", () -> list.getAdapter().getCount() > 10);
        int doctor = positionOf(list, "医生");
        // The row's own view is passed to the click, so the item-click handler can read it.
        list.performItemClick(list.getAdapter().getView(doctor, null, list), doctor, doctor);
        idleUntil("the occupation saved", occupation::isFinishing);
        assertEquals("医生", textOf(info, R.id.tv_user_occur));

        // birthday: the year wheel turned twenty years on from 1970
        click(info, R.id.rvBirthday);
        // The wait lets the birthday dialog appear before its window is searched.
        idleFor(500);
        Dialog picker = ShadowDialog.getLatestDialog();
        // findPicker returns the first wheel found depth-first in the dialog, and that wheel is
        // the year.
        PickerView years = findPicker(picker.getWindow().getDecorView());
        // Twenty upward drags from 1970 give 1990. Month and day stay at their first values, so
        // the birthday becomes 1990-01-01, which is 摩羯座.
        turn(years, 20);
        assertEquals("1990", years.getCurrentText());
        clickDialogText("确定");
        idleUntil("the constellation", () -> "摩羯座".equals(textOf(info, R.id.tv_user_constellation)));
        assertEquals("1990-01-01", textOf(info, R.id.tv_user_birthday));
        assertEquals(ageOn("1990-01-01"), prefs().getInt("age"));

        // avatar: picked from the gallery, cropped, uploaded
        click(info, R.id.rvChangeHeader);
        // The same bytes serve as the gallery pick and as the crop output that gets uploaded.
        pickPicture(info, new byte[]{(byte) 0x89, 'P', 'N', 'G', 4, 5, 6});
        // The upload is finished once usericon holds a URL on the local test server.
        idleUntil("the avatar upload", () -> prefs().getString("usericon").startsWith("http://127.0.0.1"));
        assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());

        // The server copy must match each field changed on screen, including the uploaded avatar
        // URL.
        JsonObject stored = call(me, "getUserList?yulin=" + yulin(me)).getAsJsonObject("data");
        assertEquals("小橙子", stored.get("userName").getAsString());
        assertEquals(2, stored.get("gender").getAsInt());
        assertEquals(2, stored.get("emotionStage").getAsInt());
        assertEquals("医生", stored.get("occupation").getAsString());
        assertEquals("1990-01-01", stored.get("birthday").getAsString());
        assertEquals(prefs().getString("usericon"), stored.get("img").getAsString());
    }

    @Test
    public void olderProfileScreensSaveIntroCertificationSignatureAndLabels() throws Exception {
        JsonObject me = newAccount("13900001421", "pass1421", "杭州市");
        logInAs("13900001421", "pass1421");
        // A plain FragmentActivity hosts MyPageFragment. commitNow attaches it at once, so its
        // views can be read immediately.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyPageFragment()).commitNow();
        assertEquals(prefs().getString("username"), textOf(host, R.id.tv_name));
        // Without labels, the one-label row is hidden.
        assertEquals(View.GONE, host.findViewById(R.id.ll_onelabel).getVisibility());
        host.findViewById(R.id.mrlImpression).performClick();
        // Without an impression application, the impression row only shows a toast.
        assertEquals("您还没有申请遇邻印象哦！", ShadowToast.getTextOfLatestToast());
        assertOpens(host, R.id.mrlOccur, ".activity.SelectOccupationActivity");
        assertOpens(host, R.id.mrlShare, ".activity.InviteFriendsActivity");
        assertOpens(host, R.id.mrlAbout, ".activity.AboutTeamActivity");
        assertOpens(host, R.id.mrlSetup, ".activity.SetupActivity");

        click(host, R.id.mrlTop);
        PersonalDataActivity data = startNext(host, PersonalDataActivity.class);
        assertEquals(yulin(me), textOf(data, R.id.tv_Yulin_numble));
        click(data, R.id.mrlIntroduction);
        ChangePersonIntro intro = startNext(data, ChangePersonIntro.class);
        type(intro, R.id.etIntro, "周末爬山，晚上看电影");
        clickShownText(intro, "完成");
        idleUntil("the introduction saved", intro::isFinishing);
        assertEquals("周末爬山，晚上看电影", textOf(data, R.id.tv_introduction));

        // certification: nothing chosen is refused, then both proofs are uploaded and sent
        click(data, R.id.mrlAuthentication);
        CertificationActivity proof = startNext(data, CertificationActivity.class);
        // Pressing done before any picture is chosen is refused.
        clickShownText(proof, "完成");
        assertEquals("您还没有选择图片上传哦~", ShadowToast.getTextOfLatestToast());
        proof.findViewById(R.id.iv_photo_first).performClick();
        pickPicture(proof, new byte[]{(byte) 0x89, 'P', 'N', 'G', 7});
        // After each upload, its label reads 上传成功. The two uploads are stored under different URLs
        // in the preferences.
        idleUntil("the ID card upload", () -> "上传成功".equals(textOf(proof, R.id.tv_idcard)));
        proof.findViewById(R.id.iv_photo_second).performClick();
        pickPicture(proof, new byte[]{(byte) 0x89, 'P', 'N', 'G', 8});
        idleUntil("the job proof upload", () -> "上传成功".equals(textOf(proof, R.id.tv_job)));
        assertTrue(!prefs().getString("idcard").equals(prefs().getString("job")));
        clickShownText(proof, "完成");
        idleUntil("the certification sent", proof::isFinishing);
        assertEquals("审核中", textOf(data, R.id.tv_auth));

        click(host, R.id.mrlSign);
        SetupSignatureActivity sign = startNext(host, SetupSignatureActivity.class);
        type(sign, R.id.et_signature, "今天也要开心");
        clickShownText(sign, "完成");
        idleUntil("the signature saved", sign::isFinishing);
        assertEquals("今天也要开心", textOf(host, R.id.tv_sign));

        // labels: none chosen gets the server's message, a fourth is refused, three are saved
        click(host, R.id.mrlLabel);
        ShowLabelActivity labels = startNext(host, ShowLabelActivity.class);
        // The labels have loaded once the fourth label shows text.
        idleUntil("the labels", () -> !textOf(labels, R.id.label4).isEmpty());
        clickShownText(labels, "完成");
        idleUntil("the refusal", () -> "请至少选择一个标签".equals(ShadowToast.getTextOfLatestToast()));
        // The first three label texts are saved before clicking, so their order can be compared
        // with the server's labelsList.
        String[] chosen = {textOf(labels, R.id.label1), textOf(labels, R.id.label2), textOf(labels, R.id.label3)};
        // Four labels are clicked. The fourth is refused, and the counter stays at 3/3.
        for (int id : new int[]{R.id.label1, R.id.label2, R.id.label3, R.id.label4}) {
            labels.findViewById(id).performClick();
        }
        assertEquals("只能选择三个标签哦！", ShadowToast.getTextOfLatestToast());
        assertEquals("3/3", textOf(labels, R.id.tv_labelcount));
        clickShownText(labels, "完成");
        idleUntil("the labels saved", labels::isFinishing);
        assertEquals(chosen[2], textOf(host, R.id.tv_label3));
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_threelabel).getVisibility());

        JsonObject stored = call(me, "getUserList?yulin=" + yulin(me)).getAsJsonObject("data");
        assertEquals("周末爬山，晚上看电影", stored.get("workDescript").getAsString());
        assertEquals("今天也要开心", stored.get("signature").getAsString());
        // The server keeps the labels in the order in which they were chosen.
        for (int i = 0; i < 3; i++) {
            assertEquals(chosen[i], stored.getAsJsonArray("labelsList").get(i).getAsJsonObject().get("labelName").getAsString());
        }
        JsonObject certification = call(me, "getCertification").getAsJsonObject("data");
        assertEquals(prefs().getString("idcard"), certification.get("realNameUrl").getAsString());
        assertEquals(prefs().getString("job"), certification.get("jobUrl").getAsString());
    }

    @Test
    public void certificationWithOnlyTheJobProofIsSent() throws Exception {
        JsonObject me = newAccount("13900001422", "pass1422", "杭州市");
        logInAs("13900001422", "pass1422");
        CertificationActivity proof = start(CertificationActivity.class);
        // The second photo slot is the job proof; the ID card slot stays empty.
        proof.findViewById(R.id.iv_photo_second).performClick();
        // the photo is taken with the camera, which answers with no data URI
        idleFor(300);
        clickDialogText("拍照");
        Intent camera = shadowOf(proof).getNextStartedActivityForResult().intent;
        // The camera intent names its output URI. The camera result carries no data, so the crop
        // has to start from that URI, and the next line checks this.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(proof).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(proof).getNextStartedActivityForResult().intent;
        assertEquals(photo, crop.getData());
        // The crop's output file is written before its result is delivered, so the upload finds a
        // file there.
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                new byte[]{(byte) 0x89, 'P', 'N', 'G', 9});
        shadowOf(proof).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idleUntil("the job proof upload", () -> "上传成功".equals(textOf(proof, R.id.tv_job)));
        clickShownText(proof, "完成");
        idleUntil("the certification sent", proof::isFinishing);
        assertEquals(prefs().getString("job"), call(me, "getCertification").getAsJsonObject("data").get("jobUrl").getAsString());
    }

    @Test
    public void settingsInviteSharesMyLinkAndLogoutClearsEverythingBackToLogin() throws Exception {
        JsonObject me = newAccount("13900001431", "pass1431", "杭州市");
        JsonObject friend = newAccount("13900001432", "pass1432", "杭州市");
        // Only the logged-in account follows the other one. After the sync, exactly one
        // AttentionMessage row is expected.
        call(me, "getAddFriend?friend=" + yulin(friend));
        logInAs("13900001431", "pass1431");
        start(HomeMainActivity.class);
        // The wait lasts until both the chat connection and the friend sync are done, so logout
        // has something to undo.
        idleUntil("the IM log-in and the friend sync", () -> EMChatManager.getInstance().isConnected()
                && DatabaseStore.getInstance().from("AttentionMessage").count() == 1);

        UserSettingActivity settings = start(UserSettingActivity.class);
        assertOpens(settings, R.id.rvPwd, ".activity.SetPasswordActivity");
        assertOpens(settings, R.id.rvAboutUs, ".activity.AboutTeamActivity");
        click(settings, R.id.rvInvite);
        InviteFriendsActivity invite = startNext(settings, InviteFriendsActivity.class);
        clickShownText(invite, "分享");
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The invite link joins the server endpoint, the user's yulin and yl=1. The share text is
        // a fixed sentence followed by this link.
        String link = server.endpoint() + "yulin.apk?from=" + yulin(me) + "&yl=1";
        assertEquals("邀请好友一起玩Dalreza。" + link, share.getShareContent());
        assertEquals(link, share.getShareMedia(QQShareContent.class).getTargetUrl());
        // No app can receive the share in this environment, so a toast says so.
        assertEquals("没有可以分享的应用", ShadowToast.getTextOfLatestToast());

        click(settings, R.id.rvQuit);
        idleFor(400);
        // Cancelling the quit dialog keeps the login token.
        clickDialogText("取消");
        assertTrue(prefs().getString("token").length() > 0);
        click(settings, R.id.rvQuit);
        idleFor(400);
        // Confirming clears the token, the name and the label list, resets sex to -1, empties the
        // AttentionMessage table and ends the chat connection.
        clickDialogText("确定");
        startNext(settings, AgainLoginPageActivity.class);
        assertEquals("", prefs().getString("token"));
        assertEquals("", prefs().getString("username"));
        assertEquals(-1, prefs().getInt("sex"));
        assertEquals(0, prefs().getListString("label").size());
        assertEquals(0, DatabaseStore.getInstance().from("AttentionMessage").count());
        idleUntil("the IM log-out", () -> !EMChatManager.getInstance().isConnected());
    }

    @Test
    public void oldSettingsPrivacySwitchesNotificationChoicesAndLogout() throws Exception {
        newAccount("13900001441", "pass1441", "杭州市");
        logInAs("13900001441", "pass1441");
        SetupActivity setup = start(SetupActivity.class);
        assertOpens(setup, R.id.mrlPwd, ".activity.SetPasswordActivity");
        click(setup, R.id.mrlFunction);
        SetupPrivacyActivity privacy = startNext(setup, SetupPrivacyActivity.class);
        View first = privacy.findViewById(R.id.sb_first);
        View second = privacy.findViewById(R.id.sb_second);
        // Both switches start in the same colour. Toggling the first changes only its colour, and
        // toggling it again restores the colour.
        int opened = shown(second);
        assertEquals(opened, shown(first));
        first.performClick();
        assertTrue(shown(first) != opened);
        assertEquals(opened, shown(second));
        first.performClick();
        assertEquals(opened, shown(first));

        // the notification screen, from its manifest entry
        NewInformActivity inform = start(NewInformActivity.class);
        inform.findViewById(R.id.iv_one_transmit).performClick();
        // The icon is checked by the resource its background was created from: on after the first
        // click, off after the second.
        assertEquals(R.mipmap.on, shadowOf(inform.findViewById(R.id.iv_one_transmit).getBackground()).getCreatedFromResId());
        inform.findViewById(R.id.iv_one_transmit).performClick();
        assertEquals(R.mipmap.off, shadowOf(inform.findViewById(R.id.iv_one_transmit).getBackground()).getCreatedFromResId());
        assertOpens(inform, R.id.rl_comment_inform, ".activity.SetupCommentActivity");
        assertOpens(inform, R.id.rl_praise_inform, ".activity.SetupPraiseActivity");
        assertOpens(inform, R.id.rl_reply_inform, ".activity.SetupReplyActivity");
        assertOpens(inform, R.id.rl_chat_inform, ".activity.SetupChatActivity");
        // On each of the four choice screens, rl_myfriend shows only the second mark and rl_refuse
        // shows only the third.
        for (Class<? extends Activity> screen : Arrays.asList(SetupCommentActivity.class, SetupPraiseActivity.class,
                SetupReplyActivity.class, SetupChatActivity.class)) {
            Activity choice = start(screen);
            choice.findViewById(R.id.rl_myfriend).performClick();
            assertEquals(screen.getSimpleName(), "010", marks(choice));
            choice.findViewById(R.id.rl_refuse).performClick();
            assertEquals(screen.getSimpleName(), "001", marks(choice));
        }

        setup.findViewById(R.id.mrlQuit).performClick();
        // The wait lets the quit dialog appear before its button is clicked.
        idleFor(800);
        clickDialogText("确定");
        startNext(setup, AgainLoginPageActivity.class);
        assertEquals("", prefs().getString("token"));
        assertEquals(0, prefs().getListString("label").size());
    }

    @Test
    public void notificationsRowOfTheSettingsOpensTheNotificationSettings() throws Exception {
        // No login is needed to follow the notifications row to its screen.
        UserSettingActivity settings = start(UserSettingActivity.class);
        click(settings, R.id.rvNewInfo);
        NewInformActivity inform = startNext(settings, NewInformActivity.class);
        assertOpens(inform, R.id.rl_chat_inform, ".activity.SetupChatActivity");
    }

    @Test
    public void aboutReplaysIntroShowsAgreementAndDownloadsTheNewRelease() throws Exception {
        // the version check at start: the server's release is the one installed, the start goes on to login
        final StartActivity first = start(StartActivity.class);
        // The start screen opens its next screen once the version check is done; drain then clears
        // that intent.
        idleUntil("the login screen", () -> shadowOf(first).peekNextStartedActivity() != null);
        drain(first);
        AboutTeamActivity about = start(AboutTeamActivity.class);
        // With the installed release, the new-version hint is hidden and the update row only
        // reports that this is the latest version.
        assertEquals("1.0", textOf(about, R.id.tv_app_version));
        assertEquals(View.GONE, about.findViewById(R.id.iv_hint).getVisibility());
        about.findViewById(R.id.mrlUpdate).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // The server now offers release 2. The finally block sets it back to release 1, so later
        // tests see the installed version.
        server.release(2, "2.0");
        try {
            final StartActivity outdated = start(StartActivity.class);
            idleUntil("the new release", () -> "你有新版本可更新，请及时更新".equals(ShadowToast.getTextOfLatestToast()));
            // after the notice the start goes on, as with the installed release
            idleUntil("the login screen", () -> shadowOf(outdated).peekNextStartedActivity() != null);
            drain(outdated);
            about = start(AboutTeamActivity.class);
            assertEquals(View.VISIBLE, about.findViewById(R.id.iv_hint).getVisibility());
            drain(about);
            about.findViewById(R.id.mrlUpdate).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            final Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            idleUntil("the download", () -> !progress.isShowing());
            // the archive the server sends is not signed like this app: it is deleted, no installer opens
            assertNull(nextScreen(about));
            assertTrue(!new File(Environment.getExternalStorageDirectory(), "yulin_1.0.apk").exists());
        } finally {
            server.release(1, "1.0");
        }

        // The agreement row starts an intent with fromAbout set. A WebViewActivity built from that
        // intent shows 用户协议 and loads the user agreement page from the server.
        about.findViewById(R.id.ll_agreement).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertTrue(agreement.getBooleanExtra("fromAbout", false));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, agreement).setup().get();
        assertEquals("用户协议", textOf(page, R.id.tv_title));
        assertEquals(server.endpoint() + "agreementPage?type=user",
                shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());

        // The welcome row finishes the about screen and replays the four-page intro.
        about.findViewById(R.id.mrlWelcome).performClick();
        assertTrue(about.isFinishing());
        WelcomeActivity intro = startNext(about, WelcomeActivity.class);
        ViewPager pager = (ViewPager) intro.findViewById(R.id.vp);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        idleFor(100);
        // Which pager child holds the last page is not assumed. Every child with a click listener
        // is clicked, and the intro then returns to the about screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(".activity.AboutTeamActivity", nextScreen(intro));
    }

    @Test
    public void feedbackIsSentWithItsTypeAndAnEmptyTextIsRefused() throws Exception {
        newAccount("13900001451", "pass1451", "杭州市");
        logInAs("13900001451", "pass1451");
        SuggestionAndFeedbackActivity feedback = start(SuggestionAndFeedbackActivity.class);
        // An empty text is refused, and then an empty contact is refused. Only after rl_surface is
        // chosen and a contact is typed does the form go through.
        click(feedback, R.id.rl_submit);
        assertEquals("您还未填写任何建议和意见哦！", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_content, "希望能按城市筛选活动");
        click(feedback, R.id.rl_submit);
        assertEquals("手机号/QQ号/微信号,不可为空哦！", ShadowToast.getTextOfLatestToast());
        click(feedback, R.id.rl_surface);
        type(feedback, R.id.et_message, "wx_orange");
        click(feedback, R.id.rl_submit);
        idleUntil("the feedback sent", feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonArray all = server.feedback();
        // The last entry in the server's feedback list is the one just sent. The contact is stored
        // in its phone field.
        JsonObject sent = all.get(all.size() - 1).getAsJsonObject();
        assertEquals(3, sent.get("typeId").getAsInt());
        assertEquals("希望能按城市筛选活动", sent.get("content").getAsString());
        assertEquals("wx_orange", sent.get("phone").getAsString());
        assertEquals(prefs().getString("username"), sent.get("userName").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in on the login screen and waits until it opens the next screen. */
    private static void logInAs(String phone, String password) throws Exception {
        // logIn returns the login screen. The helper waits until that screen starts its next
        // screen, then drains the intent so later checks begin empty.
        final LoginPageActivity login = logIn(phone, password);
        idleUntil("the screen after login", () -> shadowOf(login).peekNextStartedActivity() != null);
        drain(login);
    }

    private static void assertOpens(Activity activity, int id, String screen) throws Exception {
        // This overload searches the whole window for the id.
        assertOpens(activity, activity.getWindow().getDecorView(), id, screen);
    }

    /** Clicking the view with id inside view opens the screen. */
    private static void assertOpens(Activity activity, View view, int id, String screen) throws Exception {
        // The drain comes first so that nextScreen reports only the screen opened by this click.
        // isShown requires the view to be visible before it is clicked.
        drain(activity);
        assertTrue(view.findViewById(id).isShown());
        view.findViewById(id).performClick();
        idleFor(500);
        assertEquals(screen, nextScreen(activity));
    }

    /** Answers the photo sheet: picked from the gallery, cropped into the screen's file, which it then uploads. */
    private static void pickPicture(Activity screen, byte[] picture) throws Exception {
        // The wait lets the photo sheet appear. The gallery answers with a temporary file, and the
        // same bytes are then written to the crop's output path before the crop result is
        // delivered.
        idleFor(300);
        clickDialogText("从相册选择");
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), picture);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), picture);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** Which of the three marks of a choice screen show, as "100", "010" or "001". */
    private static String marks(Activity choice) {
        // One character per mark, in order. For example, if only the second mark is visible the
        // result is "010".
        String shown = "";
        for (int id : new int[]{R.id.iv_here_one, R.id.iv_here_second, R.id.iv_here_three}) {
            shown += choice.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return shown;
    }

    /** The colour the switch shows. */
    private static int shown(View view) {
        // The switch draws itself into a bare Canvas. The colour is read from the paint of the
        // last rounded rectangle that the canvas shadow recorded.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return shadowOf(canvas).getLastDrawnRoundRect().paint.getColor();
    }

    /**
     * Depth-first search that returns the first PickerView found, or null if there is none.
     */
    private static PickerView findPicker(View view) {
        if (view instanceof PickerView) {
            return (PickerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PickerView found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags the wheel upwards one row at a time, rows times. */
    private static void turn(PickerView wheel, int rows) {
        // Each pass drags up by a fifth of the wheel's height from its centre, with all events
        // stamped at the same time. For example, rows = 20 moves the year from 1970 to 1990.
        float row = wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < rows; i++) {
            float y = wheel.getHeight() / 2f;
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y - row, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y - row, 0));
        }
    }

    /** The list row showing text. */
    private static int positionOf(ListView list, String text) {
        // Each row view is built from the adapter and searched for a view showing the text. If no
        // row matches, an AssertionError is thrown.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (viewWithText(adapter.getView(i, null, list), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Full years from the birthday to today. */
    private static int ageOn(String birthday) {
        // Calendar.MONTH counts from 0, hence the +1. For example, a birthday of 1990-08-01 gives
        // one year less on any day in July than on 1 August.
        String[] d = birthday.split("-");
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(d[0]);
        int month = now.get(Calendar.MONTH) + 1;
        if (month < Integer.parseInt(d[1]) || (month == Integer.parseInt(d[1]) && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(d[2]))) {
            age--;
        }
        return age;
    }

    private static String yulin(JsonObject account) {
        // The yulin id sits under the account JSON's data object.
        return account.getAsJsonObject("data").get("yulin").getAsString();
    }

    /** A server call made as the account's user. */
    private static JsonObject call(JsonObject account, String call) throws Exception {
        // The token is added with & when the call already has a query, and with ? otherwise. For
        // example, getCertification becomes getCertification?token= followed by the token.
        return serverJson(call + (call.contains("?") ? "&" : "?") + "token=" + account.get("message").getAsString());
    }
}
