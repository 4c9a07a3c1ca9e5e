/*
 * Drives the logged-in home screen against the local backend. home() logs a phone number in
 * through the login flow and starts HomeMainActivity. server() sends HTTP requests the way another
 * client would, so posts and replies exist before the screen reads them. Tests wait through
 * AppTestBase's idleFor and idleUntil instead of asserting right after an action. Results are
 * checked through Robolectric shadows for toasts, dialogs, started activities and activity
 * results, and through DatabaseStore and SharedPreferencesManager for what the app stored; every
 * login here uses the password 123456, hashed by MD5Util before it is sent.
 */
package com.dalreza.client.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreza.client.AppTestBase;
import com.dalreza.client.R;
import com.dalreza.client.activity.HomeMainActivity;
import com.dalreza.client.activity.MyMessageActivity;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.fragment.ForumMessageFragment;
import com.dalreza.client.fragment.ForumPageFragment;
import com.dalreza.client.fragment.MainpageFragment;
import com.dalreza.client.fragment.MessageFragment;
import com.dalreza.client.fragment.MyPageViewFragment;
import com.dalreza.client.im.listener.ConnectionListener;
import com.dalreza.client.model.ForumMsgPush;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.utils.MD5Util;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen after log-in: its three tabs, the IM connection, the friend sync, double back, the account taken
 * over elsewhere, pull to refresh on the home page, the messages screen and the avatar change from the crop result.
 */
public class HomeJobsTest extends AppTestBase {

    /** Logs in on the login screen, which opens the home screen; starts that screen. */
    static HomeMainActivity home(String phone) throws Exception {
        // Ends any IM session left over from an earlier test before the next log-in.
        EMChatManager.getInstance().logout(null);
        logInToHome(phone, "123456");
        return start(HomeMainActivity.class);
    }

    private static void tab(HomeMainActivity home, int id) throws Exception {
        // The 100 ms idle lets the tab switch settle before shownTab inspects the fragments.
        click(home, id);
        idleFor(100);
    }

