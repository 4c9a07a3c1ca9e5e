/*
 * Drives the impression screens end to end against the test server. Each test first sets up its
 * data through direct server calls (a new account, then changeInfo for gender and name). It then
 * moves from screen to screen, starting each one from the intent the previous screen launched.
 * Every effect is checked twice: on the visible text, and again on the server's JSON or in the
 * local database. The user name set at the start is the name that later appears in the reply hint
 * and in the reply row.
 */
package com.dalreza.client.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreza.client.AppTestBase;
import com.dalreza.client.R;
import com.dalreza.client.activity.ChangePersonSexActivity;
import com.dalreza.client.activity.HomeMainActivity;
import com.dalreza.client.activity.ImpressionContentActivity;
import com.dalreza.client.activity.ImpressionListActivity;
import com.dalreza.client.activity.ImpressionReplyListActivity;
import com.dalreza.client.activity.ImpressionShowActivity;
import com.dalreza.client.activity.UserInfoActivity;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.fragment.customFragmentView.ImpressionViewPageView;
import com.dalreza.client.model.Impression;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Browsing impressions: the home card's impressions, the list (load more), the list by gender, and one
 * impression's page (like, follow, share, comments with a reply). Seed impressions of users 1, 2 and 4.
 */
public class ImpressionBrowseJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- jobs

    @Test
    public void browseImpressionsLikeFollowShareAndComment() throws Exception {
        // The "message" field of the registration answer is the session token, which the
        // changeInfo call needs.
        JsonObject me = newAccount("13900001503", "pw1503", "");
        String token = me.get("message").getAsString();
        // Gender 1 and the name 阿木 are set on the server before the UI login, so the home card
        // loads with them already in place. The comment rows below show this name.
        serverJson("changeInfo?token=" + token + "&gender=1&userName=" + urlEncode("阿木") + "&ts=0&sign=x");
        HomeMainActivity home = openHome("13900001503", "pw1503");
        // The card is found by its type under the home's decor view. It is final so the idleUntil
        // lambdas can read it.
        final ImpressionViewPageView card = firstOf(home.getWindow().getDecorView(), ImpressionViewPageView.class);
        // The second slot's name is the sign that the card's data has arrived. The first slot is
        // only asserted after this wait.
        idleUntil("the card's impressions", () -> textOf(card, R.id.tv_second_name).equals("林小雨"));
        assertEquals("苏苏", textOf(card, R.id.tv_first_name));
        card.findViewById(R.id.mrl_more_impression).performClick();
        // The list opened from the card's more button holds the two impressions that idleUntil
        // waits for below.
        final ImpressionListActivity list = startNext(home, ImpressionListActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.lv_ar);
        idleUntil("the impressions", () -> rowCount(rows) == 2);
        // The load-more callback is called directly with a null layout. The 2100 ms idle gives
        // that load time to finish before the footer is read.
        list.onBGARefreshLayoutBeginLoadingMore(null);
        idleFor(2100);
        // The hint is looked up inside the ListView because it belongs to the list's footer view.
        final TextView hint = (TextView) rows.findViewById(R.id.pull_to_load_footer_hint_textview);
        idleUntil("the end of the list", () -> hint.getText().toString().equals(list.getString(R.string.pull_to_refresh_no_more_data)));
        // Still 2 rows: loading more added nothing.
        assertEquals(2, rowCount(rows));
        // Row 1 is the 林小雨 impression, whose like count starts at 21.
        rowView(rows, 1).findViewById(R.id.mrlItem).performClick();
        idleFor(400);
        ImpressionContentActivity content = startNext(list, ImpressionContentActivity.class);

        // like: the count goes up here and on the server
        assertEquals("21", textOf(content, R.id.tv_like));
        // 21 becomes 22 at once on the page, before the server answers. The server is then polled
        // separately.
        content.findViewById(R.id.ll_like).performClick();
        assertEquals("22", textOf(content, R.id.tv_like));
        // For this gender-1 account, the liked impression is element 1 of the gender=2 index list.
        // Its "star" field must reach 22.
        idleUntil("the like on the server", () -> serverJson("getIndexList?gender=2&page=1&pageSize=10&ts=0&sign=x")
                .getAsJsonArray("data").get(1).getAsJsonObject().get("star").getAsInt() == 22);
        // follow the impression's owner (stored as a followed friend), then unfollow
        final ImpressionContentActivity page = content;
        content.findViewById(R.id.ll_Add).performClick();
        // Following stores a row keyed by userName in the local AttentionMessage table. Waiting
        // for that row shows the follow has completed.
        idleUntil("the followed friend's row", () -> DatabaseStore.getInstance().from("AttentionMessage")
                .where("userName", "林小雨").findFirst(AttentionMessage.class) != null);
        assertEquals("取消关注", textOf(content, R.id.tv_attention));
        // A second tap on the same button unfollows. The label goes back and a toast confirms it.
        content.findViewById(R.id.ll_Add).performClick();
        idleUntil("the unfollow", () -> textOf(page, R.id.tv_attention).equals("加关注"));
        assertEquals("您已经取消了对该用户的关注哦！", ShadowToast.getTextOfLatestToast());
        // share: the stand-in keeps what would be shared
        content.findViewById(R.id.rl_share).performClick();
        // The share media is read back from the service registered under "com.umeng.share".
        WeiXinShareContent shared = UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia(WeiXinShareContent.class);
        // The shared text is the owner's name, a full-width colon, and the impression's title.
        assertEquals("林小雨：在雨天里找到的温柔", shared.getShareContent());
        // The URL is also the assertion message, so a failure prints it. It must end with a
        // numeric id followed by "&yl=1".
        assertTrue(shared.getTargetUrl(), shared.getTargetUrl().matches(".*impressionPage\\?id=\\d+&yl=1"));

        // comments: an empty one is refused, then a comment and a reply to it
        content.findViewById(R.id.ll_reply).performClick();
        final ImpressionReplyListActivity replies = startNext(content, ImpressionReplyListActivity.class);
        final ListView comments = ((PullToRefreshListView) replies.findViewById(R.id.lv_reply)).getRefreshableView();
        idleUntil("the empty comment list", () -> comments.findViewById(R.id.iv_null_reply).getVisibility() == View.VISIBLE);
        // Sending with the input still empty is refused with a toast and posts nothing.
        replies.sendReply(null);
        assertEquals("不能发表空评论哦！", ShadowToast.getTextOfLatestToast());
        type(replies, R.id.et_message, "写得真好");
        replies.sendReply(null);
        // Exactly one row means the typed comment reached the list.
        idleUntil("the comment", () -> rowCount(comments) == 1);
        // The comment row's reply icon turns the input into a reply to that commenter. Its hint is
        // built from the name set through changeInfo.
        rowView(comments, 0).findViewById(R.id.iv_reply).performClick();
        assertEquals("回复 阿木:", ((TextView) replies.findViewById(R.id.et_message)).getHint().toString());
        type(replies, R.id.et_message, "谢谢");
        replies.sendReply(null);
        // A reply is not a new row. It becomes a child view inside the comment row's ll_content.
        idleUntil("the reply", () -> ((ViewGroup) rowView(comments, 0).findViewById(R.id.ll_content)).getChildCount() == 1);
        View comment = rowView(comments, 0);
        assertEquals("写得真好", textOf(comment, R.id.tv_content));
        ViewGroup reply = (ViewGroup) ((ViewGroup) comment.findViewById(R.id.ll_content)).getChildAt(0);
        // Name and content are joined: "阿木: " followed by "谢谢".
        assertEquals("阿木: 谢谢", textOf(reply, R.id.tv_name) + textOf(reply, R.id.tv_content));
    }

    @Test
    public void aCardSlotOpensTheImpressionItShowsAfterASexChange() throws Exception {
        // Same setup as the first test: a fresh account given gender 1 and a name on the server
        // before the UI login.
        JsonObject me = newAccount("13900001504", "pw1504", "");
        String token = me.get("message").getAsString();
        serverJson("changeInfo?token=" + token + "&gender=1&userName=" + urlEncode("阿森") + "&ts=0&sign=x");
        HomeMainActivity home = openHome("13900001504", "pw1504");
        final ImpressionViewPageView card = firstOf(home.getWindow().getDecorView(), ImpressionViewPageView.class);
        idleUntil("the card's impressions", () -> textOf(card, R.id.tv_second_name).equals("林小雨"));

        // set to female on the profile, the card reloads the men's impressions: only one, so 林小雨 stays second
        UserInfoActivity info = accountInfo(home);
        // The sex change is made through the profile screen, not on the server, so the card's
        // reload after the change is what gets tested.
        click(info, R.id.rvChangeSex);
        ChangePersonSexActivity sex = startNext(info, ChangePersonSexActivity.class);
        click(sex, R.id.rv_girl);
        // The 500 ms idle lets the girl option take effect before the confirm text is clicked.
        idleFor(500);
        clickShownText(sex, "完成");
        // Waiting for the sex screen to finish shows the save has completed.
        idleUntil("the sex saved", sex::isFinishing);
        // 陈阳 appearing in the first slot shows that the card has reloaded for the new gender.
        idleUntil("the men's impressions", () -> textOf(card, R.id.tv_first_name).equals("陈阳"));
        card.findViewById(R.id.mrl_second_impression).performClick();
        // The "impression" extra carries a Serializable Impression. It must be the impression the
        // second slot now shows, 林小雨, not data from before the reload.
        Impression opened = (Impression) opens(home, ImpressionContentActivity.class).getSerializableExtra("impression");
        assertEquals("林小雨", opened.getUserName());
    }

    @Test
    public void impressionShowListsByGenderAndOpensTheImpression() throws Exception {
        // No account or login here: the screen is started on its own.
        final ImpressionShowActivity show = start(ImpressionShowActivity.class);
        final ListView rows = firstOf(show.findViewById(R.id.list_impression), ListView.class);
        idleUntil("the impressions", () -> rowCount(rows) == 3);
        // Both selectors are called directly with null views: first to open the sex choice, then
        // to pick girls. Three rows become two.
        show.selectSex(null);
        show.selectGirl(null);
        idleUntil("the women's impressions", () -> rowCount(rows) == 2);
        // Picking girls stores 2 under "impression_position" in preferences.
        assertEquals(2, prefs().getInt("impression_position"));
        // Load more with zero arguments. The tv_hint becomes visible when no more impressions
        // come, and the row count stays at 2.
        show.onMoreAsked(0, 0, 0);
        idleUntil("the end of the list", () -> show.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE);
        assertEquals(2, rowCount(rows));
        rows.performItemClick(rowView(rows, 0), 1, 1);
        ImpressionContentActivity content = startNext(show, ImpressionContentActivity.class);
        // The opened impression is the first row of the girls' list, whose like count is 14.
        assertEquals("14", textOf(content, R.id.tv_like));
    }
}
