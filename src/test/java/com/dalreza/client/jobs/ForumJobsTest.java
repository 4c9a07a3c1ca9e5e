/*
 * Runs the app's forum screens end to end under Robolectric against the test server from
 * AppTestBase, with one test per user job. Each test first seeds posts, floors and in-floor
 * replies straight through the server's HTTP API (token, publish, postId, call, get). It then logs
 * a user in, opens or follows screens, taps views and polls with idleUntil until the lists show
 * the server's data. follow turns the intent an activity just fired into a running activity, so
 * screens are walked in the order a user opens them. The list readers titles, notices and row look
 * only at adapter items of type Forum or ForumMsgPush, which leaves header, pinned and footer rows
 * out of every check.
 */
package com.dalreza.client.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreza.client.AppTestBase;
import com.dalreza.client.R;
import com.dalreza.client.activity.CommunityForumActivity;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.ForumDetailActivity;
import com.dalreza.client.activity.ForumReplyActivity;
import com.dalreza.client.activity.ForumWriteActivity;
import com.dalreza.client.activity.HomeMainActivity;
import com.dalreza.client.activity.ImageSelectorActivity;
import com.dalreza.client.activity.IndexForumWriteActivity;
import com.dalreza.client.activity.MyCardActivity;
import com.dalreza.client.activity.MyCommunityActivity;
import com.dalreza.client.activity.MyMessageActivity;
import com.dalreza.client.activity.NewsNoticeActivity;
import com.dalreza.client.activity.NoticeForumDetailActivity;
import com.dalreza.client.activity.NoticeForumReplyActivity;
import com.dalreza.client.activity.PersonCardActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.fragment.ForumMessageFragment;
import com.dalreza.client.fragment.ForumPageFragment;
import com.dalreza.client.fragment.forumfragmentview.ForumAllCardFragmentView;
import com.dalreza.client.fragment.forumfragmentview.ForumChoiceFragmentView;
import com.dalreza.client.fragment.forumfragmentview.FourmTypeFragmentView;
import com.dalreza.client.model.Forum;
import com.dalreza.client.model.ForumMsgPush;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.receiver.NoticeBroadcastReceiver;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forum jobs: browse the sections, featured and all posts (and the older landing), read a post, write a post
 * (both composers), reply to a post and to a floor and delete them, my posts and a user's posts, and forum
 * notices. Seed users: 林小雨 (u1, yulin 100001), 陈阳 (u2, 100002), 周末小助手 (u3), 苏苏 (u4). Each test keeps to
 * its own sections and post authors, as the server's store lives for the whole class: only the notices test
 * writes on u1's posts and floors.
 */
