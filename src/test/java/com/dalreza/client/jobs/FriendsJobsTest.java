/*
 * Robolectric tests that drive the friend screens from end to end against a test server and the IM
 * client. Each test logs in through AppTestBase helpers and starts activities either directly or
 * from the intent that the previous screen queued. Because loading is asynchronous, the tests then
 * wait with idleUntil on adapter counts, stored rows, toasts or label text. The helpers here lay
 * out list views so that their rows exist, click rows or dialog entries by the text they show, and
 * read server endpoints over HTTP. State carries over between tests through DatabaseStore, the
 * EMChatManager and EMContactManager singletons and the static choices in SearchFriendsActivity,
 * so the search test resets those choices in finally.
 */
package com.dalreza.client.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalreza.client.AppTestBase;
import com.dalreza.client.R;
import com.dalreza.client.activity.AttentionFriendActivity;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.FriendActivity;
import com.dalreza.client.activity.HomeMainActivity;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.activity.FriendNotificationActivity;
import com.dalreza.client.activity.FriendOccurActivity;
import com.dalreza.client.activity.FriendRecommendActivity;
import com.dalreza.client.activity.SearchActivity;
import com.dalreza.client.activity.SearchFriendsActivity;
import com.dalreza.client.activity.SelectLabelActivity;
import com.dalreza.client.activity.ShowFriendActivity;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.InviteMessage;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.NotificationUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends: the following list (A–Z) and a passed list, a user's profile (follow, unfollow, posts, chat), friend
 * invitations through the IM stand-in, search by id and by sex/occupation/label, and the recommendations.
 * Seed users: 13800000001 林小雨 follows 陈阳 (…02) and 周末小助手 (…03); …04 苏苏 follows 林小雨.
 */
public class FriendsJobsTest extends AppTestBase {

