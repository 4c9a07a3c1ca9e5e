/*
 * Drives the app's chat screens end to end under Robolectric, against a local backend reached over
 * HTTP and an IM server reached through ChatManager and the EMChatManager/EMGroupManager
 * singletons. Each test registers fresh users by phone, follows friends, logs the app's account in
 * through the login and home screens, and then has other accounts send messages by briefly taking
 * over the single IM session. Users travel as five-element arrays: phone, token, yulin, hxKey and
 * userName, in that order, and the indexes 1 to 4 are used throughout. Assertions read the
 * rendered list rows, dialogs, toasts, notifications, the local DatabaseStore tables and the group
 * state on the IM server.
 */
package com.dalreza.client.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreza.client.AppTestBase;
import com.dalreza.client.R;
import com.dalreza.client.activity.AddFriendsToGroupChatActivity;
import com.dalreza.client.activity.AttentionFriendActivity;
import com.dalreza.client.activity.GroupChatNameActivity;
import com.dalreza.client.activity.GroupListActivity;
import com.dalreza.client.activity.GroupSetupActivity;
import com.dalreza.client.activity.ChatActivity;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.HomeMainActivity;
import com.dalreza.client.activity.MyMessageActivity;
import com.dalreza.client.activity.NotAttentionActivity;
import com.dalreza.client.activity.SetupInformationActivity;
import com.dalreza.client.activity.SystemMessageActivity;
import com.dalreza.client.activity.WelcomeActivity;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.GroupChangeEvent;
import com.dalreza.client.eventbus.event.MessageEvent;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.im.callback.BaseChatCallBack;
import com.dalreza.client.im.callback.BaseLoginCallBack;
import com.dalreza.client.im.callback.LoginCallBack;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.model.table.Message;
import com.dalreza.client.receiver.MessageBroadcastReceiver;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat: the conversation list (MessageFragment, the not-followed list, system messages), one-to-one chat (text,
 * emoji, image, a reply from the other account with its notification, voice playback, the contact's chat
 * settings) and group chat (create, members, rename, dissolve). The other account talks through the IM stand-in:
 * the test logs it in, sends, and logs the app's account back in the way the home screen does.
 */
public class ChatJobsTest extends AppTestBase {