public class ForumJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- jobs

    @Test
    public void browseSectionsFeaturedAndAllPostsAndTheOlderLanding() throws Exception {
        // The nine extra posts push section 10 past one ten-post page, so the all-posts list and
        // the section list below each have a second page to load.
        String u3 = token("13800000003");
        for (int i = 1; i <= 9; i++) {
            publish(u3, 10, "树洞" + i, "第" + i + "条");
        }
        // Tapping the second bottom tab opens the forum page; idleFor gives its child fragments
        // time to attach, because frag returns null until they exist and getView would then throw.
        HomeMainActivity home = home("13800000001");
        click(home, R.id.rv_second_tab);
        idleFor(300);
        final View sections = frag(home, FourmTypeFragmentView.class).getView();
        // section 10 holds the seed's pinned rules post, its anonymous post and the nine above
        idleUntil("the section counts", () -> text(sections, R.id.tv_first_type_count).equals("11条帖子"));
        assertEquals("0条帖子", text(sections, R.id.tv_second_type_count));

        // featured: posts for the user's emotion stage (1) and for everyone; the stage-2 post is left out
        final ListView featured = (ListView) frag(home, ForumChoiceFragmentView.class).getView().findViewById(R.id.lv_forum);
        // titles counts only Forum items, so ten here means one full page of featured posts, not
        // ten rows.
        idleUntil("the featured posts", () -> titles(featured).size() == 10);
        assertTrue(titles(featured).contains("树洞9"));
        assertFalse(titles(featured).contains("说不出口的话"));

        // all posts, newest first, ten a page; pulling up at the end loads the rest down to the oldest
        View allView = frag(home, ForumAllCardFragmentView.class).getView();
        final ListView all = (ListView) allView.findViewById(R.id.lv_forum);
        // Newest first, so the last of the nine posts published above heads the list.
        idleUntil("all posts", () -> titles(all).size() == 10);
        assertEquals("树洞9", titles(all).get(0));
        // pullUp scrolls to the last row and drags upward, which makes the refresh layout request
        // the next page.
        pullUp((BGARefreshLayout) allView.findViewById(R.id.bga_refreshlayout), all);
        // The check is "more than ten", not an exact count, so it holds however many older posts
        // the store holds beyond the first page.
        idleUntil("the next page", () -> titles(all).size() > 10);
        List<String> every = titles(all);
        // Once every page is loaded, the seed's rules post ends the list as the oldest post.
        assertEquals("版规：发帖前请先看这里", every.get(every.size() - 1));

        // a section: pinned posts above, then ten posts, then the rest on pulling up
        drain(home);
        forumTab(home, "版块");
        assertTrue(viewWithText(sections, "恋爱直播间").isShown());
        assertFalse(sections.findViewById(R.id.mrl_six).isShown());
        // Tapping the first section cell fires an intent; follow checks that it targets the
        // section screen and starts it.
        tap(sections.findViewById(R.id.mrl_first));
        MyCommunityActivity section = follow(home, MyCommunityActivity.class);
        assertEquals("你的月亮我的心", text(section, R.id.tv_name));
        final ViewGroup pinned = (ViewGroup) section.findViewById(R.id.ll_header);
        final ListView posts = (ListView) section.findViewById(R.id.lv_forum);
        // Both conditions are awaited together, because the pinned header and the post list are
        // filled separately.
        idleUntil("the section's posts", () -> titles(posts).size() == 10 && pinned.getChildCount() == 1);
        assertEquals("版规：发帖前请先看这里", text(pinned, R.id.tv_topContent));
        // The pinned rules post appears twice: in the header and again as the first list item,
        // ahead of the newest posts.
        assertEquals(Arrays.asList("版规：发帖前请先看这里", "树洞9", "树洞8"), titles(posts).subList(0, 3));
        pullUp((BGARefreshLayout) section.findViewById(R.id.bga_refreshlayout), posts);
        // Worked count: the first page is the rules post plus the nine posts above (10); the pull
        // adds the anonymous post, giving 11.
        idleUntil("the section's next page", () -> titles(posts).size() == 11);
        assertEquals("说不出口的话", titles(posts).get(10));

        // the older landing (manifest only): recommended posts and the nine old sections with their counts
        CommunityForumActivity landing = start(CommunityForumActivity.class);
        // The slider's ViewPager is found by type, since the slider id names a wrapper view, not
        // the pager.
        final ViewPager slides = find(landing.findViewById(R.id.slider), ViewPager.class);
        final GridView grid = (GridView) landing.findViewById(R.id.gv_community);
        // text(View) joins a cell's visible texts, each followed by "|", so a cell reads
        // "name|count|"; the check waits for three slides and the ninth cell (position 8).
        idleUntil("the landing", () -> slides.getAdapter().getCount() == 3 && text(cell(grid, 8)).equals("追剧|0|"));
        assertEquals("随手拍|1|", text(cell(grid, 3)));
        assertEquals("微观生活|0|", text(cell(grid, 7)));
        // Clicking grid position 3 opens the section screen with type 4, so a grid position maps
        // to position plus one.
        grid.performItemClick(cell(grid, 3), 3, 3);
        Intent opened = shadowOf(landing).getNextStartedActivity();
        assertEquals(MyCommunityActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, opened.getIntExtra("type", 0));
    }

    @Test
    public void readAPostItsFloorsImagesAndAuthor() throws Exception {
        String u3 = token("13800000003");
        String u2 = token("13800000002");
        String u4 = token("13800000004");
        // Image URLs are built from the API endpoint by swapping its "a2a/" path for the server's
        // files path.
        String lake = server.endpoint().replace("a2a/", "files/seed_post_lake.png");
        String hike = server.endpoint().replace("a2a/", "files/seed_post_hike.png");
        // imgs is a comma-joined list with a trailing comma; the post gets two pictures, so only
        // two image slots fill.
        int post = publish(u3, 13, "晒晒周末", "湖边和山里", lake + "," + hike + ",");
        // Two other users add floors in this order, which makes them floor 1 and floor 2.
        call(u2, "publishLandReply?id=" + post + "&content=" + enc("真好看"));
        call(u4, "publishLandReply?id=" + post + "&content=" + enc("求路线"));

        logIn("13800000001", "123456");
        // The section screen is started directly with its type extra, skipping the forum tabs.
        MyCommunityActivity section = start(MyCommunityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCommunityActivity.class).putExtra("type", 13));
        final ListView posts = (ListView) section.findViewById(R.id.lv_forum);
        idleUntil("the section's posts", () -> titles(posts).contains("晒晒周末"));
        drain(section);
        // The logged-in user is not the post's author, so the row's delete control stays hidden.
        assertFalse(row(posts, "晒晒周末").findViewById(R.id.ll_delete).isShown());
        tap(row(posts, "晒晒周末").findViewById(R.id.rv_card));
        ForumDetailActivity detail = follow(section, ForumDetailActivity.class);
        // The screen title shows this fixed text, not the post's title; the post's title sits in
        // the header row instead.
        assertEquals("主要看颜值", text(detail, R.id.tv_title));
        final ListView floors = (ListView) detail.findViewById(R.id.lv_forum);
        // Three rows: the post header plus the two floors.
        idleUntil("the floors", () -> floors.getAdapter().getCount() == 3);
        View header = shownRow(floors, 0);
        assertEquals("晒晒周末", text(header, R.id.tv_forum_title));
        assertEquals("周末小助手", text(header, R.id.tv_name));
        assertEquals("湖边和山里", text(header, R.id.tv_content));
        // With two pictures, the third image slot is gone rather than merely empty.
        assertEquals(View.GONE, header.findViewById(R.id.iv_third).getVisibility());
        View second = shownRow(floors, 2);
        assertEquals("苏苏|2楼|求路线", text(second, R.id.tv_name) + "|" + text(second, R.id.tv_land) + "|" + text(second, R.id.tv_content));
        View first = shownRow(floors, 1);
        assertEquals("陈阳|1楼|真好看", text(first, R.id.tv_name) + "|" + text(first, R.id.tv_land) + "|" + text(first, R.id.tv_content));
        // a floor shows no image slots, comment rows or menu until there is something to show
        for (int id : new int[]{R.id.iv_first, R.id.ll_comment_first, R.id.ll_without_delete, R.id.ll_with_delete}) {
            assertFalse(first.findViewById(id).isShown());
        }
        // another user's floor: its menu holds the reply and the report
        tap(first.findViewById(R.id.ll_item_reply));
        assertFalse(first.findViewById(R.id.tv_delete).isShown());
        // The reply entry opens the floor's reply screen, whose input hint names the floor's
        // author followed by a space.
        tap(first.findViewById(R.id.ll_without_reply));
        ForumReplyActivity reply = follow(detail, ForumReplyActivity.class);
        assertEquals("回复陈阳 ", ((TextView) reply.findViewById(R.id.et_message)).getHint().toString());

        header = shownRow(floors, 0);
        // Tapping the second picture opens the preview with every picture of the post and the
        // zero-based position of the tapped one, here 1.
        tap(header.findViewById(R.id.iv_second));
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(".activity.ImagePreviewActivity", preview.getComponent().getShortClassName());
        assertEquals(Arrays.asList(lake, hike), preview.getSerializableExtra("image"));
        assertEquals(1, preview.getIntExtra("position", -1));

        // Tapping the avatar opens the author's profile, which carries the author as a serialized
        // ContactUser under "user".
        tap(header.findViewById(R.id.iv_header));
        DetailedInformActivity author = follow(detail, DetailedInformActivity.class);
        assertEquals("周末小助手", ((ContactUser) author.getIntent().getSerializableExtra("user")).getUserName());
    }

    @Test
    public void writeAPostWithEmojiImagesSectionAndAnonymity() throws Exception {
        HomeMainActivity home = home("13800000004");
        click(home, R.id.rv_second_tab);
        idleFor(300);
        drain(home);
        // The all-posts tab's floating button opens the composer, which preselects the first
        // section by its name.
        forumTab(home, "全部");
        tap(frag(home, ForumAllCardFragmentView.class).getView().findViewById(R.id.fab));
        final ForumWriteActivity write = follow(home, ForumWriteActivity.class);
        assertEquals("你的月亮我的心", text(write, R.id.tv_forum));

        // Tapping publish with nothing typed shows the title toast, so the title is checked before
        // the content.
        complete(write);
        assertEquals("标题不能为空哦！", ShadowToast.getTextOfLatestToast());
        type(write, R.id.et_title, "周末去哪儿");
        complete(write);
        assertEquals("内容不能为空哦！", ShadowToast.getTextOfLatestToast());
        type(write, R.id.et_content, "想去看海");
        // The emoji panel's first page holds a grid; clicking grid item 1 appends that emoji's
        // bracketed code to the content text.
        click(write, R.id.iv_face);
        idleFor(100);
        GridView faces = (GridView) ((ViewPager) write.findViewById(R.id.vp_face)).getChildAt(0).findViewById(R.id.gridview);
        faces.performItemClick(faces.getAdapter().getView(1, null, faces), 1, 1);
        assertEquals("想去看海[大笑]", text(write, R.id.et_content));
        // The section picker opens on tapping the section row, and its third entry replaces the
        // section name.
        click(write, R.id.ll_forum);
        click(write, R.id.tv_thr);
        assertEquals("约会必杀技", text(write, R.id.tv_forum));
        // This toggle makes the post anonymous, as the detail header checks further down.
        click(write, R.id.ll_press);

        // After two pictures are picked, the counter shows "2/6".
        pickPictures(write, 2);
        assertEquals("2/6", text(write, R.id.tvNumber));
        complete(write);
        // The composer finishes itself once the server accepts the post, so isFinishing marks
        // success.
        idleUntil("the post is published", write::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // it is in its section, anonymous, with both pictures
        drain(home);
        forumTab(home, "版块");
        // The third section cell is the section chosen in the composer.
        tap(frag(home, FourmTypeFragmentView.class).getView().findViewById(R.id.mrl_third));
        final MyCommunityActivity section = follow(home, MyCommunityActivity.class);
        final ListView posts = (ListView) section.findViewById(R.id.lv_forum);
        idleUntil("the section's posts", () -> titles(posts).contains("周末去哪儿"));
        tap(row(posts, "周末去哪儿").findViewById(R.id.rv_card));
        ForumDetailActivity detail = follow(section, ForumDetailActivity.class);
        // The header row is built unattached from the adapter; that is enough to read its texts
        // and visibilities.
        View header = ((ListView) detail.findViewById(R.id.lv_forum)).getAdapter().getView(0, null, null);
        assertEquals("匿名", text(header, R.id.tv_name));
        assertEquals("想去看海[大笑]", text(header, R.id.tv_content));
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_second).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.iv_third).getVisibility());

        // the section's own write button keeps its section; the list reloads with the new post
        section.publish(null);
        final ForumWriteActivity again = follow(section, ForumWriteActivity.class);
        click(again, R.id.ll_forum);
        assertEquals(View.GONE, again.findViewById(R.id.rl_popup).getVisibility());
        type(again, R.id.et_title, "第二帖");
        type(again, R.id.et_content, "海边见");
        complete(again);
        // The section's list must reload by itself after publishing: two posts, the new one first.
        idleUntil("the second post in the section", () -> titles(posts).size() == 2 && titles(posts).get(0).equals("第二帖"));

        // both are in my posts
        click(home, R.id.rv_third_tab);
        idleFor(300);
        drain(home);
        click(home, R.id.rv_Card);
        MyCardActivity mine = follow(home, MyCardActivity.class);
        final ListView cards = (ListView) mine.findViewById(R.id.lv_card);
        idleUntil("my posts", () -> !titles(cards).isEmpty());
        // My posts list newest first, so the second post precedes the first.
        assertEquals(Arrays.asList("第二帖", "周末去哪儿"), titles(cards).subList(0, 2));
    }

    @Test
    public void writeAPostInOneOfTheNineOlderSections() throws Exception {
        logIn("13800000004", "123456");
        // This older composer starts on a placeholder label until a section is picked from its
        // list of nine.
        final IndexForumWriteActivity write = start(IndexForumWriteActivity.class);
        assertEquals("我的社区", text(write, R.id.tv_forum));
        click(write, R.id.ll_forum);
        ListView list = (ListView) write.findViewById(R.id.lv_list);
        assertEquals(9, list.getAdapter().getCount());
        // Picking list position 2 stores section type 3 on the server, as the check at the end of
        // this test shows.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("同城活动", text(write, R.id.tv_forum));
        type(write, R.id.et_content, "每周三晚上");
        // The content is filled but the title is not, so the title toast is the one expected.
        complete(write);
        assertEquals("标题不能为空哦！", ShadowToast.getTextOfLatestToast());
        type(write, R.id.et_title, "城东夜跑");
        complete(write);
        idleUntil("the post is published", write::isFinishing);

        CommunityForumActivity landing = start(CommunityForumActivity.class);
        final GridView grid = (GridView) landing.findViewById(R.id.gv_community);
        // The landing cell for that section shows its updated post count, 2.
        idleUntil("the section counts", () -> text(cell(grid, 2)).equals("同城活动|2|"));
        // The server's own list confirms the newest post of this user has the typed title and
        // section type 3 (position 2 plus one).
        JsonArray mine = call(token("13800000004"), "getMyCard").getAsJsonArray("data");
        assertEquals("城东夜跑", mine.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(3, mine.get(0).getAsJsonObject().get("forumType").getAsInt());
    }

    @Test
    public void replyToAPostAndAFloorDeleteThemAndDeleteMyPost() throws Exception {
        // The post's author and the replier differ, so the replier sees another user's post.
        int post = publish(token("13800000004"), 14, "今晚直播", "八点见");
        logIn("13800000002", "123456");
        MyCommunityActivity section = start(MyCommunityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCommunityActivity.class).putExtra("type", 14));
        final ListView posts = (ListView) section.findViewById(R.id.lv_forum);
        idleUntil("the section's posts", () -> titles(posts).contains("今晚直播"));
        drain(section);
        tap(row(posts, "今晚直播").findViewById(R.id.rv_card));
        ForumDetailActivity detail = follow(section, ForumDetailActivity.class);
        final ListView floors = (ListView) detail.findViewById(R.id.lv_forum);

        // a new floor under the post; an empty one is refused
        detail.sendReply(null);
        assertEquals("不可以回复空评论哦！", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.et_message, "准时到");
        detail.sendReply(null);
        // Two rows: the post header plus the new floor; the input is then cleared.
        idleUntil("my floor", () -> floors.getAdapter().getCount() == 2);
        assertEquals("", text(detail, R.id.et_message));
        View floor = shownRow(floors, 1);
        assertEquals("1楼|准时到", text(floor, R.id.tv_land) + "|" + text(floor, R.id.tv_content));

        // a reply inside that floor, on the floor's own screen: my floor's menu holds reply, delete and report
        tap(floor.findViewById(R.id.ll_item_reply));
        tap(floor.findViewById(R.id.ll_reply));
        ForumReplyActivity reply = follow(detail, ForumReplyActivity.class);
        assertEquals("回复陈阳 ", ((TextView) reply.findViewById(R.id.et_message)).getHint().toString());
        reply.sendReply(null);
        assertEquals("不可以回复空评论哦！", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.et_message, "带上零食");
        reply.sendReply(null);
        // The comment list sits inside the rlv_reply wrapper, so it is found by type.
        final ListView comments = find(reply.findViewById(R.id.rlv_reply), ListView.class);
        // Row 1 of the floor screen is the new reply.
        idleUntil("my reply", () -> comments.getAdapter().getCount() == 2);
        assertEquals("带上零食", text(comments.getAdapter().getView(1, null, comments), R.id.tv_content));
        // The floor row on the post screen shows the floor's first reply without being reopened.
        idleUntil("the floor's reply on the post", () ->
                text(floors.getAdapter().getView(1, null, floors), R.id.tv_first_content).equals("带上零食"));
        // The section list then counts 2 replies on the post: the floor and the reply inside it.
        refreshAndWait(section, posts, "今晚直播", "2");

        // deleting my floor takes its reply with it
        floor = shownRow(floors, 1);
        // the menu's toggle is one flag for the whole list, left set by the reply above: the first tap closes
        tap(floor.findViewById(R.id.ll_item_reply));
        tap(floor.findViewById(R.id.ll_item_reply));
        // The delete entry asks for confirmation in a dialog; idleFor lets it show before the
        // dialog is looked up.
        tap(floor.findViewById(R.id.tv_delete));
        idleFor(400);
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(findText(confirm.getWindow().getDecorView(), "确定"));
        // Only the header row is left, and the server lists no floors for the post, so the floor's
        // inner reply went with it.
        idleUntil("the floor is gone", () -> floors.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, call(token("13800000004"), "getForumReplyList?forumId=" + post).getAsJsonArray("data").size());

        // my own post, from my posts
        MyCardActivity mine = start(MyCardActivity.class);
        final ListView cards = (ListView) mine.findViewById(R.id.lv_card);
        idleUntil("my posts", () -> titles(cards).size() == 2);
        tap(row(cards, "加班到十点的第三天").findViewById(R.id.rv_card));
        final ForumDetailActivity own = follow(mine, ForumDetailActivity.class);
        click(own, R.id.tv_delete_forum);
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // The detail screen finishes once the server has deleted the post.
        idleUntil("the post is deleted", own::isFinishing);
        assertEquals(Arrays.asList("今天听到的冷笑话"), titles(cards));

        // once closed, my posts screen no longer takes the bus's events
        ActivityController<MyCardActivity> closed = Robolectric.buildActivity(MyCardActivity.class).setup();
        closed.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(closed.get()));
    }

    @Test
    public void deletingMyFloorThatIsAlreadyGoneEndsTheWait() throws Exception {
        String u4 = token("13800000004");
        // The post's id is looked up by its title among its author's posts; the floor id comes
        // from the reply call's data.id.
        int post = postId(u4, "100004", "想认识喜欢读书的你");
        int floor = call(token("13800000002"), "publishLandReply?id=" + post + "&content=" + enc("推荐一本书"))
                .getAsJsonObject("data").get("id").getAsInt();
        logIn("13800000002", "123456");
        // The yulin and name extras make my-posts show that user's posts instead of the logged-in
        // user's.
        MyCardActivity hers = start(MyCardActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyCardActivity.class).putExtra("yulin", "100004").putExtra("name", "苏苏"));
        final ListView posts = (ListView) hers.findViewById(R.id.lv_card);
        idleUntil("her posts", () -> titles(posts).contains("想认识喜欢读书的你"));
        drain(hers);
        tap(row(posts, "想认识喜欢读书的你").findViewById(R.id.rv_card));
        ForumDetailActivity detail = follow(hers, ForumDetailActivity.class);
        final ListView floors = (ListView) detail.findViewById(R.id.lv_forum);
        idleUntil("my floor", () -> floors.getAdapter().getCount() == 2);

        // the post's author removes my floor meanwhile, so the server refuses my delete
        call(u4, "deleteForumReply?forumReplyId=" + floor);
        View mine = shownRow(floors, 1);
        tap(mine.findViewById(R.id.ll_item_reply));
        tap(mine.findViewById(R.id.tv_delete));
        idleFor(400);
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // After confirming, the latest dialog is the progress dialog; it must close even though
        // the delete fails, and then the failure toast shows.
        final Dialog waiting = ShadowDialog.getLatestDialog();
        idleUntil("the wait ends", () -> !waiting.isShowing());
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPostsAUsersPostsAndWritingTheFirstOne() throws Exception {
        logIn("13800000002", "123456");
        MyCardActivity mine = start(MyCardActivity.class);
        // Without extras, the screen shows the logged-in user's own posts under this title.
        assertEquals("我的帖子", text(mine, R.id.tv_left_title));
        final ListView cards = (ListView) mine.findViewById(R.id.lv_card);
        idleUntil("my posts", () -> !titles(cards).isEmpty());
        assertTrue(titles(cards).contains("今天听到的冷笑话"));

        // 林小雨's posts, without her anonymous one
        PersonCardActivity person = start(PersonCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonCardActivity.class).putExtra("yulin", "100001"));
        final ListView theirs = ((PullToRefreshListView) person.findViewById(R.id.plv_card)).getRefreshableView();
        idleUntil("her posts", () -> !titles(theirs).isEmpty());
        // Only one post is listed because the user's anonymous post is left out.
        assertEquals(Arrays.asList("今天的西湖"), titles(theirs));
        // Clicking a row passes the post as a serialized Forum extra.
        theirs.performItemClick(theirs.getAdapter().getView(0, null, theirs), 0, 0);
        Intent opened = shadowOf(person).getNextStartedActivity();
        assertEquals("今天的西湖", ((Forum) opened.getSerializableExtra("forum")).getTitle());

        // from her profile
        ContactUser her = new ContactUser();
        her.setUserName("林小雨");
        her.setYulin("100001");
        DetailedInformActivity profile = start(DetailedInformActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailedInformActivity.class).putExtra("user", her));
        idleFor(300);
        drain(profile);
        click(profile, R.id.rl_mycard);
        MyCardActivity hers = follow(profile, MyCardActivity.class);
        assertEquals("林小雨的帖子", text(hers, R.id.tv_left_title));
        final ListView herCards = (ListView) hers.findViewById(R.id.lv_card);
        idleUntil("her posts", () -> !titles(herCards).isEmpty());
        assertEquals(Arrays.asList("今天的西湖"), titles(herCards));

        // with no posts yet, my posts offer to write the first one
        get("register?phone=13900001081&ts=0&sign=x");
        get("registerConfirm?phone=13900001081&password=pass1081&type=1&city=" + enc("杭州市") + "&ts=0&sign=x");
        SharedPreferencesManager.getInstance().putString("token", "");
        logIn("13900001081", "pass1081");
        MyCardActivity none = start(MyCardActivity.class);
        drain(none);
        final ListView empty = (ListView) none.findViewById(R.id.lv_card);
        // The empty hint is a TextView inside the footer row, which is the adapter's last
        // position.
        final TextView hint = (TextView) empty.getAdapter().getView(empty.getAdapter().getCount() - 1, null, empty)
                .findViewById(R.id.pull_to_load_footer_hint_textview);
        idleUntil("the empty hint", () -> hint.getText().toString().equals("先发一条帖子试试"));
        tap(hint);
        // Tapping the hint opens the composer.
        assertEquals(".activity.ForumWriteActivity", nextScreen(none));
    }

    @Test
    public void cancellingTheDeleteOfMyPostKeepsItOpenable() throws Exception {
        logIn("13800000004", "123456");
        MyCardActivity mine = start(MyCardActivity.class);
        final ListView cards = (ListView) mine.findViewById(R.id.lv_card);
        idleUntil("my posts", () -> titles(cards).contains("想认识喜欢读书的你"));
        drain(mine);
        // The row's delete control asks for confirmation; cancelling must keep the row tappable
        // and its post unchanged.
        tap(row(cards, "想认识喜欢读书的你").findViewById(R.id.fl_delete));
        idleFor(400);
        clickDialogText("取消");
        tap(row(cards, "想认识喜欢读书的你").findViewById(R.id.rv_card));
        ForumDetailActivity detail = follow(mine, ForumDetailActivity.class);
        assertEquals("想认识喜欢读书的你", ((Forum) detail.getIntent().getSerializableExtra("forum")).getTitle());
    }

    @Test
    public void forumNoticesShowOpenAndAreAnswered() throws Exception {
        // 陈阳 adds a floor to 林小雨's post, and answers inside 林小雨's floor under his own post
        String u1 = token("13800000001");
        String u2 = token("13800000002");
        // The seed gives the notice owner two notices: a floor on her post, and a reply inside her
        // floor on the other user's post.
        int lake = postId(u1, "100001", "今天的西湖");
        call(u2, "publishLandReply?id=" + lake + "&content=" + enc("沙发"));
        int joke = postId(u2, "100002", "今天听到的冷笑话");
        int floor = call(u1, "publishLandReply?id=" + joke + "&content=" + enc("路过")).getAsJsonObject("data").get("id").getAsInt();
        call(u2, "publishLandReply?id=" + joke + "&forumReplyId=" + floor + "&content=" + enc("谢谢路过"));

        logIn("13800000001", "123456");
        MyMessageActivity messages = start(MyMessageActivity.class);
        drain(messages);
        ((ViewPager) messages.findViewById(R.id.messagViewpager)).setCurrentItem(1);
        idleFor(100);
        ForumMessageFragment tab = null;
        for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumMessageFragment) tab = (ForumMessageFragment) f;
        }
        final ListView tabList = (ListView) tab.getView().findViewById(R.id.plv_news);
        idleUntil("the notices tab", () -> notices(tabList).size() == 2);
        // Each notice reads as its type label followed by its text, newest first, so the reply
        // inside the floor precedes the floor.
        assertEquals(Arrays.asList("评论:谢谢路过", "帖子:沙发"), notices(tabList));

        // The receiver starts a screen on the application; that intent is used to build the
        // notices screen.
        new NoticeBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewsNoticeActivity notices = Robolectric.buildActivity(NewsNoticeActivity.class, tapped).setup().get();
        final ListView list = ((PullToRefreshListView) notices.findViewById(R.id.plv_news)).getRefreshableView();
        idleUntil("the notices", () -> notices(list).size() == 2);
        assertEquals(Arrays.asList("评论:谢谢路过", "帖子:沙发"), notices(list));

        // the floor notice opens my post with that floor; I answer inside it
        View row = row(list, "沙发");
        tap(row.findViewById(R.id.rv_item));
        NoticeForumDetailActivity post = follow(notices, NoticeForumDetailActivity.class);
        // Opening a notice marks its row as read.
        assertEquals("已读", text(row, R.id.tv_status));
        final ListView postList = (ListView) post.findViewById(R.id.lv_forum);
        // The adapter is null-checked because the screen sets it only after loading.
        idleUntil("the post and its floor", () -> postList.getAdapter() != null && postList.getAdapter().getCount() == 2);
        assertEquals("今天的西湖", text(postList.getAdapter().getView(0, null, postList), R.id.tv_forum_title));
        assertEquals("沙发", text(postList.getAdapter().getView(1, null, postList), R.id.tv_content));
        // The input hint names the author of the floor being answered.
        assertEquals("回复陈阳 ", ((TextView) post.findViewById(R.id.et_message)).getHint().toString());
        post.sendReply(null);
        assertEquals("不可以回复空评论哦！", ShadowToast.getTextOfLatestToast());
        type(post, R.id.et_message, "欢迎常来");
        post.sendReply(null);
        // findText searches the whole row, so an answer nested inside the floor row is found.
        idleUntil("my answer in the floor", () -> findText(postList.getAdapter().getView(1, null, postList), "欢迎常来") != null);

        // the comment notice opens the floor with its comments; I answer its writer
        tap(row(list, "谢谢路过").findViewById(R.id.rv_item));
        NoticeForumReplyActivity thread = follow(notices, NoticeForumReplyActivity.class);
        final ListView comments = find(thread.findViewById(R.id.rlv_reply), ListView.class);
        idleUntil("the floor's comments", () -> comments.getAdapter().getCount() == 2);
        View comment = shownRow(comments, 1);
        assertEquals("谢谢路过", text(comment, R.id.tv_content));
        // Tapping a comment's name picks the answer's addressee before the text is sent.
        tap(comment.findViewById(R.id.tv_name));
        type(thread, R.id.et_message, "不客气");
        thread.sendReply(null);
        idleUntil("my answer in the thread", () -> comments.getAdapter().getCount() == 3);

        // The other user's outgoing-notice list is built as "sender:text" pairs, newest first.
        List<String> his = new ArrayList<String>();
        for (JsonElement e : call(u2, "getforumPushOut").getAsJsonArray("data")) {
            JsonObject n = e.getAsJsonObject();
            his.add(n.get("fromUserName").getAsString() + ":" + n.get("childMsg").getAsString());
        }
        // Three notices went to the other user: the two answers sent here and the floor added
        // during seeding.
        assertEquals(Arrays.asList("林小雨:不客气", "林小雨:欢迎常来", "林小雨:路过"), his);
    }

    @Test
    public void aThreadAnswerTypedBeforeItsAddresseeIsPickedIsSent() throws Exception {
        // a new user answers inside the floor he added to his own post, after another user commented in it
        String mine = newAccount("13900001083", "123456", "杭州市").get("message").getAsString();
        String his = newAccount("13900001084", "123456", "杭州市").get("message").getAsString();
        int post = publish(mine, 11, "周末去哪儿", "求推荐");
        int floor = call(mine, "publishLandReply?id=" + post + "&content=" + enc("想去近一点的")).getAsJsonObject("data").get("id").getAsInt();
        call(his, "publishLandReply?id=" + post + "&forumReplyId=" + floor + "&content=" + enc("去湘湖吧"));

        logInToHome("13900001083", "123456");
        NewsNoticeActivity notices = start(NewsNoticeActivity.class);
        final ListView list = ((PullToRefreshListView) notices.findViewById(R.id.plv_news)).getRefreshableView();
        idleUntil("the notice", () -> notices(list).contains("评论:去湘湖吧"));
        tap(row(list, "去湘湖吧").findViewById(R.id.rv_item));
        NoticeForumReplyActivity thread = follow(notices, NoticeForumReplyActivity.class);
        final ListView comments = find(thread.findViewById(R.id.rlv_reply), ListView.class);
        idleUntil("the floor's comment", () -> comments.getAdapter().getCount() == 2);
        // The text is typed before the addressee is picked; the answer must still be sent, giving
        // three rows.
        type(thread, R.id.et_message, "好主意");
        tap(shownRow(comments, 1).findViewById(R.id.tv_name));
        thread.sendReply(null);
        idleUntil("my answer in the thread", () -> comments.getAdapter().getCount() == 3);
        // the post goes again, so the other tests' section counts stay as they are
        call(mine, "deleteForum?forumId=" + post);
    }

    @Test
    public void noticeRowNamesTheSectionOfThePost() throws Exception {
        // a new user adds a floor to 周末小助手's pinned rules post in section 10
        String his = newAccount("13900001082", "123456", "杭州市").get("message").getAsString();
        // The rules post's id is found by title among its author's posts.
        int rules = postId(token("13800000003"), "100003", "版规：发帖前请先看这里");
        call(his, "publishLandReply?id=" + rules + "&content=" + enc("收到，会遵守"));
        SharedPreferencesManager.getInstance().putString("token", "");
        logIn("13800000003", "123456");
        NewsNoticeActivity notices = start(NewsNoticeActivity.class);
        final ListView list = ((PullToRefreshListView) notices.findViewById(R.id.plv_news)).getRefreshableView();
        idleUntil("the notice", () -> notices(list).contains("帖子:收到，会遵守"));
        // The notice row names the section the post belongs to.
        assertEquals("你的月亮我的心", text(row(list, "收到，会遵守"), R.id.tv_fromwhere));
    }

    // ---------------------------------------------------------------- helpers

    private static HomeMainActivity home(String phone) throws Exception {
        // Ends any chat session left from earlier, then logs in with the shared test password and
        // starts the home screen.
        EMChatManager.getInstance().logout(null);
        logIn(phone, "123456");
        return start(HomeMainActivity.class);
    }

    /** Waits until from opens a screen, checks it is the expected one and starts it. */
    private static <T extends Activity> T follow(final Activity from, Class<T> screen) throws Exception {
        // peek leaves the intent queued while waiting; get then takes it off, so the next follow
        // sees the following intent.
        idleUntil(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its views and loads are
        // live.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Only ForumPageFragment's child fragments are searched; the first instance of the type wins,
     * and null means the forum page or its child was not created yet.
     */
    private static <T extends Fragment> T frag(HomeMainActivity home, Class<T> type) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof ForumPageFragment)) continue;
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f)) return type.cast(f);
            }
        }
        return null;
    }

    /** The composers' publish button; ButterKnife ignores a second tap until the main looper ran. */
    private static void complete(Activity write) throws Exception {
        // Waiting lets the main looper run, so the next publish tap is not ignored.
        click(write, R.id.tv_complete);
        idleFor(100);
    }

    /** Picks the first count pictures of the device's gallery in the image selector the composer opens. */
    private static void pickPictures(Activity write, int count) throws Exception {
        // The gallery gets three images, yet the selector shows four items, so position 0 is not
        // one of them; the loop starts at 1, so count 2 checks positions 1 and 2.
        gallery("post", 3);
        click(write, R.id.iv_image);
        click(write, R.id.iv_add);
        ImageSelectorActivity selector = follow(write, ImageSelectorActivity.class);
        final AdapterView<?> images = (AdapterView<?>) selector.findViewById(R.id.gv_images);
        idleUntil("the pictures", () -> images.getAdapter().getCount() == 4);
        for (int position = 1; position <= count; position++) {
            images.getAdapter().getView(position, null, images).findViewById(R.id.iv_selector_check).performClick();
        }
        selector.done(null);
    }

    /** Pulls the list up at its end, as a finger does, so its refresh layout asks for the next page. */
    private static void pullUp(BGARefreshLayout layout, ListView list) throws Exception {
        // Selecting the last row puts the list at its end, where an upward drag means loading
        // more.
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(100);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        // All three events share the down time t, 10 ms apart, dragging 200 pixels up from the
        // layout's centre.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /** Refreshes the section list (as a released pull does) until the post shows the reply count. */
    private static void refreshAndWait(MyCommunityActivity section, final ListView posts, final String title,
                                       final String replies) throws Exception {
        ((BGARefreshLayout) section.findViewById(R.id.bga_refreshlayout)).beginRefreshing();
        // The post's row sits at its title index plus one, since one non-Forum row leads the
        // adapter; the first title is row 1.
        idleUntil(title + " with " + replies + " replies", () -> titles(posts).contains(title)
                && text(posts.getAdapter().getView(1 + titles(posts).indexOf(title), null, posts), R.id.tv_numble).equals(replies));
    }

    /** The titles of the posts a list shows, in order (header and footer rows left out). */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // A list that has no adapter yet yields no titles, so callers keep polling instead of
        // throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Forum) titles.add(((Forum) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** The notices a list shows, as "type label:text", from the rows the list's adapter makes. */
    private static List<String> notices(ListView list) {
        List<String> shown = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Unlike titles, this expects the adapter to be set already.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ForumMsgPush) {
                View row = adapter.getView(i, null, list);
                shown.add(text(row, R.id.tv_type) + text(row, R.id.tv_title));
            }
        }
        return shown;
    }

    /** The list's own (attached) row of the post with that title or the notice with that text. */
    private static View row(ListView list, String key) throws Exception {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // && binds tighter than ||, so a post matches on its title and a notice on its child
            // message.
            if (item instanceof Forum && key.equals(((Forum) item).getTitle())
                    || item instanceof ForumMsgPush && key.equals(((ForumMsgPush) item).getChildMsg())) {
                return shownRow(list, i);
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Taps the forum page's tab with the title; its pager scrolls smoothly to the page. */
    private static void forumTab(HomeMainActivity home, String title) throws Exception {
        // The tab's text view sits inside the tappable tab, so its parent is tapped; settle waits
        // for the pager's smooth scroll.
        tap((View) viewWithText(home.findViewById(R.id.tablayout), title).getParent());
        settle((ViewPager) home.findViewById(R.id.vp_forum));
    }

    private static View cell(GridView grid, int position) {
        // Builds a fresh unattached view from the adapter, not the cell on screen.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible texts under a view, each followed by "|". */
    private static String text(View view) {
        StringBuilder b = new StringBuilder();
        // A view that is not visible adds nothing, and neither do its children; a cell with a
        // visible name and count 0 reads "name|0|".
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) b.append(((TextView) view).getText()).append("|");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    private static View findText(View view, String text) {
        // Depth-first search for the first TextView with exactly that text; null if none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first search, root included, for the first view of the type; null if none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- server calls for the set-up

    private static String token(String phone) throws Exception {
        // Logs in with the MD5 of the shared test password; the server returns the token in
        // "message".
        return get("login?phone=" + phone + "&password=" + MD5Util.MD5("123456") + "&ts=0&sign=x")
                .get("message").getAsString();
    }

    private static int publish(String token, int forumType, String title, String content) throws Exception {
        return publish(token, forumType, title, content, "");
    }

    /** Publishes a post as the token's user; returns its id. */
    private static int publish(String token, int forumType, String title, String content, String imgs) throws Exception {
        // Posts are never anonymous here; imgs is URL-encoded like the other fields.
        call(token, "publishForum?forumType=" + forumType + "&title=" + enc(title) + "&content=" + enc(content)
                + "&anonymous=0&imgs=" + enc(imgs));
        // The id is read from the first entry of the user's own posts, which is taken as the post
        // just published.
        return call(token, "getMyCard").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    private static int postId(String token, String yulin, String title) throws Exception {
        // Scans the user's posts, chosen by yulin, for an exact title and fails the test when none
        // matches.
        for (JsonElement e : call(token, "getMyCard?yulin=" + yulin).getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) return e.getAsJsonObject().get("id").getAsInt();
        }
        throw new AssertionError("no post " + title);
    }

    private static JsonObject call(String token, String call) throws Exception {
        // Joins the fixed parameters with "&" or "?", depending on whether the call already has a
        // query.
        return get(call + (call.contains("?") ? "&" : "?") + "ts=0&sign=x&token=" + token);
    }

    private static JsonObject get(String call) throws Exception {
        // A reply whose code is not 1 fails the test, with the whole reply as the message.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.endpoint() + call).openConnection();
        try (InputStream in = connection.getInputStream()) {
            JsonObject answer = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(answer.toString(), 1, answer.get("code").getAsInt());
            return answer;
        }
    }

    private static String enc(String s) throws Exception {
        // Encodes as UTF-8 so Chinese text survives the query string.
        return URLEncoder.encode(s, "UTF-8");
    }
}
