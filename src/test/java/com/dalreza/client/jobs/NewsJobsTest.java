/*
 * Covers the article and news screens against the test server. Accounts are made on the server and
 * signed in through the app's login screen. Lists are waited on until their expected row counts,
 * then rows are opened through the open helper or item clicks. Likes, comments and replies are
 * checked on screen right away, then again on the server: either by reopening the list and reading
 * the counts, or by reading the reply list JSON. Row lookups through item and rowView skip header
 * views, so positions count from the first data row.
 */
package com.dalreza.client.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreza.client.AppTestBase;
import com.dalreza.client.R;
import com.dalreza.client.activity.BasicDocumentActivity;
import com.dalreza.client.activity.LoginPageActivity;
import com.dalreza.client.activity.NewsActivity;
import com.dalreza.client.activity.NewsInfoListActivity;
import com.dalreza.client.activity.NewsListActivity;
import com.dalreza.client.activity.NewsShowActivity;
import com.dalreza.client.activity.NewsShowOneActivity;
import com.dalreza.client.activity.NewsShowSecondActivity;
import com.dalreza.client.activity.NewsShowThreeActivity;
import com.dalreza.client.activity.ReplyListActivity;
import com.dalreza.client.activity.WeekyActivity;
import com.dalreza.client.activity.WeekyListActivity;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.model.News;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;
import com.dalreza.client.view.widget.sliderlayout.SliderLayout;
import com.google.gson.JsonObject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Articles and news: the weekly list, an article (page, like, share), its comments and replies, the past
 * stories, and the older news screens (list with slider, viewers of one item, their likes).
 */
public class NewsJobsTest extends AppTestBase {

    @Test
    public void weeklyListOpensAnArticleThatLikesAndShares() throws Exception {
        account("13900001701");
        // The password matches what account derives: the last four digits of 13900001701 give
        // "pw1701".
        signIn("13900001701", "pw1701");
        final WeekyListActivity list = start(WeekyListActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.lv_ar);
        // Seven articles; row 1 is the one the rest of the test opens.
        idleUntil("the articles", () -> rowCount(rows) == 7);
        assertEquals("如何在新城市交到朋友", item(rows, 1).getTitle());
        // load more: the 7 articles fit one page, so the footer tells there is no more
        list.onBGARefreshLayoutBeginLoadingMore(null);
        idleUntil("the end of the list", () -> footer(rows).equals(list.getString(R.string.pull_to_refresh_no_more_data)));
        assertEquals(7, rowCount(rows));

        // The article starts with 5 likes and 0 replies.
        WeekyActivity article = open(list, rows, 1);
        assertEquals("5", textOf(article, R.id.tv_like));
        assertEquals("0", textOf(article, R.id.tv_reply));
        // The page URL is the server's newsPage address with the article id. The share target is
        // built from it below.
        String url = shadowOf(webView(article)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.endpoint() + "newsPage?id="));

        click(article, R.id.ll_like);
        // 5 becomes 6 on the page at once. The 300 ms idle lets the like request go out before
        // sharing.
        assertEquals("6", textOf(article, R.id.tv_like));
        idleFor(300);
        // share: the stand-in keeps what would be shared and says no app can take it
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The open count is read before the tap, so the check needs exactly one more open,
        // whatever earlier tests left behind.
        int opened = share.getOpenCount();
        click(article, R.id.rl_share);
        idleFor(100);
        assertEquals(opened + 1, share.getOpenCount());
        // The share target is the loaded page URL with "&yl=1" appended.
        assertEquals(url + "&yl=1", share.getShareMedia(WeiXinShareContent.class).getTargetUrl());
        assertEquals("如何在新城市交到朋友", share.getShareMedia(WeiXinShareContent.class).getShareContent());
        assertEquals("没有可以分享的应用", ShadowToast.getTextOfLatestToast());