    /** IM accounts outlive one class's backend: this class's new users get ids past other classes' new users. */
    @BeforeClass
    public static void skipIdsOfOtherClasses() throws Exception {
        // The login codes chat-0 to chat-99 are all distinct, so each of the 100 calls is a
        // separate WXLogin request, made once before any test of the class runs.
        for (int i = 0; i < 100; i++) {
            call("WXLogin?code=chat-" + i);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String call(String method) throws Exception {
        // GET on the backend endpoint with the method name and query appended; the
        // try-with-resources closes the stream even if reading fails.
        try (InputStream in = new URL(server.endpoint() + method).openStream()) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // response body as one string; an empty body makes next() throw instead of returning
            // "".
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A new user registered by phone: {phone, token, yulin, hxKey, userName}. */
    private static String[] newUser(String phone) throws Exception {
        // Registration is two calls: register starts it for the phone, and registerConfirm
        // completes it with the fixed password 123456 and a URL-encoded city.
        call("register?phone=" + phone);
        // The confirm response carries the token in its top-level "message" field and the user's
        // yulin, hxKey and userName inside "data"; these fill indexes 1 to 4 of the returned
        // array.
        JsonObject o = JsonParser.parseString(call("registerConfirm?phone=" + phone + "&password=123456&city="
                + URLEncoder.encode("杭州市", "UTF-8"))).getAsJsonObject();
        JsonObject d = o.getAsJsonObject("data");
        return new String[]{phone, o.get("message").getAsString(), d.get("yulin").getAsString(),
                d.get("hxKey").getAsString(), d.get("userName").getAsString()};
    }

    private static void follow(String[] me, String[] friend) throws Exception {
        // The friend is named by yulin (index 2) and the caller by token (index 1); success is
        // judged by the raw substring "code":1 in the JSON, not by parsing it.
        assertTrue(call("getAddFriend?friend=" + friend[2] + "&token=" + me[1]).contains("\"code\":1"));
    }

    /** Gives the user a head image (the notification shows the sender's picture). */
    private static void avatar(String[] user) throws Exception {
        // A blank 60 by 60 ARGB bitmap compressed to PNG in memory supplies the image bytes; its
        // content does not matter, only that it is a valid PNG.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpURLConnection c = (HttpURLConnection) new URL(server.endpoint() + "changeHeadImage").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("token", user[1]);
        // The boundary declared here, chatb, must match the --chatb separators written below, or
        // the server cannot split the form part out.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=chatb");
        try (OutputStream out = c.getOutputStream()) {
            // One form part named file with filename head.png, followed by the closing boundary
            // with its trailing "--"; the token travels as a request header, not as a form field.
            out.write(("--chatb\r\nContent-Disposition: form-data; name=\"file\"; filename=\"head.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
            out.write(png.toByteArray());
            out.write("\r\n--chatb--\r\n".getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Logs in on the login screen, opens the home screen and waits for the IM log-in and the following list. */
    private static HomeMainActivity home(String[] user, final int following) throws Exception {
        // IM logout comes first because only one account is connected at a time, and a previous
        // test or helper may have left another account logged in.
        EMChatManager.getInstance().logout(null);
        final Activity login = logIn(user[0], "123456");
        idleUntil("the home screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        // The login screen must hand over to the home screen; the assertion fails if it starts any
        // other activity.
        assertEquals(".activity.HomeMainActivity", nextScreen(login));
        HomeMainActivity home = start(HomeMainActivity.class);
        idleUntil("the IM log-in and the following list", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both conditions must hold together: the IM session is connected, and the count
                // of stored AttentionMessage rows with isAttention 1 equals following exactly, so
                // a test expecting 2 waits until both follows are stored.
                return EMChatManager.getInstance().isConnected() && DatabaseStore.getInstance()
                        .from("AttentionMessage").where("isAttention", 1).count() == following;
            }
        });
        return home;
    }

    /** Opens the conversation list from the home screen's message entry and waits for its rows. */
    private static MyMessageActivity conversations(HomeMainActivity home, final int rows) throws Exception {
        // gotoMessage is called directly with a null View, which works only while the method
        // ignores its argument.
        home.gotoMessage(null);
        assertEquals(".activity.MyMessageActivity", nextScreen(home));
        MyMessageActivity screen = start(MyMessageActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.lv_message);
        idleUntil(rows + " conversation rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes the list's header row, so a list with two
                // conversations reaches 3 and one with a single chat or group reaches 2.
                return list.getAdapter().getCount() == rows;
            }
        });
        return screen;
    }

    /** Logs the account in on the IM stand-in, as its own device would (one account at a time is logged in). */
    private static void imLogIn(String[] user) throws Exception {
        final CountDownLatch in = new CountDownLatch(1);
        // The hxKey serves as both the IM user name and the password. Logging this account in
        // takes the single IM session away from whichever account held it.
        EMChatManager.getInstance().login(user[3], user[3], new BaseLoginCallBack() {
            @Override
            public void onSuccess() {
                in.countDown();
            }
        });
        // Only onSuccess counts the latch down, so a failed login surfaces here as a false await
        // after 5 seconds rather than as an error message.
        assertTrue(in.await(5, TimeUnit.SECONDS));
    }

    /** While the app's account is away, the other account sends; then the app logs back in as the home screen does. */
    private static void whileAway(String[] me, String[] other, Runnable sends) throws Exception {
        // The other account takes over the session; sends must run after this, since they go out
        // as whichever account is connected.
        imLogIn(other);
        sends.run();
        // Re-login goes through ChatManager with a plain LoginCallBack, the same path the home
        // screen uses, so messages waiting for this account are delivered and stored the way the
        // app stores them. The call does not wait; callers await their own latches or idle
        // afterwards.
        ChatManager.login(me[3], me[3], new LoginCallBack());
    }

    /**
     * Counts one successful send. Errors are ignored, so a refused send leaves the latch high and
     * the caller's await times out and fails the assertion.
     */
    private static BaseChatCallBack counting(final CountDownLatch sent) {
        return new BaseChatCallBack() {
            @Override
            public void onSuccess() {
                sent.countDown();
            }
        };
    }

    private static List<Message> stored(String column, String value) throws Exception {
        // Messages matching one column value, ordered on time; the tests read index 0 as the
        // earlier message, for example the text sent before the image.
        return DatabaseStore.getInstance().from("Message").where(column, value).order("time", true).find(Message.class);
    }

    private static LastMessage last(String hxKey) throws Exception {
        // Returns null when the conversation has no LastMessage row, which is how the tests check
        // that a conversation was deleted.
        return DatabaseStore.getInstance().from("LastMessage").where("hxKey", hxKey).findFirst(LastMessage.class);
    }

    /** The texts of the given view id in the list's rows (after a layout pass). */
    private static List<String> rowTexts(AbsListView list, int id) {
        // A ListView or GridView makes child views only during layout, so without this pass
        // getChildCount could be zero or stale.
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Hidden views are skipped, so an unread badge that is hidden for zero unread gives no
            // entry; for example, a list whose only chat has no unread yields "[]".
            if (v != null && v.getVisibility() == View.VISIBLE) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    private static void layOut(View view) {
        // The fixed 480 by 4000 size is tall enough for every row these tests create to get a
        // child view, so child indexes cover the whole list.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    private static View row(AbsListView list, int id, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Returns the first row whose view with this id shows exactly the given text; unlike
            // rowTexts, visibility is not checked here.
            if (v != null && text.equals(((TextView) v).getText().toString())) return list.getChildAt(i);
        }
        // The failure message lists the visible texts of the same id, so a mismatch shows what the
        // list actually held.
        throw new AssertionError("no row " + text + " in " + rowTexts(list, id));
    }

    private static void clickRow(AbsListView list, int id, String text) {
        View row = row(list, id, text);
        // getPositionForView gives the adapter position, which counts the header rows, so the item
        // click listener gets the same position a real tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static View withText(View root, String text) {
        // Depth-first search over the view tree; the first TextView whose whole text equals the
        // string wins, and null means no match anywhere below root.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing the text in the dialog shown last. */
    private static void clickInDialog(String text) {
        // Only the most recently shown dialog is searched, so a test must click within it before
        // any other dialog appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        View view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("the dialog shows " + text, view);
        view.performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Swipes the row to the left and taps the menu item it uncovers. */
    private static void swipeAndTap(ListView list, View row, String item) throws Exception {
        // Touches go along the row's vertical middle, measured in list coordinates, since the
        // events are dispatched to the list rather than the row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = System.currentTimeMillis();
        // The finger goes down near the right edge at x 460 of the 480 wide layout and moves left
        // to 300, then to 100, 50 ms apart, so the list sees a leftward drag of 360 pixels before
        // the up event.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 460, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y, 0));
        // The wait gives the uncovering animation time to finish before the menu item is looked up
        // inside the row.
        idleFor(300);
        View menuItem = withText(row, item);
        assertNotNull("the swipe uncovers " + item, menuItem);
        menuItem.performClick();
    }

    // ---------------------------------------------------------------- conversation list

    @Test
    public void conversationListShowsStoredChatsWithUnreadCountsAndSwipeDeletes() throws Exception {
        // Each test uses its own phone numbers, so the users and their conversations do not mix
        // with other tests sharing the backend.
        final String[] me = newUser("13911100001");
        final String[] chen = newUser("13911100002");
        final String[] li = newUser("13911100003");
        follow(me, chen);
        follow(me, li);
        // first start: the welcome conversation is stored
        start(WelcomeActivity.class);
        // before the first IM log-in, two messages from one friend and one from the other wait on the server
        CountDownLatch sent = new CountDownLatch(3);
        // Both friends send before the app's account has ever logged in to IM, so all three
        // messages must be fetched at the first login inside home().
        imLogIn(chen);
        ChatManager.sendText(false, me[3], "周末去爬山吗", counting(sent));
        ChatManager.sendText(false, me[3], "八点出发", counting(sent));
        imLogIn(li);
        Thread.sleep(20); // a moment later (message times are in milliseconds)
        ChatManager.sendText(false, me[3], "收到请回复", counting(sent));
        // All three sends must have succeeded before the app logs in; otherwise the expected
        // unread counts could be short.
        assertTrue(sent.await(5, TimeUnit.SECONDS));

        HomeMainActivity home = home(me, 2);
        idleUntil("the three messages stored", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // li sent last, so li's row existing together with chen's count of 2 means all
                // three messages have been stored.
                return last(li[3]) != null && last(chen[3]).getUnreadCount() == 2;
            }
        });
        // a follow record that marks the welcome chat's sender as not followed lights the hint of that row
        AttentionMessage notFollowed = new AttentionMessage();
        notFollowed.setHxKey("7b19d6e1413217d5e4a9d46403b9e97e");
        notFollowed.setIsAttention(0);
        // The row is saved before the conversation list opens, so the list reads it when it loads.
        notFollowed.save();
        // Three rows: the header plus one conversation for each followed friend; the welcome chat
        // is not among them.
        MyMessageActivity screen = conversations(home, 3);
        ListView list = (ListView) screen.findViewById(R.id.lv_message);
        idleFor(100);
        // Child 0 is the header row, and its iv_hint marks that chats from people not followed are
        // waiting.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_hint).getVisibility());
        // followed friends only, newest first, with their unread counts and last messages
        assertEquals("[" + li[4] + ", " + chen[4] + "]", rowTexts(list, R.id.message_adapter_name).toString());
        assertEquals("[收到请回复, 八点出发]", rowTexts(list, R.id.message_adapter_content).toString());
        // li sent one message and chen two, matching the row order li then chen.
        assertEquals("[1, 2]", rowTexts(list, R.id.message_adapter_unread).toString());

        // swipe to delete the newest conversation
        swipeAndTap(list, row(list, R.id.message_adapter_name, li[4]), "删除");
        // Deletion happens only after the confirm dialog, and it removes the stored LastMessage
        // row as well as the list row.
        clickInDialog("确定");
        assertEquals("[" + chen[4] + "]", rowTexts(list, R.id.message_adapter_name).toString());
        assertEquals(null, last(li[3]));
        // a new message from that friend lists the conversation again, on top
        final ListView rows = list;
        final CountDownLatch again = new CountDownLatch(1);
        whileAway(me, li, new Runnable() {
            @Override
            public void run() {
                ChatManager.sendText(false, me[3], "还在吗", counting(again));
            }
        });
        assertTrue(again.await(5, TimeUnit.SECONDS));
        idleUntil("the conversation listed again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count goes back from 2 to 3, header included, once li's new message creates
                // the conversation again.
                return rows.getAdapter().getCount() == 3;
            }
        });
        // li is on top again because the message just received is the newest.
        assertEquals("[" + li[4] + ", " + chen[4] + "]", rowTexts(list, R.id.message_adapter_name).toString());

        // a tap opens the chat with the friend's messages and marks them read
        clickRow(list, R.id.message_adapter_name, chen[4]);
        // The tap starts ChatActivity with an intent that carries the conversation; starting that
        // same intent opens the chat for chen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        ChatActivity chat = start(ChatActivity.class, next);
        assertEquals(chen[4], text(chat, R.id.tv_title));
        // The chat shows chen's two messages in the order sent.
        assertEquals("[周末去爬山吗, 八点出发]", rowTexts((ListView) chat.findViewById(R.id.lv_chat), R.id.tv_content).toString());
        // Opening the chat resets the stored unread count from 2 to 0.
        assertEquals(0, last(chen[3]).getUnreadCount());

        // the header rows: system messages (nothing in the app supplies any), and messages from people not
        // followed: the welcome chat of the first start
        View header = list.getChildAt(0);
        // In the header row, the ll_groupchat cell opens the system message list and the
        // ll_friendschat cell opens the list of chats with people not followed.
        header.findViewById(R.id.ll_groupchat).performClick();
        assertEquals(".activity.SystemMessageActivity", nextScreen(screen));
        SystemMessageActivity system = start(SystemMessageActivity.class);
        // Nothing in the app supplies system messages, so that list is empty.
        assertEquals(0, ((ListView) system.findViewById(R.id.lv_message)).getAdapter().getCount());
        header.findViewById(R.id.ll_friendschat).performClick();
        assertEquals(".activity.NotAttentionActivity", nextScreen(screen));
        NotAttentionActivity others = start(NotAttentionActivity.class);
        final ListView otherList = (ListView) others.findViewById(R.id.lv_message);
        idleUntil("the welcome conversation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return otherList.getAdapter().getCount() == 1;
            }
        });
        // The welcome conversation shows under the sender name 柠妹 with its two messages unread.
        assertEquals("[柠妹]", rowTexts(otherList, R.id.message_adapter_name).toString());
        assertEquals("[2]", rowTexts(otherList, R.id.message_adapter_unread).toString());
        // messages of two groups arrive meanwhile, as the IM listener hands them on; renaming one keeps the other
        for (String group : new String[]{"爬山群", "读书群"}) {
            // Each loop pass builds a group conversation as the IM listener would and posts it on
            // the event bus, so the open not-followed list adds a row without any server call.
            LastMessage last = new LastMessage();
            last.setChatType(ChatManager.CHATTYPE_GROUP);
            last.setContent(group + "的消息");
            last.setTime(String.valueOf(System.currentTimeMillis()));
            ConversationEntity conversation = new ConversationEntity();
            conversation.setChatType(ChatManager.CHATTYPE_GROUP);
            conversation.setGroupId(group);
            conversation.setGroupName(group);
            conversation.setLastMessage(last);
            new EventBusHelper().post(new MessageEvent(conversation));
        }
        // The rename event names the old group id and the new name; only the matching row changes,
        // so 读书群 keeps its name.
        new EventBusHelper().post(new GroupChangeEvent("爬山群", "周末爬山群"));
        assertEquals("[柠妹, 周末爬山群, 读书群]", rowTexts(otherList, R.id.message_adapter_name).toString());
        clickRow(otherList, R.id.message_adapter_name, "柠妹");
        // Tapping a row here finishes this list as well as starting the chat.
        assertTrue(others.isFinishing());
        ChatActivity welcome = start(ChatActivity.class, shadowOf(others).getNextStartedActivity());
        assertEquals("柠妹", text(welcome, R.id.tv_title));
        // The welcome chat holds two messages, and the second of them is checked by its text.
        assertEquals(2, ((ListView) welcome.findViewById(R.id.lv_chat)).getAdapter().getCount());
        assertEquals("申请小柠乐，定制属于你的个人专访吧！", rowTexts((ListView) welcome.findViewById(R.id.lv_chat),
                R.id.tv_content).get(1));
    }

    @Test
    public void aMessageArrivingWhileTheDeleteIsAskedDoesNotChangeWhichChatIsDeleted() throws Exception {
        final String[] me = newUser("13911100071");
        final String[] chen = newUser("13911100072");
        final String[] li = newUser("13911100073");
        follow(me, chen);
        follow(me, li);
        // Three sends share one latch here: one from each friend now and chen's later one.
        final CountDownLatch sent = new CountDownLatch(3);
        imLogIn(chen);
        ChatManager.sendText(false, me[3], "周末去爬山吗", counting(sent));
        imLogIn(li);
        Thread.sleep(20);
        ChatManager.sendText(false, me[3], "收到请回复", counting(sent));
        // The messages reach the app at its first IM login inside home().
        HomeMainActivity home = home(me, 2);
        MyMessageActivity screen = conversations(home, 3);
        final ListView list = (ListView) screen.findViewById(R.id.lv_message);
        assertEquals("[" + li[4] + ", " + chen[4] + "]", rowTexts(list, R.id.message_adapter_name).toString());

        // li's chat is swiped away; while the question is open, chen writes again and moves to the top
        swipeAndTap(list, row(list, R.id.message_adapter_name, li[4]), "删除");
        // While the dialog is up, chen writes again; chen's row moves from position 2, below li,
        // to position 1 at the top.
        whileAway(me, chen, new Runnable() {
            @Override
            public void run() {
                ChatManager.sendText(false, me[3], "八点出发", counting(sent));
            }
        });
        idleUntil("chen's chat on top", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(list, R.id.message_adapter_content).contains("八点出发")
                        && rowTexts(list, R.id.message_adapter_name).get(0).equals(chen[4]);
            }
        });
        // Confirming now must still delete li's chat, the one that was swiped, even though li's
        // row is no longer in the position it held when the delete was asked.
        clickInDialog("确定");
        assertEquals(null, last(li[3]));
        assertEquals("八点出发", last(chen[3]).getContent());
    }

    // ---------------------------------------------------------------- receiving

    @Test
    public void replyArrivesWithNotificationWhoseTapOpensTheChatAndVoicePlays() throws Exception {
        final String[] me = newUser("13911100011");
        final String[] chen = newUser("13911100012");
        // The sender needs a head image because the notification shows the sender's picture.
        avatar(chen);
        follow(me, chen);
        home(me, 1);

        // The voice file goes in the app's cache directory so the send can read it from an
        // absolute path; a few bytes of content are enough.
        final File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply.amr");
        Files.write(voice.toPath(), new byte[]{35, 33, 65, 77, 82, 10, 1, 2, 3});
        final CountDownLatch sent = new CountDownLatch(2);
        whileAway(me, chen, new Runnable() {
            @Override
            public void run() {
                // The voice message has a duration of 3, which the chat row later shows as 3".
                ChatManager.sendVoice(false, me[3], voice.getAbsolutePath(), 3, counting(sent));
                // The text carries the bracketed face code [微笑], which the notification renders as
                // an emoji character while the chat row keeps the code.
                ChatManager.sendText(false, me[3], "到了吗[微笑]", counting(sent));
            }
        });
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        // The voice clip and the text both count, so the wait is for an unread count of 2.
        idleUntil("the reply stored", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                LastMessage last = last(chen[3]);
                return last != null && last.getUnreadCount() == 2;
            }
        });
        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil("the notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The app is expected to post the notification after storing the reply; the wait
                // ends at the first posted notification.
                return !shadowOf(notifications).getAllNotifications().isEmpty();
            }
        });
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The ticker is the sender's userName, a colon and the last message, with the face code
        // shown as the emoji character.
        assertEquals(chen[4] + ": 到了吗\uD83D\uDE42", notification.tickerText.toString());

        // the tap broadcasts the conversation to MessageBroadcastReceiver, which opens the chat
        assertEquals(MessageBroadcastReceiver.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Sending the content intent delivers the broadcast, and the idle lets the receiver run
        // and start the chat.
        notification.contentIntent.send();
        idleFor(100);
        // The receiver starts the activity from the application context, so the next started
        // activity is read from the application, not from an activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        ChatActivity chat = start(ChatActivity.class, next);
        assertEquals(chen[4], text(chat, R.id.tv_title));
        ListView lvChat = (ListView) chat.findViewById(R.id.lv_chat);
        assertEquals("[3\"]", rowTexts(lvChat, R.id.tv_voice_length).toString());
        assertEquals("[到了吗[微笑]]", rowTexts(lvChat, R.id.tv_content).toString());
        // Opening the chat from the notification also resets the unread count to 0.
        assertEquals(0, last(chen[3]).getUnreadCount());

        // the voice message plays on a tap and is marked played
        Message clip = stored("type", "4").get(0);
        // The media player knows a data source only when media info is registered for it, here a
        // 3000 ms clip, so playback of the stored file path can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getContent()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View voiceRow = row(lvChat, R.id.tv_voice_length, "3\"");
        // iv_display is the unplayed marker: visible before the first tap and gone after it, when
        // the message is stored with isPlay 1.
        assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.iv_display).getVisibility());
        voiceRow.findViewById(R.id.rl_content).performClick();
        assertEquals(View.GONE, voiceRow.findViewById(R.id.iv_display).getVisibility());
        assertEquals(1, stored("type", "4").get(0).getIsPlay());
        voiceRow.findViewById(R.id.rl_content).performClick(); // a second tap stops the clip

        // the contact's chat settings: clear the history, then block the contact
        click(chat, R.id.iv_setup);
        next = shadowOf(chat).getNextStartedActivity();
        assertEquals(SetupInformationActivity.class.getName(), next.getComponent().getClassName());
        SetupInformationActivity settings = start(SetupInformationActivity.class, next);
        assertEquals(chen[4], text(settings, R.id.tv_userName));
        // Clearing the history asks first and deletes every stored Message for the contact once
        // confirmed.
        click(settings, R.id.rl_delete_chat);
        clickInDialog("确定");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("hxKey", chen[3]).size());
        click(settings, R.id.ivcover);
        idleUntil("the block stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The block is stored as the contact's hxKey in the shared preference list named
                // black.
                return SharedPreferencesManager.getInstance().getListString("black").contains(chen[3]);
            }
        });
        // the blocked contact's next message is refused
        final String[] refused = new String[1];
        final CountDownLatch tried = new CountDownLatch(1);
        imLogIn(chen);
        ChatManager.sendText(false, me[3], "在吗", new BaseChatCallBack() {
            @Override
            public void onError(int code, String message) {
                // The refusal comes back through onError on the sender's side, and its message
                // must contain "blocked".
                refused[0] = message;
                tried.countDown();
            }
        });
        assertTrue(tried.await(5, TimeUnit.SECONDS));
        assertTrue(refused[0], refused[0].contains("blocked"));
    }

    // ---------------------------------------------------------------- sending one-to-one

    @Test
    public void chatFromProfileSendsTextEmojiAndImageAndTheListShowsItLast() throws Exception {
        final String[] me = newUser("13911100021");
        final String[] chen = newUser("13911100022");
        follow(me, chen);
        HomeMainActivity home = home(me, 1);

        // the profile, from the following list of the Mine tab
        click(home, R.id.rv_third_tab);
        idleFor(300);
        click(home, R.id.ll_follow);
        assertEquals(".activity.AttentionFriendActivity", nextScreen(home));
        AttentionFriendActivity friends = start(AttentionFriendActivity.class);
        final ListView lv = (ListView) friends.findViewById(R.id.lv_country);
        idleUntil("the following list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows: this list's header plus the single followed friend.
                return lv.getAdapter().getCount() == 2;
            }
        });
        clickRow(lv, R.id.sort_group_member_name, chen[4]);
        final DetailedInformActivity profile = start(DetailedInformActivity.class,
                shadowOf(friends).getNextStartedActivity());
        idleUntil("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(profile, R.id.tv_userName).equals(chen[4]);
            }
        });
        click(profile, R.id.ll_send_inform);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The chat is built through a controller, not start(), so the test can drive its lifecycle
        // to destroy once it has finished.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, next).setup();
        ChatActivity chat = controller.get();
        assertEquals(chen[4], text(chat, R.id.tv_title));

        // an empty message is refused
        type(chat, R.id.et_message, "   ");
        click(chat, R.id.tv_send);
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("hxKey", chen[3]).size());

        // text with an emoji picked from the face panel
        type(chat, R.id.et_message, "你好");
        click(chat, R.id.iv_face);
        ViewPager faces = (ViewPager) chat.findViewById(R.id.vp_face);
        layOut(faces);
        // Face panel pages are made only after layout; item 0 of the first page appends the face
        // code [微笑] to the typed text.
        GridView page = (GridView) faces.getChildAt(0).findViewById(R.id.gridview);
        page.performItemClick(null, 0, 0);
        assertEquals("你好[微笑]", text(chat, R.id.et_message));
        click(chat, R.id.tv_send);

        // an image from the gallery
        File picture = new File(chat.getCacheDir(), "lake.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(chat, R.id.iv_add_image);
        clickInDialog("从相册选择");
        // The gallery choice starts a pick intent for a result; the answer is given back as a file
        // Uri for the PNG written above.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        idleUntil("both sent", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both the text and the image must reach status_success before their stored
                // contents are checked.
                return DatabaseStore.getInstance().from("Message").where("hxKey", chen[3])
                        .where("status", "status_success").count() == 2;
            }
        });
        List<Message> sent = stored("hxKey", chen[3]);
        assertEquals("你好[微笑]", sent.get(0).getContent());
        // An image message stores the local file path as its content.
        assertEquals(picture.getAbsolutePath(), sent.get(1).getContent());
        ListView lvChat = (ListView) chat.findViewById(R.id.lv_chat);
        View textRow = row(lvChat, R.id.tv_content, "你好[微笑]");
        // pb_send is the send progress bar, hidden once the message has been sent.
        assertEquals(View.GONE, textRow.findViewById(R.id.pb_send).getVisibility());
        LastMessage last = last(chen[3]);
        // The conversation's last message is the image, described as [图片] rather than by its path.
        assertEquals("[图片]", last.getDescription());
        assertEquals("status_success", last.getStatus());

        // voice needs the microphone and lasts a second at least: a quick tap on "hold to talk" sends nothing
        // (recording itself writes no audio here, so a voice message cannot be sent from this screen in a test)
        click(chat, R.id.iv_voice);
        View talk = chat.findViewById(R.id.tv_press_talk);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // Holding to talk first needs the RECORD_AUDIO permission; granting it ahead of time lets
        // the touch reach the length check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        long t = SystemClock.uptimeMillis();
        // Down and up are 100 ms apart, under the one-second minimum, so a toast is shown and
        // nothing is stored, keeping the count at 2.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stored("hxKey", chen[3]).size());

        // back to the conversation list: the chat shows its last message
        click(chat, R.id.ll_back);
        assertTrue(chat.isFinishing());
        // The back click only finishes the chat; the controller then runs pause, stop and destroy
        // before the list is opened.
        controller.pause().stop().destroy();
        MyMessageActivity screen = conversations(home, 2);
        ListView list = (ListView) screen.findViewById(R.id.lv_message);
        assertEquals("[" + chen[4] + "]", rowTexts(list, R.id.message_adapter_name).toString());
        assertEquals("[[图片]]", rowTexts(list, R.id.message_adapter_content).toString());
        // Messages this account sent add no unread count, so the hidden badge gives no text.
        assertEquals("[]", rowTexts(list, R.id.message_adapter_unread).toString());

        // the other account has both, unread
        imLogIn(chen);
        // Once logged in, chen's side counts both messages from this account as unread.
        assertEquals(2, ChatManager.getUnreadMsgCount(me[3]));
    }

    // ---------------------------------------------------------------- group chat

    @Test
    public void groupMessageSentWhileAMemberIsLoggedOutShowsAfterTheirNextLogin() throws Exception {
        final String[] me = newUser("13911100041");
        final String[] chen = newUser("13911100042");
        final String[] li = newUser("13911100043");
        // while I am logged out, chen makes a group with li and me and writes in it
        imLogIn(chen);
        // chen creates the group while this account is not logged in to IM; the members array
        // invites this account and li.
        final String groupId = EMGroupManager.getInstance()
                .createPrivateGroup("周末徒步群", "", new String[]{me[3], li[3]}, true).getGroupId();
        CountDownLatch sent = new CountDownLatch(1);
        // The first argument true sends to the group id instead of a user's hxKey.
        ChatManager.sendText(true, groupId, "有人去爬山吗", counting(sent));
        assertTrue(sent.await(5, TimeUnit.SECONDS));

        // Following no one, the account waits only for the IM login; the group message has to be
        // fetched at that login.
        HomeMainActivity home = home(me, 0);
        idleUntil("the group message stored", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return stored("groupId", groupId).size() == 1;
            }
        });
        // Two rows: the header plus the group conversation.
        MyMessageActivity conversations = conversations(home, 2);
        ListView list = (ListView) conversations.findViewById(R.id.lv_message);
        clickRow(list, R.id.message_adapter_content, "有人去爬山吗");
        ChatActivity chat = start(ChatActivity.class, shadowOf(conversations).getNextStartedActivity());
        assertEquals("[有人去爬山吗]", rowTexts((ListView) chat.findViewById(R.id.lv_chat), R.id.tv_content).toString());
    }

    @Test
    public void groupChatIsCreatedFromFollowedFriendsGrowsIsRenamedAndDissolved() throws Exception {
        final String[] me = newUser("13911100031");
        final String[] chen = newUser("13911100032");
        final String[] li = newUser("13911100033");
        final String[] wang = newUser("13911100034");
        follow(me, chen);
        follow(me, li);
        follow(me, wang);
        HomeMainActivity home = home(me, 3);

        // the group list, from the header of the following list
        AttentionFriendActivity friends = start(AttentionFriendActivity.class);
        ListView lv = (ListView) friends.findViewById(R.id.lv_country);
        layOut(lv);
        // Child 0 of the following list is its header row, whose ll_groupchat cell opens the group
        // list.
        lv.getChildAt(0).findViewById(R.id.ll_groupchat).performClick();
        assertEquals(".activity.GroupListActivity", nextScreen(friends));
        GroupListActivity groups = start(GroupListActivity.class);
        final ListView lvGroups = (ListView) groups.findViewById(R.id.lv_group);
        idleFor(300);
        assertEquals(0, lvGroups.getAdapter().getCount());
        // The create button's handler is called directly with a null View.
        groups.onBuildGroup(null);
        assertEquals(".activity.AddFriendsToGroupChatActivity", nextScreen(groups));

        // no friend picked: refused; then two friends make a group of three
        AddFriendsToGroupChatActivity pick = start(AddFriendsToGroupChatActivity.class);
        final ListView lvPick = (ListView) pick.findViewById(R.id.lv_country);
        idleUntil("the followed friends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This list has no header: three followed friends give three rows.
                return lvPick.getAdapter().getCount() == 3;
            }
        });
        // With nobody picked, creation is refused, since a group needs the creator and at least
        // two others.
        click(pick, R.id.ll_complete);
        assertEquals("讨论组必须大于或等于两个人才能创建哦！", ShadowToast.getTextOfLatestToast());
        row(lvPick, R.id.tv_userName, chen[4]).findViewById(R.id.ll_selectFriend).performClick();
        row(lvPick, R.id.tv_userName, li[4]).findViewById(R.id.ll_selectFriend).performClick();
        click(pick, R.id.ll_complete);
        idleUntil("the group chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(pick).peekNextStartedActivity() != null;
            }
        });
        assertEquals("讨论组创建成功！", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The new group's id comes from the serialized conversation extra of the chat intent.
        final String groupId = ((ConversationEntity) next.getSerializableExtra("conversation")).getGroupId();
        // The server's member set holds the creator as well as the two picked friends.
        assertEquals(new HashSet<>(Arrays.asList(me[3], chen[3], li[3])),
                new HashSet<>(ChatManager.getGroupFromServer(groupId).getMembers()));
        ChatActivity chat = start(ChatActivity.class, next);
        // An unnamed group is titled by its members' names, each followed by two spaces, here
        // chen, li and then this account.
        assertEquals(chen[4] + "  " + li[4] + "  " + me[4] + "  ", text(chat, R.id.tv_title));

        type(chat, R.id.et_message, "大家好");
        click(chat, R.id.tv_send);
        idleUntil("the group message sent", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The single group message is stored under the group id and must reach
                // status_success.
                return DatabaseStore.getInstance().from("Message").where("groupId", groupId)
                        .where("status", "status_success").count() == 1;
            }
        });

        // the conversation list shows the group with its message
        MyMessageActivity conversations = conversations(home, 2);
        ListView list = (ListView) conversations.findViewById(R.id.lv_message);
        assertEquals("[" + text(chat, R.id.tv_title) + "]", rowTexts(list, R.id.message_adapter_name).toString());
        assertEquals("[大家好]", rowTexts(list, R.id.message_adapter_content).toString());

        // the group's settings: its members, then the add and remove cells named 添加 and 删除, and a fourth one added
        click(chat, R.id.iv_setup);
        next = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupSetupActivity.class.getName(), next.getComponent().getClassName());
        GroupSetupActivity setup = start(GroupSetupActivity.class, next);
        GridView members = (GridView) setup.findViewById(R.id.gridView);
        // The member grid lists the members and then the add and remove cells; with three members,
        // 添加 is at index 3 and 删除 at index 4.
        assertEquals("[" + me[4] + ", " + chen[4] + ", " + li[4] + ", 添加, 删除]",
                rowTexts(members, R.id.tv_group_Username).toString());
        members.getChildAt(3).findViewById(R.id.item_icon).performClick();
        next = shadowOf(setup).getNextStartedActivity();
        assertEquals(AddFriendsToGroupChatActivity.class.getName(), next.getComponent().getClassName());
        final AddFriendsToGroupChatActivity add = start(AddFriendsToGroupChatActivity.class, next);
        final ListView lvAdd = (ListView) add.findViewById(R.id.lv_country);
        idleUntil("the friends not in the group", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only wang is followed and not yet in the group, so the add list shows one row.
                return lvAdd.getAdapter().getCount() == 1;
            }
        });
        row(lvAdd, R.id.tv_userName, wang[4]).findViewById(R.id.ll_selectFriend).performClick();
        click(add, R.id.ll_complete);
        idleUntil("the member added", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(add).peekNextStartedActivity() != null;
            }
        });
        // Adding the member ends on the group list screen, and the server then has four members.
        assertEquals(".activity.GroupListActivity", nextScreen(add));
        assertEquals(4, ChatManager.getGroupFromServer(groupId).getMembers().size());

        // rename: an empty name is refused
        groups = start(GroupListActivity.class);
        final ListView lvGroups2 = (ListView) groups.findViewById(R.id.lv_group);
        idleUntil("the group listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lvGroups2.getAdapter().getCount() == 1;
            }
        });
        click(setup, R.id.mrl_changeName);
        next = shadowOf(setup).getNextStartedActivity();
        assertEquals(GroupChatNameActivity.class.getName(), next.getComponent().getClassName());
        GroupChatNameActivity rename = start(GroupChatNameActivity.class, next);
        // An empty name is refused with a toast and no rename.
        type(rename, R.id.etGroupName, "");
        rename.onComplete(null);
        assertEquals("群名不可为空哦！", ShadowToast.getTextOfLatestToast());
        type(rename, R.id.etGroupName, "周末徒步群");
        rename.onComplete(null);
        idleUntil("the rename", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("周末徒步群", ChatManager.getGroupFromServer(groupId).getGroupName());
        // The rename reaches every open screen: the chat title, the settings, the group list and
        // the conversation list.
        assertEquals("周末徒步群", text(chat, R.id.tv_title));
        assertEquals("周末徒步群", text(setup, R.id.tv_groupname));
        assertEquals("[周末徒步群]", rowTexts(lvGroups2, R.id.tv_name).toString());
        assertEquals("[周末徒步群]", rowTexts(list, R.id.message_adapter_name).toString());
        // a group with no stored row is renamed all the same
        DatabaseStore.getInstance().from("GroupInfo").deleteAll("groupId", groupId);
        final GroupChatNameActivity again = start(GroupChatNameActivity.class, next);
        type(again, R.id.etGroupName, "徒步群");
        again.onComplete(null);
        idleUntil("the second rename", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isFinishing();
            }
        });
        assertEquals("徒步群", ChatManager.getGroupFromServer(groupId).getGroupName());

        // removing a member: refused while the IM connection is gone, done once it is back
        members.getChildAt(rowTexts(members, R.id.tv_group_Username).indexOf("删除")).findViewById(R.id.item_icon).performClick();
        // Removing chen is tried while the IM session is logged out, so the server call fails, a
        // toast says so and chen stays in the grid.
        EMChatManager.getInstance().logout(null);
        row(members, R.id.tv_group_Username, chen[4]).findViewById(R.id.item_del).performClick();
        clickInDialog("确定");
        idleUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "删除失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(rowTexts(members, R.id.tv_group_Username).contains(chen[4]));
        // After logging back in, the same removal succeeds and chen leaves both the grid and the
        // server's member list.
        imLogIn(me);
        row(members, R.id.tv_group_Username, chen[4]).findViewById(R.id.item_del).performClick();
        clickInDialog("确定");
        idleUntil("the member removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rowTexts(members, R.id.tv_group_Username).contains(chen[4]);
            }
        });
        assertFalse(ChatManager.getGroupFromServer(groupId).getMembers().contains(chen[3]));

        // dissolve (the creator is the group's admin)
        click(setup, R.id.mrl_delete);
        clickInDialog("确定");
        // The toast and the closing of the chat are checked only after an idle of 1.3 seconds.
        idleFor(1300);
        assertEquals("已成功解散该群！", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
        // Dissolving deletes the stored GroupInfo row and the group's conversation row, and the
        // server then throws EaseMobException for the group id.
        assertEquals(0, DatabaseStore.getInstance().from("GroupInfo").where("groupId", groupId).count());
        assertEquals("[]", rowTexts(list, R.id.message_adapter_name).toString());
        try {
            ChatManager.getGroupFromServer(groupId);
            throw new AssertionError("the group is still on the server");
        } catch (EaseMobException expected) {
            // dissolved
        }
    }

    @Test
    public void groupChatTheImServerRefusesIsNeitherSavedNorOpened() throws Exception {
        final String[] me = newUser("13911100051");
        final String[] chen = newUser("13911100052");
        final String[] li = newUser("13911100053");
        // following no one yet, the pick list stops waiting for the follow list and shows no one
        home(me, 0);
        AddFriendsToGroupChatActivity none = start(AddFriendsToGroupChatActivity.class);
        idleFor(300);
        idleUntil("the end of the pick list's wait", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once no thread has a stack frame whose class name starts with the
                // activity's name, which covers its inner classes, so any background wait the pick
                // list runs has ended.
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().startsWith(AddFriendsToGroupChatActivity.class.getName())) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        // With the wait over, the pick list shows no one.
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_country)).getAdapter().getCount());
        follow(me, chen);
        follow(me, li);
        // home() runs again so the two new follows are loaded and stored before the list is
        // opened.
        home(me, 2);
        // the IM connection is gone when the group is asked for
        EMChatManager.getInstance().logout(null);
        idleUntil("the IM log-out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !EMChatManager.getInstance().isConnected();
            }
        });

        final AddFriendsToGroupChatActivity pick = start(AddFriendsToGroupChatActivity.class);
        final ListView lvPick = (ListView) pick.findViewById(R.id.lv_country);
        idleUntil("the followed friends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lvPick.getAdapter().getCount() == 2;
            }
        });
        row(lvPick, R.id.tv_userName, chen[4]).findViewById(R.id.ll_selectFriend).performClick();
        row(lvPick, R.id.tv_userName, li[4]).findViewById(R.id.ll_selectFriend).performClick();
        click(pick, R.id.ll_complete);
        idleUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "讨论组创建失败！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A failed creation opens no chat and stores no GroupUser rows.
        assertNull(shadowOf(pick).getNextStartedActivity());
        assertEquals(0, DatabaseStore.getInstance().from("GroupUser").count());

        // the same list in secret mode keeps the picked friend as a hidden account and closes
        AddFriendsToGroupChatActivity secret = start(AddFriendsToGroupChatActivity.class,
                new Intent().putExtra("from", "secret"));
        final ListView lvSecret = (ListView) secret.findViewById(R.id.lv_country);
        idleUntil("the followed friends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lvSecret.getAdapter().getCount() == 2;
            }
        });
        row(lvSecret, R.id.tv_userName, chen[4]).findViewById(R.id.ll_selectFriend).performClick();
        click(secret, R.id.ll_complete);
        assertTrue(secret.isFinishing());
        assertEquals(Collections.singletonList(chen[3]), prefs().getListString("account_secret"));
    }
}
