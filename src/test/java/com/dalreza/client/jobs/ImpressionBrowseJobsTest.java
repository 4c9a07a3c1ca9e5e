package com.dalreza.client.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreza.client.AppTestBase;
import com.dalreza.client.R;
import com.dalreza.client.activity.HomeMainActivity;
import com.dalreza.client.activity.ImpressionContentActivity;
import com.dalreza.client.activity.ImpressionListActivity;
import com.dalreza.client.activity.ImpressionReplyListActivity;
import com.dalreza.client.activity.ImpressionShowActivity;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.fragment.customFragmentView.ImpressionViewPageView;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing impressions: the home card's impressions, the list (load more), the list by gender, and one
 * impression's page (like, follow, share, comments with a reply). Seed impressions of users 1, 2 and 4.
 */
public class ImpressionBrowseJobsTest extends AppTestBase {

    private static SharedPreferencesManager prefs() {
        return SharedPreferencesManager.getInstance();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void browseImpressionsLikeFollowShareAndComment() throws Exception {
        JsonObject me = account("13900001503", "pw1503");
        String token = me.get("message").getAsString();
        get("changeInfo?token=" + token + "&gender=1&userName=" + enc("阿木") + "&ts=0&sign=x");
        HomeMainActivity home = home("13900001503", "pw1503");
        final ImpressionViewPageView card = find(home.getWindow().getDecorView(), ImpressionViewPageView.class);
        idleUntil("the card's impressions", () -> text(card, R.id.tv_second_name).equals("林小雨"));
        assertEquals("苏苏", text(card, R.id.tv_first_name));
        card.findViewById(R.id.mrl_more_impression).performClick();
        final ImpressionListActivity list = follow(home, ImpressionListActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.lv_ar);
        idleUntil("the impressions", () -> count(rows) == 2);
        list.onBGARefreshLayoutBeginLoadingMore(null);
        idleFor(2100);
        final TextView hint = (TextView) rows.findViewById(R.id.pull_to_load_footer_hint_textview);
        idleUntil("the end of the list", () -> hint.getText().toString().equals(list.getString(R.string.pull_to_refresh_no_more_data)));
        assertEquals(2, count(rows));
        row(rows, 1).findViewById(R.id.mrlItem).performClick();
        idleFor(400);
        ImpressionContentActivity content = follow(list, ImpressionContentActivity.class);

        // like: the count goes up here and on the server
        assertEquals("21", text(content, R.id.tv_like));
        content.findViewById(R.id.ll_like).performClick();
        assertEquals("22", text(content, R.id.tv_like));
        idleUntil("the like on the server", () -> get("getIndexList?gender=2&page=1&pageSize=10&ts=0&sign=x")
                .getAsJsonArray("data").get(1).getAsJsonObject().get("star").getAsInt() == 22);
        // follow the impression's owner (stored as a followed friend), then unfollow
        final ImpressionContentActivity page = content;
        content.findViewById(R.id.ll_Add).performClick();
        idleUntil("the followed friend's row", () -> DatabaseStore.getInstance().from("AttentionMessage")
                .where("userName", "林小雨").findFirst(AttentionMessage.class) != null);
        assertEquals("取消关注", text(content, R.id.tv_attention));
        content.findViewById(R.id.ll_Add).performClick();
        idleUntil("the unfollow", () -> text(page, R.id.tv_attention).equals("加关注"));
        assertEquals("您已经取消了对该用户的关注哦！", ShadowToast.getTextOfLatestToast());
        // share: the stand-in keeps what would be shared
        content.findViewById(R.id.rl_share).performClick();
        WeiXinShareContent shared = UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia(WeiXinShareContent.class);
        assertEquals("林小雨：在雨天里找到的温柔", shared.getShareContent());
        assertTrue(shared.getTargetUrl(), shared.getTargetUrl().matches(".*impressionPage\\?id=\\d+&yl=1"));

        // comments: an empty one is refused, then a comment and a reply to it
        content.findViewById(R.id.ll_reply).performClick();
        final ImpressionReplyListActivity replies = follow(content, ImpressionReplyListActivity.class);
        final ListView comments = ((PullToRefreshListView) replies.findViewById(R.id.lv_reply)).getRefreshableView();
        idleUntil("the empty comment list", () -> comments.findViewById(R.id.iv_null_reply).getVisibility() == View.VISIBLE);
        replies.sendReply(null);
        assertEquals("不能发表空评论哦！", ShadowToast.getTextOfLatestToast());
        type(replies, R.id.et_message, "写得真好");
        replies.sendReply(null);
        idleUntil("the comment", () -> count(comments) == 1);
        row(comments, 0).findViewById(R.id.iv_reply).performClick();
        assertEquals("回复 阿木:", ((TextView) replies.findViewById(R.id.et_message)).getHint().toString());
        type(replies, R.id.et_message, "谢谢");
        replies.sendReply(null);
        idleUntil("the reply", () -> ((ViewGroup) row(comments, 0).findViewById(R.id.ll_content)).getChildCount() == 1);
        View comment = row(comments, 0);
        assertEquals("写得真好", text(comment, R.id.tv_content));
        ViewGroup reply = (ViewGroup) ((ViewGroup) comment.findViewById(R.id.ll_content)).getChildAt(0);
        assertEquals("阿木: 谢谢", text(reply, R.id.tv_name) + text(reply, R.id.tv_content));
    }

    @Test
    public void impressionShowListsByGenderAndOpensTheImpression() throws Exception {
        final ImpressionShowActivity show = start(ImpressionShowActivity.class);
        final ListView rows = find(show.findViewById(R.id.list_impression), ListView.class);
        idleUntil("the impressions", () -> count(rows) == 3);
        show.selectSex(null);
        show.selectGirl(null);
        idleUntil("the women's impressions", () -> count(rows) == 2);
        assertEquals(2, prefs().getInt("impression_position"));
        show.onMoreAsked(0, 0, 0);
        idleUntil("the end of the list", () -> show.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE);
        assertEquals(2, count(rows));
        rows.performItemClick(row(rows, 0), 1, 1);
        ImpressionContentActivity content = follow(show, ImpressionContentActivity.class);
        assertEquals("14", text(content, R.id.tv_like));
    }

    // ---------------------------------------------------------------- helpers

    private static HomeMainActivity home(String phone, String password) throws Exception {
        EMChatManager.getInstance().logout(null);
        logIn(phone, password);
        return start(HomeMainActivity.class);
    }

    /** Waits until from opens a screen, checks it is the expected one and starts it. */
    private static <T extends Activity> T follow(final Activity from, Class<T> screen) throws Exception {
        idleUntil(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Rows of a list without its header and footer views. */
    private static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A new account made on the server directly (its SMS code, then the confirmation); returns the answer. */
    private static JsonObject account(String phone, String password) throws Exception {
        get("register?phone=" + phone + "&ts=0&sign=x");
        return get("registerConfirm?phone=" + phone + "&password=" + password + "&type=1&city=&ts=0&sign=x");
    }

    private static JsonObject get(String call) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.endpoint() + call).openConnection();
        try (InputStream in = connection.getInputStream()) {
            JsonObject answer = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(answer.toString(), 1, answer.get("code").getAsInt());
            return answer;
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