        // the like reached the server: the article opened again counts it
        WeekyListActivity list2 = start(WeekyListActivity.class);
        final ListView again = (ListView) list2.findViewById(R.id.lv_ar);
        idleUntil("the articles", () -> rowCount(again) == 7);
        assertEquals("6", textOf(open(list2, again, 1), R.id.tv_like));
    }

    @Test
    public void articleCommentsTakeACommentAndAReply() throws Exception {
        String phone = "13900001702";
        // The yulin from the answer is what the default name in the reply hint is built from.
        String yulin = account(phone).getAsJsonObject("data").get("yulin").getAsString();
        signIn(phone, "pw1702");
        WeekyListActivity list = start(WeekyListActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.lv_ar);
        idleUntil("the articles", () -> rowCount(rows) == 7);
        WeekyActivity article = open(list, rows, 2);
        click(article, R.id.ll_reply);
        ReplyListActivity replies = startNext(article, ReplyListActivity.class);
        final ListView comments = ((PullToRefreshListView) replies.findViewById(R.id.lv_reply)).getRefreshableView();
        idleUntil("the empty comment list", () -> comments.findViewById(R.id.iv_null_reply).getVisibility() == View.VISIBLE);

        // Sending with the input empty is refused with the empty-comment toast.
        replies.sendReply(null);
        assertEquals("不能发表空评论哦！", ShadowToast.getTextOfLatestToast());
        type(replies, R.id.et_message, "第一条评论");
        replies.sendReply(null);
        idleUntil("the first comment", () -> rowCount(comments) == 1);
        type(replies, R.id.et_message, "第二条评论");
        replies.sendReply(null);
        idleUntil("the second comment", () -> rowCount(comments) == 2);
        // Comments are listed newest first, so the second comment is row 0.
        assertEquals("第二条评论", textOf(rowView(comments, 0), R.id.tv_content));
        assertEquals("第一条评论", textOf(rowView(comments, 1), R.id.tv_content));

        // a reply to the first comment goes under it
        rowView(comments, 1).findViewById(R.id.iv_reply).performClick();
        assertEquals("回复 用户" + yulin + ":", ((TextView) replies.findViewById(R.id.et_message)).getHint().toString());
        type(replies, R.id.et_message, "回复第一条");
        replies.sendReply(null);
        idleUntil("the reply", () -> ((ViewGroup) rowView(comments, 1).findViewById(R.id.ll_content)).getChildCount() == 1);
        // The reply sits only under the comment it answers.
        assertEquals(0, ((ViewGroup) rowView(comments, 0).findViewById(R.id.ll_content)).getChildCount());

        // the article now counts two comments and one reply
        list = start(WeekyListActivity.class);
        final ListView again = (ListView) list.findViewById(R.id.lv_ar);
        idleUntil("the articles", () -> rowCount(again) == 7);
        // The reply count on the reopened article is 2 comments plus 1 reply, which gives 3.
        assertEquals("3", textOf(open(list, again, 2), R.id.tv_reply));
    }

    @Test
    public void leavingTheCommentsRightAfterSendingOneKeepsItAndTheApp() throws Exception {
        account("13900001704");
        signIn("13900001704", "pw1704");
        WeekyListActivity list = start(WeekyListActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.lv_ar);
        idleUntil("the articles", () -> rowCount(rows) == 7);
        WeekyActivity article = open(list, rows, 3);
        click(article, R.id.ll_reply);
        // The intent is taken without starting the screen, so its lifecycle can be driven by hand
        // through a controller.
        final Intent opened = opens(article, ReplyListActivity.class);
        ActivityController<ReplyListActivity> screen = Robolectric.buildActivity(ReplyListActivity.class, opened).setup();
        type(screen.get(), R.id.et_message, "看完了，先走");
        // The comment is sent, then the back button is pressed and the screen is destroyed
        // straight away, before the send has any time to complete.
        screen.get().sendReply(null);
        screen.get().findViewById(R.id.ll_back).performClick();
        screen.pause().stop().destroy();
        // The server must still hold exactly one reply for the article's "id" extra; -1 is used if
        // the extra is missing.
        idleUntil("the comment stored", () -> serverJson("getReplyList?page=1&pageSize=20&id="
                + opened.getIntExtra("id", -1)).getAsJsonArray("data").size() == 1);
        // A further idle lets work still pending after the destroy run while the test is active.
        idleFor(1000);
    }

    @Test
    public void pastStoriesListTheSpecialsAfterTheNewest() throws Exception {
        // No sign-in here: this list loads without an account.
        final NewsListActivity list = start(NewsListActivity.class);
        assertEquals("往期故事", textOf(list, R.id.tv_left_title));
        final ListView rows = (ListView) list.findViewById(R.id.lv_ar);
        // Three specials, listed in the order they are asserted below.
        idleUntil("the specials", () -> rowCount(rows) == 3);
        assertEquals("周刊：下班后的一小时", item(rows, 0).getTitle());
        assertEquals("周刊：城市骑行路线", item(rows, 1).getTitle());
        assertEquals("周刊：周末市集逛什么", item(rows, 2).getTitle());
        list.onBGARefreshLayoutBeginLoadingMore(null);
        idleUntil("the end of the list", () -> footer(rows).equals(list.getString(R.string.pull_to_refresh_no_more_data)));
        assertEquals(3, rowCount(rows));
        // Row 1 is the city-cycling special, whose like count is 8.
        WeekyActivity article = open(list, rows, 1);
        assertEquals("8", textOf(article, R.id.tv_like));
    }

    @Test
    public void olderNewsListOpensItsItemsAndTheViewersLikeThem() throws Exception {
        account("13900001703");
        signIn("13900001703", "pw1703");
        NewsInfoListActivity list = start(NewsInfoListActivity.class);
        final ListView rows = firstOf(list.findViewById(R.id.list_news_infomation), ListView.class);
        final SliderLayout slider = (SliderLayout) list.findViewById(R.id.slider);
        // Both must arrive: five rows in the list, and the recommended title on the slider.
        idleUntil("the news and the recommended", () -> rowCount(rows) == 5 && viewWithText(slider, "如何在新城市交到朋友") != null);
        assertEquals("今日话题：你理想中的周末", item(rows, 0).getTitle());
        assertEquals("周刊：周末市集逛什么", item(rows, 4).getTitle());
        // Loading more with zero arguments. After 500 ms the list still has five rows.
        list.onMoreAsked(0, 0, 0);
        idleFor(500);
        assertEquals(5, rowCount(rows));

        // a recommended slide opens the older viewer: its reads and a like
        firstOf(slider, ViewPager.class).setCurrentItem(0, false);
        ((View) viewWithText(slider, "今日推荐：城市里的小众咖啡馆").getParent().getParent()).performClick();
        NewsShowActivity show = startNext(list, NewsShowActivity.class);
        // The recommended item shows 80 reads and 7 likes. The like raises 7 to 8.
        assertEquals("80", textOf(show, R.id.tv_attention));
        assertEquals("7", textOf(show, R.id.tv_like));
        click(show, R.id.ll_like);
        assertEquals("8", textOf(show, R.id.tv_like));
        idleFor(300);

        // the news viewer from its manifest entry, with the extras it reads for the list's first item
        News first = item(rows, 0);
        // These are the extras the viewer reads: url, id, like count, reply count and title, all
        // from the list's first item.
        Intent intent = new Intent().putExtra("url", first.getUrl()).putExtra("id", first.getId())
                .putExtra("like", first.getStar()).putExtra("reply", first.getReplyTimes()).putExtra("title", first.getTitle());
        NewsActivity news = start(NewsActivity.class, intent);
        // The follow control is hidden on this viewer.
        assertEquals(View.GONE, news.findViewById(R.id.ll_Add).getVisibility());
        assertEquals(first.getUrl(), shadowOf(webView(news)).getLastLoadedUrl());
        click(news, R.id.ll_like);
        // The first item's likes go up by one here, to 11.
        assertEquals("11", textOf(news, R.id.tv_like));
        idleFor(300);

        // the home-list viewers show items 1, 2 and 3 with the likes given above
        NewsShowOneActivity one = start(NewsShowOneActivity.class);
        // The first home viewer shows item 1 with the 11 likes given through the news viewer.
        idleUntil("the first home item", () -> textOf(one, R.id.tv_like).equals("11"));
        NewsShowSecondActivity second = start(NewsShowSecondActivity.class);
        // The second home viewer shows the 8 likes given through the recommended slide.
        idleUntil("the second home item", () -> textOf(second, R.id.tv_like).equals("8"));
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_past).getVisibility());
        click(second, R.id.ll_past);
        assertEquals(".activity.WeekyListActivity", nextScreen(second));
        // without a picture of my own, a like asks for my profile first
        click(second, R.id.ll_like);
        // With no picture of their own, the user's like opens the profile screen instead. The
        // count stays at 8.
        assertEquals(BasicDocumentActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals("8", textOf(second, R.id.tv_like));

        // a user with a picture likes the third item
        signIn("13800000004", "123456");
        NewsShowThreeActivity three = start(NewsShowThreeActivity.class);
        idleUntil("the third home item", () -> textOf(three, R.id.tv_like).equals("18"));
        click(three, R.id.ll_like);
        assertEquals("19", textOf(three, R.id.tv_like));
        idleFor(300);
        // A new viewer reads 19 back from the server, so the like was stored.
        NewsShowThreeActivity threeAgain = start(NewsShowThreeActivity.class);
        idleUntil("the liked third item", () -> textOf(threeAgain, R.id.tv_like).equals("19"));
    }

    @Test
    public void olderNewsListRowOpensItsArticle() throws Exception {
        NewsInfoListActivity list = start(NewsInfoListActivity.class);
        final ListView rows = firstOf(list.findViewById(R.id.list_news_infomation), ListView.class);
        idleUntil("the news", () -> rowCount(rows) == 5);
        News first = item(rows, 0);
        // The header count is the adapter position of the first data row. It is passed along with
        // that position's item id, as a real click would.
        int position = rows.getHeaderViewsCount();
        rows.performItemClick(rowView(rows, 0), position, rows.getItemIdAtPosition(position));
        WeekyActivity article = startNext(list, WeekyActivity.class);
        // The article shows the row's News values: URL, star count and reply count.
        assertEquals(first.getUrl(), shadowOf(webView(article)).getLastLoadedUrl());
        assertEquals(String.valueOf(first.getStar()), textOf(article, R.id.tv_like));
        assertEquals(String.valueOf(first.getReplyTimes()), textOf(article, R.id.tv_reply));
    }

    @Test
    public void aGuestIsSentToLogInToLike() throws Exception {
        News news = new News();
        // A default News is enough to open the article.
        WeekyActivity article = start(WeekyActivity.class, new Intent().putExtra("news", news));
        String yulin = AppConstant.APP_YULIN;
        // A blank APP_YULIN makes the app treat the user as a guest. The finally block restores
        // it, so later tests keep the signed-in value even if the click throws.
        AppConstant.APP_YULIN = "";
        try {
            click(article, R.id.ll_like);
            idleFor(100);
        } finally {
            AppConstant.APP_YULIN = yulin;
        }
        assertEquals(LoginPageActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        // The guest's tap is not counted: the like stays at "0".
        assertEquals("0", textOf(article, R.id.tv_like));
    }

    // ---------------------------------------------------------------- helpers

    /** A new account made on the server (its SMS code, then the confirmation, password "pw" + the last 4 digits). */
    private static JsonObject account(String phone) throws Exception {
        // substring(7) of an 11-digit phone is its last four digits, e.g. 13900001703 gives
        // "pw1703".
        return newAccount(phone, "pw" + phone.substring(7), "");
    }

    /** Logs in on the app's login screen (as a new user, the last one's token dropped) and waits for the home page it opens. */
    private static void signIn(String phone, String password) throws Exception {
        // The stored token is blanked first, so the login starts as a new user and does not reuse
        // the previous session.
        SharedPreferencesManager.getInstance().putString("token", "");
        logInToHome(phone, password);
    }

    /** Taps the row's picture and starts the article it opens. */
    private static WeekyActivity open(Activity list, ListView rows, int position) throws Exception {
        // The tap goes to the row's mrl_news view, which opens the article, not to the list item
        // itself.
        rowView(rows, position).findViewById(R.id.mrl_news).performClick();
        return startNext(list, WeekyActivity.class);
    }

    private static News item(ListView list, int position) {
        // The position counts from the first data row. The header count is added to reach the
        // adapter index.
        return (News) list.getAdapter().getItem(position + list.getHeaderViewsCount());
    }

    private static String footer(ListView list) {
        // The load-more hint is read from inside the list, where the footer view lives.
        return textOf(list, R.id.pull_to_load_footer_hint_textview);
    }

    private static WebView webView(Activity screen) {
        ViewGroup root = (ViewGroup) screen.findViewById(R.id.rl_root);
        // Only the direct children of rl_root are scanned, and the first WebView found is
        // returned.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                return (WebView) root.getChildAt(i);
            }
        }
        // Fails the test when the screen has no WebView directly under rl_root.
        throw new AssertionError("no page on " + screen);
    }
}