    /** Logs in, then opens the home screen (IM log-in, following list synced). */
    private static HomeMainActivity home(String phone) throws Exception {
        // Logging out and waiting for the disconnect first means the later wait on isConnected can
        // only pass once the new user's IM log-in has happened, not on a connection left over from
        // the previous user.
        EMChatManager.getInstance().logout(null);
        idleUntil("the IM log-out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !EMChatManager.getInstance().isConnected();
            }
        });
        // logInToHome stores the session before HomeMainActivity starts, so the home screen's IM
        // log-in and following-list sync run as this user.
        logInToHome(phone, "123456");
        HomeMainActivity home = start(HomeMainActivity.class);
        idleUntil("the IM log-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EMChatManager.getInstance().isConnected();
            }
        });
        return home;
    }

    private static List<AttentionMessage> following() throws Exception {
        // Only rows with isAttention set to 1 are counted. The tests poll the size of this list to
        // learn when the home screen's sync has written the following list.
        return DatabaseStore.getInstance().from("AttentionMessage").where("isAttention", 1)
                .find(AttentionMessage.class);
    }

    /** The texts of the given view id in the list's rows (after a layout pass). */
    private static List<String> rowTexts(AbsListView list, int id) {
        // A list view created in a test has no child views until it is measured and laid out, so
        // getChildCount would return 0. The exact 480 by 4000 pixel size is tall enough to lay out
        // every row these tests expect; rows that fall below that height would not be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without the given id, such as a header row, are skipped. The result can
            // therefore be shorter than the adapter count: three adapter rows give two names in
            // the first test.
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** Clicks the row that shows the text. */
    private static void clickRow(AbsListView list, String text) {
        // rowTexts is called only for its layout pass. Its result is discarded, and id 0 is passed
        // because no text is needed.
        rowTexts(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (viewWithText(row, text) != null) {
                // getPositionForView maps the child view to its adapter position, and
                // performItemClick passes that position, plus the matching item id, to the list's
                // item click listener.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // A missing row fails the test with the text that was looked for, instead of silently
        // clicking nothing.
        throw new AssertionError("no row " + text);
    }

    /** The row that shows the text. */
    private static View row(AbsListView list, String text) {
        rowTexts(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (viewWithText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** Clicks the view showing the text in the dialog shown last. */
    private static void clickInDialog(String text) {
        // Only the newest dialog is searched. When an action sheet opens a confirmation dialog,
        // consecutive calls therefore reach the sheet first and then the confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        View view = viewWithText(dialog.getWindow().getDecorView(), text);
        assertNotNull("the dialog shows " + text, view);
        view.performClick();
    }

    /** A server call made directly (for what no screen of this job shows). */
    private static String call(String method) throws Exception {
        // The method string is appended to the endpoint as is, so a query string travels with it,
        // for example "getFriendList?yulin=100004".
        try (InputStream in = new URL(server.endpoint() + method).openStream()) {
            // The \A delimiter makes next() return the whole body as a single token. An empty body
            // makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void followingListFromTheMineTabOpensAProfile() throws Exception {
        HomeMainActivity home = home("13800000001");
        idleUntil("the following list synced", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The first seed user follows two users, so a size of 2 means the sync has
                // finished.
                return following().size() == 2;
            }
        });
        click(home, R.id.rv_third_tab);
        idleFor(300);
        click(home, R.id.ll_follow);
        // nextScreen only checks which screen was requested. The list is then started fresh,
        // without that intent.
        assertEquals(".activity.AttentionFriendActivity", nextScreen(home));

        AttentionFriendActivity list = start(AttentionFriendActivity.class);
        final ListView lv = (ListView) list.findViewById(R.id.lv_country);
        idleUntil("the rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three adapter rows are a header plus the two followed users; only the two user
                // rows carry a name.
                return lv.getAdapter().getCount() == 3;
            }
        });
        assertEquals("[陈阳, 周末小助手]", rowTexts(lv, R.id.sort_group_member_name).toString());
        // Each user row shows its section letter here because the two names fall into different
        // letter groups.
        assertEquals("[C, Z]", rowTexts(lv, R.id.sort_group_member_catalog).toString());

        clickRow(lv, "周末小助手");
        // getNextStartedActivity removes the queued intent. That same intent is passed to start so
        // the profile receives the row's extras.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailedInformActivity.class.getName(), next.getComponent().getClassName());
        DetailedInformActivity profile = start(DetailedInformActivity.class, next);
        final TextView name = (TextView) profile.findViewById(R.id.tv_userName);
        idleUntil("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name is filled in asynchronously, so non-empty text means the user data has
                // arrived.
                return name.getText().length() > 0;
            }
        });
        assertEquals("周末小助手", name.getText().toString());
        assertEquals("已关注", textOf(profile, R.id.tv_addContention));

        // with a stored friend missing, the list asked anew from the server shows every friend
        DatabaseStore.getInstance().from("AttentionMessage").deleteAll("yulin", "100003");
        AttentionFriendActivity stale = start(AttentionFriendActivity.class);
        final ListView staleRows = (ListView) stale.findViewById(R.id.lv_country);
        idleUntil("the stored friend", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return staleRows.getAdapter().getCount() == 2;
            }
        });
        // The reload is called directly on the activity from the test thread, with no screen
        // action.
        stale.getAttentionFriendList();
        idleUntil("the server's friends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return staleRows.getAdapter().getCount() == 3;
            }
        });
        assertEquals("[陈阳, 周末小助手]", rowTexts(staleRows, R.id.sort_group_member_name).toString());
    }

    @Test
    public void profileFollowOpensPostsAndChat() throws Exception {
        // The seed user logged in here follows one user, the first seed user, which is why the
        // sync wait below expects a size of 1.
        home("13800000004");
        idleUntil("the following list synced", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return following().size() == 1;
            }
        });
        AttentionFriendActivity list = start(AttentionFriendActivity.class);
        final ListView lv = (ListView) list.findViewById(R.id.lv_country);
        idleUntil("the rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The two rows are the header and the single followed user.
                return lv.getAdapter().getCount() == 2;
            }
        });
        clickRow(lv, "林小雨");
        final DetailedInformActivity lin = start(DetailedInformActivity.class, shadowOf(list).getNextStartedActivity());
        idleUntil("林小雨's follow count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The follow count of 2 matches the two users the first seed user follows.
                return textOf(lin, R.id.tv_follow_count).equals("2");
            }
        });
        // the screen shows nothing when her following list has arrived: wait on the list it hands on
        idleUntil("林小雨's following list", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Reflection reads the private list that the profile later hands to
                // FriendActivity. Renaming or retyping that field breaks this wait.
                Field handedOn = DetailedInformActivity.class.getDeclaredField("attentionLists");
                handedOn.setAccessible(true);
                return ((List<?>) handedOn.get(lin)).size() == 2;
            }
        });
        // The list travels in the intent, so FriendActivity's rows are asserted at once, without
        // any wait.
        click(lin, R.id.ll_follow);
        Intent next = shadowOf(lin).getNextStartedActivity();
        assertEquals(FriendActivity.class.getName(), next.getComponent().getClassName());
        FriendActivity hers = start(FriendActivity.class, next);
        ListView herList = (ListView) hers.findViewById(R.id.lv_country);
        assertEquals("[陈阳, 周末小助手]", rowTexts(herList, R.id.sort_group_member_name).toString());
        clickRow(herList, "周末小助手");

        final DetailedInformActivity helper = start(DetailedInformActivity.class,
                shadowOf(hers).getNextStartedActivity());
        idleUntil("周末小助手's profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return textOf(helper, R.id.tv_userName).equals("周末小助手");
            }
        });
        // The logged-in user does not follow id 100003, so the button shows the not-followed
        // label.
        assertEquals("关注TA", textOf(helper, R.id.tv_addContention));
        click(helper, R.id.ll_addContention);
        idleUntil("the follow stored", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The following list grows from 1 to 2 once the follow has been stored locally.
                return following().size() == 2;
            }
        });
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", textOf(helper, R.id.tv_addContention));
        assertEquals("100003", DatabaseStore.getInstance().from("AttentionMessage")
                .where("userName", "周末小助手").findFirst(AttentionMessage.class).getYulin());
        // The server's list for id 100004 now names the helper account, which shows that the
        // follow reached the server and not only the local store.
        assertTrue(call("getFriendList?yulin=100004").contains("周末小助手"));

        // the action sheet's unfollow asks first; cancelling keeps the follow
        click(helper, R.id.ll_addContention);
        // On a followed user, the button opens an action sheet whose unfollow entry opens a
        // confirmation dialog. Choosing cancel there must leave the label unchanged.
        clickInDialog("取消关注");
        clickInDialog("取消");
        assertEquals("已关注", textOf(helper, R.id.tv_addContention));

        click(helper, R.id.rl_mycard);
        Intent posts = shadowOf(helper).getNextStartedActivity();
        // The posts screen is opened with the viewed user's id and name as extras.
        assertEquals(".activity.MyCardActivity", posts.getComponent().getShortClassName());
        assertEquals("100003", posts.getStringExtra("yulin"));
        assertEquals("周末小助手", posts.getStringExtra("name"));
        click(helper, R.id.ll_send_inform);
        Intent chat = shadowOf(helper).getNextStartedActivity();
        assertEquals(".activity.ChatActivity", chat.getComponent().getShortClassName());
        ConversationEntity conversation = (ConversationEntity) chat.getSerializableExtra("conversation");
        // The conversation's IM key is the lowercase MD5 hex of the user id followed by "yl".
        // Opening the chat also stores a ContactUser row for id 100003, which the next line
        // checks.
        assertEquals(MD5Util.MD5("100003yl").toLowerCase(), conversation.getUser().getHxKey());
        assertNotNull(DatabaseStore.getInstance().from("ContactUser").where("yulin", "100003")
                .findFirst(ContactUser.class));
    }

    /** Registers a new user on the server (phone, SMS code, confirm); returns the user as the server sends it. */
    private static JsonObject register() throws Exception {
        // The number is "139" plus eight digits taken from the microsecond clock modulo 10^8. For
        // example, nanoTime 123456789012345 gives 123456789012, then 56789012, then "13956789012".
        // "%08d" pads short values, so 42 becomes "00000042".
        String phone = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        // The user object is the "data" member of newAccount's reply.
        JsonObject user = newAccount(phone, "123456", "").getAsJsonObject("data");
        // The phone number is added to the object because later steps log in with it, read back
        // through str.
        user.addProperty("phone", phone);
        return user;
    }

    private static String str(JsonObject o, String key) {
        // A missing key makes get return null, so getAsString then throws NullPointerException.
        return o.get(key).getAsString();
    }

    @Test
    public void searchByIdFindsTheUserAndAddNeedsAFilledProfile() throws Exception {
        // A freshly registered user has an unfilled profile. That is why the add tap below shows
        // the incomplete-information toast and requests BasicDocumentActivity instead of adding.
        JsonObject me = register();
        logInToHome(str(me, "phone"), "123456");
        SearchActivity search = start(SearchActivity.class);
        idleFor(1200);
        final ListView lv = (ListView) search.findViewById(R.id.lv_friends);
        type(search, R.id.et_yulin, "100003");
        click(search, R.id.ll_search);
        idleUntil("the user found", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() == 1;
            }
        });
        assertEquals("[周末小助手]", rowTexts(lv, R.id.tv_userName).toString());
        // Only the row's add button is tapped, not the row itself.
        row(lv, "周末小助手").findViewById(R.id.ib_boolean_add).performClick();
        assertEquals("您的信息未填写完整哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(".activity.BasicDocumentActivity", nextScreen(search));
        // Tapping the avatar opens the profile and passes the found user as the serializable
        // "user" extra.
        row(lv, "周末小助手").findViewById(R.id.iv_userIcon).performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailedInformActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("100003", ((ContactUser) profile.getSerializableExtra("user")).getYulin());

        type(search, R.id.et_yulin, "999999");
        click(search, R.id.ll_search);
        // Waiting for a count of 0 checks that a search with no match clears the earlier result
        // rather than leaving it on the list.
        idleUntil("the empty answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void searchBySexOccupationAndLabel() throws Exception {
        logInToHome("13800000002", "123456");
        try {
            SearchFriendsActivity search = start(SearchFriendsActivity.class);
            click(search, R.id.rl_sex);
            // The sex picker is a PopupWindow, so it is found through the application's shadow
            // rather than the activity's.
            PopupWindow sexes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            viewWithText(sexes.getContentView(), "女").performClick();
            assertEquals("女", textOf(search, R.id.tv_sex));

            click(search, R.id.rl_occupation);
            assertEquals(".activity.FriendOccurActivity", nextScreen(search));
            FriendOccurActivity occupations = start(FriendOccurActivity.class);
            final ListView lv = (ListView) occupations.findViewById(R.id.lv_occupation);
            idleUntil("the occupations", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return lv.getAdapter().getCount() > 0;
                }
            });
            clickRow(lv, "设计师");
            assertEquals(".activity.SearchFriendsActivity", nextScreen(occupations));
            // The occupation choice comes back by starting a new SearchFriendsActivity, which
            // shows the choice without being given an intent. The static fields reset in finally
            // hold such choices across instances.
            search = start(SearchFriendsActivity.class);
            assertEquals("设计师", textOf(search, R.id.tv_occupation));

            click(search, R.id.rl_label);
            assertEquals(".activity.SelectLabelActivity", nextScreen(search));
            SelectLabelActivity labels = start(SelectLabelActivity.class);
            final GridView gv = (GridView) labels.findViewById(R.id.gv_hot_label);
            idleUntil("the labels", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return gv.getAdapter().getCount() > 0;
                }
            });
            clickRow(gv, "电影");
            // The label comes back in the selection screen's intent, so the new search screen is
            // built from that intent.
            search = start(SearchFriendsActivity.class, shadowOf(labels).getNextStartedActivity());
            assertEquals("电影", textOf(search, R.id.tv_label1));

            click(search, R.id.rl_search);
            final Activity searching = search;
            idleUntil("the results", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity
                    // below still returns it.
                    return shadowOf(searching).peekNextStartedActivity() != null;
                }
            });
            Intent results = shadowOf(search).getNextStartedActivity();
            assertEquals(ShowFriendActivity.class.getName(), results.getComponent().getClassName());
            ShowFriendActivity show = start(ShowFriendActivity.class, results);
            // With the filters female, designer and movie label, only the first seed user matches.
            assertEquals("[林小雨]", rowTexts((ListView) show.findViewById(R.id.lv_showfriend), R.id.tv_userName).toString());
        } finally {
            // The chosen sex and occupation stay in static fields, so they are reset even when an
            // assertion fails. Otherwise later tests would start with these filters set.
            SearchFriendsActivity.gender = 0;
            SearchFriendsActivity.occur = 0;
            SearchFriendsActivity.occurName = "";
        }
    }

    @Test
    public void contactNotificationTapOpensTheInvitations() throws Exception {
        // The 8 by 8 bitmap only serves as the notification's icon.
        NotificationUtil.showContactNotification("周末小助手", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                "添加你为关注", "周末小助手: 关注了你");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // send() fires the notification's PendingIntent, and its broadcast is what leads to the
        // invitation screen being started.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        idleFor(100);
        // The started activity is read from the application's shadow because the screen is started
        // from the broadcast rather than from an activity.
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the notification's broadcast reaches InviteBroadcastReceiver", tapped);
        assertEquals(FriendNotificationActivity.class.getName(), tapped.getComponent().getClassName());
    }

    @Test
    public void recommendationAddIsAnInvitationAcceptedFromTheNotifications() throws Exception {
        // A user registered just before the search is expected first in the third list, as the
        // assertion further down requires.
        JsonObject friend = register();
        final String helperHx = MD5Util.MD5("100003yl").toLowerCase();
        // This logs in as the third seed user, the account with id 100003 whose IM key is
        // helperHx.
        home("13800000003");
        FriendRecommendActivity recommend = start(FriendRecommendActivity.class);
        final ListView praise = (ListView) recommend.findViewById(R.id.lv_praise);
        final ListView transmit = (ListView) recommend.findViewById(R.id.lv_transmit);
        final ListView online = (ListView) recommend.findViewById(R.id.lv_sametime);
        idleUntil("the three lists", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one row per list is required because the first two rows of the first
                // two lists are compared next.
                return praise.getAdapter().getCount() > 1 && transmit.getAdapter().getCount() > 1
                        && online.getAdapter().getCount() > 1;
            }
        });
        assertEquals("[林小雨, 陈阳]", rowTexts(praise, R.id.tv_userName).subList(0, 2).toString());
        assertEquals("[陈阳, 林小雨]", rowTexts(transmit, R.id.tv_userName).subList(0, 2).toString());
        assertEquals(str(friend, "userName"), rowTexts(online, R.id.tv_userName).get(0));
        // Adding from the third list sends an IM invitation, and the toast confirms that it was
        // sent.
        row(online, str(friend, "userName")).findViewById(R.id.ib_boolean_add).performClick();
        idleUntil("the invitation sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        try {
            // home logs the helper out and logs the new user in, so the new user's IM client
            // receives and stores the pending invitation.
            home(str(friend, "phone"));
            idleUntil("the invitation stored", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // The invitation is stored under the sender's IM key.
                    return DatabaseStore.getInstance().from("InviteMessage").where("hxKey", helperHx)
                            .findFirst(InviteMessage.class) != null;
                }
            });
            final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            idleUntil("the notification", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !shadowOf(notifications).getAllNotifications().isEmpty();
                }
            });
            // The ticker text combines the sender's name with the follow message.
            assertEquals("周末小助手: 关注了你", shadowOf(notifications).getAllNotifications().get(0).tickerText);

            AttentionFriendActivity following = start(AttentionFriendActivity.class);
            ListView lv = (ListView) following.findViewById(R.id.lv_country);
            // A layout pass is needed so the header row's views exist before they are looked up on
            // the list.
            rowTexts(lv, 0);
            // The header's hint mark is visible while a stored invitation waits.
            assertEquals(View.VISIBLE, lv.findViewById(R.id.iv_hint).getVisibility());
            // The header row is what opens the invitation screen, passing its intent on.
            lv.findViewById(R.id.ll_friendschat).performClick();
            FriendNotificationActivity invitations = start(FriendNotificationActivity.class,
                    shadowOf(following).getNextStartedActivity());
            final ListView rows = (ListView) invitations.findViewById(R.id.lv_notification);
            idleUntil("the invitation shown", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rows.getAdapter().getCount() == 1;
                }
            });
            assertEquals("[周末小助手]", rowTexts(rows, R.id.tv_userName).toString());
            // Tapping add on an invitation row accepts the invitation.
            row(rows, "周末小助手").findViewById(R.id.ib_boolean_add).performClick();
            idleUntil("the friend stored", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    ContactUser u = DatabaseStore.getInstance().from("ContactUser").where("hxKey", helperHx)
                            .findFirst(ContactUser.class);
                    return u != null && u.getIsFriend() == 1;
                }
            });
            // Accepting marks both the ContactUser row and the InviteMessage row as friends, and
            // adds the helper to the IM contacts.
            assertEquals(1, DatabaseStore.getInstance().from("InviteMessage").where("hxKey", helperHx)
                    .findFirst(InviteMessage.class).getIsFriend());
            assertTrue(EMContactManager.getInstance().getContactUserNames().contains(helperHx));
            // A second tap on an accepted invitation only shows the already-friends toast.
            row(rows, "周末小助手").findViewById(R.id.ib_boolean_add).performClick();
            assertEquals("对方已经是你的好友", ShadowToast.getTextOfLatestToast());
            // Both server lists name the other user, so accepting records the relation on both
            // sides.
            assertTrue(call("getFriendList?yulin=" + str(friend, "yulin")).contains("周末小助手"));
            assertTrue(call("getFriendList?yulin=100003").contains(str(friend, "userName")));

            // unfollowing the new friend on the profile ends the IM contact too
            home(str(friend, "phone"));
            // After accepting, the new user follows exactly one user, the helper.
            idleUntil("the following list synced", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return following().size() == 1;
                }
            });
            following = start(AttentionFriendActivity.class);
            final ListView friends = (ListView) following.findViewById(R.id.lv_country);
            idleUntil("the rows", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return friends.getAdapter().getCount() == 2;
                }
            });
            clickRow(friends, "周末小助手");
            final DetailedInformActivity profile = start(DetailedInformActivity.class,
                    shadowOf(following).getNextStartedActivity());
            idleUntil("the follow shown", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return textOf(profile, R.id.tv_addContention).equals("已关注");
                }
            });
            click(profile, R.id.ll_addContention);
            clickInDialog("取消关注");
            // This time the confirmation is accepted, unlike the cancel in the previous test.
            clickInDialog("确定");
            // The label changes as soon as the unfollow is confirmed, before the store is updated,
            // which is why it is checked before the wait.
            assertEquals("关注TA", textOf(profile, R.id.tv_addContention));
            idleUntil("the unfollow stored", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return following().isEmpty();
                }
            });
            // Unfollowing also removes the helper from the IM contacts and from the new user's
            // list on the server.
            assertFalse(EMContactManager.getInstance().getContactUserNames().contains(helperHx));
            assertFalse(call("getFriendList?yulin=" + str(friend, "yulin")).contains("周末小助手"));
        } finally {
            // the IM stand-in's accounts outlive this class: the seed user leaves without this contact
            EMContactManager.getInstance().deleteContact(helperHx);
        }
    }
}