    /** The tab fragment shown in the home screen's container. */
    private static Fragment shownTab(HomeMainActivity home) {
        // Only visible fragments in fl_container count; getFragments may hold null entries, hence
        // the null check. A second visible one fails the assert, so a switch that shows a tab
        // without hiding the old one is caught. The result is null when none is shown.
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.fl_container && f.isVisible()) {
                assertNull("one tab shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    /** A call to the backend as another client would make it (test input); answers its JSON. */
    static JsonObject server(String path) throws Exception {
        // The path must carry its own query string, already URL-encoded; the whole body is read,
        // decoded as UTF-8 and parsed, and a body that is not a JSON object throws.
        try (InputStream in = new URL(server.endpoint() + path).openStream()) {
            return new JsonParser().parse(new String(read(in), "UTF-8")).getAsJsonObject();
        }
    }

    static String tokenOf(String phone) throws Exception {
        // The token is the login answer's message field; ts and sign are fixed values sent with
        // every login here.
        return server("login?phone=" + phone + "&password=" + MD5Util.MD5("123456") + "&ts=1&sign=x")
                .get("message").getAsString();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Test
    public void tabsSwitchImConnectsAndFriendsAreSynced() throws Exception {
        final HomeMainActivity home = home("13800000001");
        assertTrue(shownTab(home) instanceof MainpageFragment);
        tab(home, R.id.rv_second_tab);
        assertTrue(shownTab(home) instanceof ForumPageFragment);
        tab(home, R.id.rv_third_tab);
        assertTrue(shownTab(home) instanceof MyPageViewFragment);
        // Returning to the first tab checks that the home fragment shows again after the other
        // tabs, not only at start.
        tab(home, R.id.rv_first_tab);
        assertTrue(shownTab(home) instanceof MainpageFragment);

        idleUntil("the IM log-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EMChatManager.getInstance().isConnected();
            }
        });
        // user 1 follows users 2 and 3: both are written to AttentionMessage, with the initial of their name's pinyin
        idleUntil("the friends in AttentionMessage", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Waits for exactly two rows, one for each followed user.
                return DatabaseStore.getInstance().from("AttentionMessage").findAll(AttentionMessage.class).size() == 2;
            }
        });
        // Ascending order on userName compares characters by code, not by pinyin: 周 (U+5468) comes
        // before 陈 (U+9648), so the Z entry comes first.
        List<AttentionMessage> friends = DatabaseStore.getInstance().from("AttentionMessage").order("userName", true)
                .findAll(AttentionMessage.class);
        assertEquals("周末小助手", friends.get(0).getUserName());
        assertEquals("Z", friends.get(0).getSortLetters());
        assertEquals("陈阳", friends.get(1).getUserName());
        assertEquals("C", friends.get(1).getSortLetters());
        // isAttention 1 marks a followed user.
        assertEquals(1, friends.get(1).getIsAttention());
    }

    @Test
    public void doubleBackLeavesAndAnAccountTakenElsewhereIsTold() throws Exception {
        HomeMainActivity home = home("13800000002");
        // one back press only tells how to leave; a second one within 800 ms leaves
        int toasts = ShadowToast.shownToastCount();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Read between the two presses but asserted only after the second, so the second press
        // still comes within the 800 ms window.
        boolean leftOnFirst = shadowOf(home).isTaskMovedToBack();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(leftOnFirst);
        // Exactly one toast over both presses: the first press shows it, and the second leaves
        // without showing another.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("再按一次退出程序...", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(home).isTaskMovedToBack());

        // the IM connection reports the account logged in on another device (-1014)
        new ConnectionListener(home).onDisconnected(-1014);
        // Gives the posted toast 100 ms to show before its text is read.
        idleFor(100);
        assertEquals("帐号在其他设备登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesOpenConversationsAndForumReplies() throws Exception {
        // users 2 and 4 reply to user 1's post "今天的西湖"
        JsonObject post = null;
        // Finds user 1's post by its title among the cards the backend lists for that user's yulin
        // value.
        for (JsonElement p : server("getMyCard?yulin=" + yulinOf("13800000001") + "&page=1&pageSize=10").getAsJsonArray("data")) {
            if (p.getAsJsonObject().get("title").getAsString().equals("今天的西湖")) post = p.getAsJsonObject();
        }
        // Chinese content is URL-encoded for the query string; each reply is sent with the
        // replying user's own token, fetched by a fresh login.
        server("publishLandReply?token=" + tokenOf("13800000002") + "&id=" + post.get("id").getAsInt()
                + "&content=" + URLEncoder.encode("好看", "UTF-8"));
        server("publishLandReply?token=" + tokenOf("13800000004") + "&id=" + post.get("id").getAsInt()
                + "&content=" + URLEncoder.encode("想去", "UTF-8"));

        HomeMainActivity home = home("13800000001");
        viewWithText(home.getWindow().getDecorView(), "消息").performClick();
        // Robolectric records the started activity instead of running it, so the test starts it
        // itself with the recorded intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), next.getComponent().getClassName());

        MyMessageActivity messages = start(MyMessageActivity.class, next);
        TabLayout tabs = (TabLayout) messages.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("会话", tabs.getTabAt(0).getText().toString());
        assertEquals("回复", tabs.getTabAt(1).getText().toString());
        Fragment first = messages.getSupportFragmentManager().getFragments().get(0);
        assertTrue(first instanceof MessageFragment);

        tabs.getTabAt(1).select();
        // Gives the reply tab time to create its fragment before the search below.
        idleFor(200);
        ForumMessageFragment replies = null;
        for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumMessageFragment) replies = (ForumMessageFragment) f;
        }
        final ListView list = (ListView) replies.getView().findViewById(R.id.plv_news);
        idleUntil("the two replies", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter's count includes the list's footer views, so they are subtracted; 2
                // means both replies are in.
                return list.getAdapter().getCount() - list.getFooterViewsCount() == 2;
            }
        });
        // newest first
        assertEquals("苏苏", ((ForumMsgPush) list.getAdapter().getItem(0)).getFromUserName());
        // User 2's reply was sent before user 4's, so 陈阳 comes second.
        assertEquals("陈阳", ((ForumMsgPush) list.getAdapter().getItem(1)).getFromUserName());
    }

    @Test
    public void pullToRefreshReloadsTheCards() throws Exception {
        HomeMainActivity home = home("13800000002");
        View forum = home.findViewById(R.id.ll_show_forum);
        final ViewPager pages = (ViewPager) forum.findViewById(R.id.vp_home_forum);
        idleUntil("the posts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty first title means the cards have loaded.
                return !((TextView) pages.findViewById(R.id.tv_first_title)).getText().toString().isEmpty();
            }
        });
        // Two pages before the new post is written.
        assertEquals(2, pages.getAdapter().getCount());

        // another user writes a post for everyone, then user 2 pulls the home page down
        server("publishForum?token=" + tokenOf("13800000004") + "&forumType=4&title="
                + URLEncoder.encode("新的帖子", "UTF-8") + "&content=" + URLEncoder.encode("刚写的", "UTF-8"));
        View refresh = home.findViewById(R.id.bga_refreshlayout);
        // Every event uses the same t as both down time and event time.
        long t = android.os.SystemClock.uptimeMillis();
        // DOWN at y 100, then 14 moves in 60-pixel steps from 120 to 900, then UP at 900: an
        // 800-pixel drag downwards.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 900; y += 60) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));

        idleUntil("the reloaded posts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) pages.findViewById(R.id.tv_first_title)).getText().toString().equals("新的帖子");
            }
        });
        // After the reload, 今天听到的冷笑话 sits in the second slot, behind the new post.
        assertEquals("今天听到的冷笑话", ((TextView) pages.findViewById(R.id.tv_second_title)).getText().toString());
    }

    private static String yulinOf(String phone) throws Exception {
        // yulin comes from the login answer's data object.
        return server("login?phone=" + phone + "&password=" + MD5Util.MD5("123456") + "&ts=1&sign=x")
                .getAsJsonObject("data").get("yulin").getAsString();
    }

    @Test
    public void avatarFromTheCropResultIsUploadedStoredAndShown() throws Exception {
        HomeMainActivity home = home("13800000004");
        // Kept to compare against after each crop result.
        final String before = SharedPreferencesManager.getInstance().getString("usericon");
        tab(home, R.id.rv_third_tab);

        // a crop cancelled by the user uploads nothing
        pickAndCrop(home, null);
        // Nothing is expected to change, so a fixed wait is used instead of a condition.
        idleFor(500);
        assertEquals(before, SharedPreferencesManager.getInstance().getString("usericon"));

        // The same bytes are written as the crop output and later compared with what the avatar
        // URL serves.
        final byte[] cropped = png();
        pickAndCrop(home, cropped);
        idleUntil("the new avatar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SharedPreferencesManager.getInstance().getString("usericon").equals(before);
            }
        });
        String url = SharedPreferencesManager.getInstance().getString("usericon");
        // Both the usericon and header preferences end up with the same URL.
        assertEquals(url, SharedPreferencesManager.getInstance().getString("header"));
        assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
        try (InputStream in = new URL(url).openStream()) {
            // Downloading the stored URL returns exactly the cropped bytes, so they were uploaded
            // unchanged.
            assertArrayEquals(cropped, read(in));
        }
        // the server keeps it as the user's image
        assertEquals(url, server("login?phone=13800000004&password=" + MD5Util.MD5("123456") + "&ts=1&sign=x")
                .getAsJsonObject("data").get("img").getAsString());
    }

    /** Taps the avatar on the mine tab, picks an image from the gallery and answers the crop (null: cancelled). */
    private static void pickAndCrop(HomeMainActivity home, byte[] cropped) throws Exception {
        // Tapping the avatar opens a sheet dialog, found as the latest dialog.
        click(home, R.id.iv_header);
        Dialog sheet = ShadowDialog.getLatestDialog();
        viewWithText(sheet.getWindow().getDecorView(), "从相册选择").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image is a real PNG file in the cache directory, returned as a file Uri in
        // the result's data.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(png());
        }
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        // The crop request must carry the picked file's Uri as its data.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        if (cropped == null) {
            // A cancelled crop returns null data, and the method returns before any output file is
            // written.
            shadowOf(home).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        // The test writes the image to the Uri the app passed as "output" and answers OK with an
        // empty Intent, so the app has to read the cropped image from that file rather than from
        // the result's data.
        Uri output = crop.intent.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(cropped);
        }
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static byte[] png() {
        // An 8×8 bitmap filled with a single colour, compressed to PNG, gives a small valid image
        // file.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
