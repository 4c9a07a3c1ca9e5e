/*
 * Drives the friend-circle and album screens against the test server. The static get helper seeds
 * accounts, friendships, likes and posts over HTTP, and asserts that every answer carries code 1.
 * The tests then log in and start each screen directly. The follow helper takes the intent a
 * screen launched, checks its class, and builds the next screen from it, so each step consumes
 * exactly one started activity. Results are checked twice: in the visible list rows (count and row
 * skip header and footer views) and again in the server's album or space lists.
 */
package com.dalreza.client.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreza.client.AppTestBase;
import com.dalreza.client.R;
import com.dalreza.client.activity.CircleDetailActivity;
import com.dalreza.client.activity.FriendCircleActivity;
import com.dalreza.client.activity.FriendCircleWriteActivity;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.activity.ImageSelectorActivity;
import com.dalreza.client.activity.LikeListActivity;
import com.dalreza.client.activity.MyAlbumWriteActivity;
import com.dalreza.client.activity.PersonAlbumActivity;
import com.dalreza.client.activity.PhotoAlbumActivity;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friend circle and album jobs: the feed with pictures, likes and comments, the likers' list and writing a post;
 * my album and another user's, an entry's detail with its comments, deleting an own entry, the picture preview.
 * The screens are started from their manifest entries (nothing live opens them).
 */
public class MomentsJobsTest extends AppTestBase {

    @Test
    public void friendCircleShowsPostsTakesLikesCommentsAndANewPostOnTop() throws Exception {
        // The answer's "message" field is the token for the friend calls below.
        JsonObject me = account("13700130001", "pass01");
        String token = me.get("message").getAsString();
        // Seeded users are identified by their yulin value, read from a login with the seeded
        // password.
        String u1 = seedYulin("13800000001");
        String u2 = seedYulin("13800000002");
        get("getAddFriend?friend=" + u1 + "&token=" + token);
        get("getAddFriend?friend=" + u2 + "&token=" + token);
        // Six new accounts (phones 13700130100 to 13700130105) each like u2's newest entry. Six is
        // more than five, which the likers'-list check below depends on.
        for (int i = 0; i < 6; i++) {
            String liker = account("1370013010" + i, "pass").get("message").getAsString();
            get("getFriendCircleStar?id=" + circleId(u2) + "&token=" + liker);
        }
        EMChatManager.getInstance().logout(null);
        logIn("13700130001", "pass01");

        // the feed: the followed users' posts, newest first, with their pictures and likes
        FriendCircleActivity circle = start(FriendCircleActivity.class);
        final ListView list = ((PullToRefreshListView) circle.findViewById(R.id.lv_circle)).getRefreshableView();
        // Two posts, one from each followed user.
        idleUntil("the feed", () -> count(list) == 2);
        // Row 0 is the newest post. It has one picture, so the single-picture layout is visible.
        View first = row(list, 0);
        assertEquals("新画的插画，配色满意！", text(first, R.id.tv_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_single).getVisibility());
        View second = row(list, 1);
        assertEquals("陈阳", text(second, R.id.tv_name));
        // u2's post has two pictures, so the two-picture layout shows. Its count of 6 comes from
        // the liker loop above.
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_two).getVisibility());
        assertEquals("6", text(second, R.id.tv_like_number));

        // the second picture opens the preview there; more than five likers open the likers' list
        tap(second.findViewById(R.id.iv_two_second));
        // The preview opened from the second picture shows current index 2 and a total text of " /
        // 2".
        ImagePreviewActivity preview = follow(circle, ImagePreviewActivity.class);
        assertEquals("2", text(preview.getWindow().getDecorView(), R.id.tv_current));
        assertEquals(" / 2", text(preview.getWindow().getDecorView(), R.id.tv_total));
        // The row is fetched again, not taken from the earlier variable, so the tap lands on the
        // row currently attached to the list.
        tap(row(list, 1).findViewById(R.id.tv_like_more));
        LikeListActivity likes = follow(circle, LikeListActivity.class);
        ListView likers = (ListView) likes.findViewById(R.id.lv_like);
        // The title is built from the liker count: 6 gives "6人觉得很赞".
        assertEquals("6人觉得很赞", text(likes.getWindow().getDecorView(), R.id.tv_title));
        // The sixth liker row (index 5) matches starUsers[5] from the server. Its name is "用户"
        // followed by that user's yulin.
        assertEquals("用户" + likerYulin(u2, 5), text(likers.getAdapter().getView(5, null, likers), R.id.tv_name));
        likers.performItemClick(likers.getAdapter().getView(0, null, likers), 0, 0);
        assertEquals(".activity.DetailedInformActivity", nextScreen(likes));

        // a like, then the same like again
        tap(row(list, 0).findViewById(R.id.iv_like));
        idleUntil("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(row(list, 0), R.id.tv_like_number));
        tap(row(list, 0).findViewById(R.id.iv_like));
        // The second like is checked without waiting. The already-liked toast is shown at once.
        assertEquals("你已经点赞过了", ShadowToast.getTextOfLatestToast());

        // writing: nothing refused, then text and two pictures; the feed opens again with the post on top
        drain(circle);
        click(circle, R.id.fab);
        FriendCircleWriteActivity write = follow(circle, FriendCircleWriteActivity.class);
        // Publishing with no text is refused with a toast.
        write.publish(null);
        assertEquals("说点什么吧！", ShadowToast.getTextOfLatestToast());
        type(write, R.id.et_content, "海边日落");
        write.addImage(null);
        // addImage starts the picker for a result. Its intent is kept so the result can be fed
        // back for that request.
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        drain(write);
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            paths.add(picture("sunset" + i).getPath());
        }
        // The picker's answer carries the two temp file paths under EXTRA_RESULT. Each path
        // becomes one child of ll_images.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ImageSelectorActivity.EXTRA_RESULT, paths));
        assertEquals(2, ((ViewGroup) write.findViewById(R.id.ll_images)).getChildCount());
        write.publish(null);
        // Publishing starts the feed again. The new post joins the two earlier ones on top, making
        // three.
        final FriendCircleActivity feed = follow(write, FriendCircleActivity.class);
        final ListView list2 = ((PullToRefreshListView) feed.findViewById(R.id.lv_circle)).getRefreshableView();
        idleUntil("the feed again", () -> count(list2) == 3);
        assertEquals("海边日落", text(row(list2, 0), R.id.tv_content));
        assertEquals(View.VISIBLE, row(list2, 0).findViewById(R.id.ll_two).getVisibility());

        // a comment on it: an emoji from the panel and typed text
        tap(row(list2, 0).findViewById(R.id.iv_comment));
        // Right after the comment tap, the send button is not yet shown.
        assertFalse(feed.findViewById(R.id.iv_send).isShown());
        click(feed, R.id.iv_face);
        idleFor(100);
        assertTrue(feed.findViewById(R.id.ll_face).isShown());
        // The face grid sits on the pager's first page. Clicking item 2 inserts "[坏笑]" into the
        // input, and "好看" is then appended after it.
        GridView faces = (GridView) ((ViewPager) feed.findViewById(R.id.vp_face)).getChildAt(0).findViewById(R.id.gridview);
        faces.performItemClick(faces.getAdapter().getView(2, null, faces), 2, 2);
        ((EditText) feed.findViewById(R.id.et_message)).append("好看");
        click(feed, R.id.iv_send);
        // The input bar is gone once the comment has been sent.
        idleUntil("the comment", () -> feed.findViewById(R.id.rl_input).getVisibility() == View.GONE);
        // Depth first, the row's first tv_content is the post text, so index 1 is the first
        // comment's text.
        assertEquals("[坏笑]好看", text(row(list2, 0), R.id.tv_content, 1));
        // Element 0 of my space list is the newest post. It has two pictures and the comment as it
        // was sent, with the face token kept.
        JsonObject mine = get("getSpaceList?token=" + token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(2, mine.getAsJsonArray("imgs").size());
        assertEquals("[坏笑]好看", mine.getAsJsonArray("comment").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void albumsTakeEntriesShowTheirCommentsAndDeleteOwnOnes() throws Exception {
        JsonObject other = account("13700130201", "pass21");
        // The other user's yulin is read from the registration answer's data. The second half of
        // the test opens their album with it.
        String otherYulin = other.getAsJsonObject("data").get("yulin").getAsString();
        get("publishFriendCircle?content=" + enc("山里的早晨") + "&imgs=&token=" + other.get("message").getAsString());
        get("publishFriendCircle?content=" + enc("新家的书架") + "&imgs=&token=" + other.get("message").getAsString());
        JsonObject me = account("13700130202", "pass22");
        EMChatManager.getInstance().logout(null);
        logIn("13700130202", "pass22");

        // my album: two entries written from its camera icon, the first refused while empty
        PersonAlbumActivity album = start(PersonAlbumActivity.class);
        final ListView entries = find(album.findViewById(R.id.lv_album), ListView.class);
        // A short idle lets the album's first load settle before the camera tap.
        idleFor(300);
        tap(album.findViewById(R.id.iv_camera));
        final MyAlbumWriteActivity write = follow(album, MyAlbumWriteActivity.class);
        // An empty entry is refused the same way as an empty feed post.
        write.publish(null);
        assertEquals("说点什么吧！", ShadowToast.getTextOfLatestToast());
        type(write, R.id.et_content, "第一张照片");
        write.addImage(null);
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        drain(write);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(picture("album").getPath());
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ImageSelectorActivity.EXTRA_RESULT, paths));
        write.publish(null);
        // Both conditions are needed: the write screen must finish, and the album list must have
        // reloaded to one entry.
        idleUntil("the first entry", () -> write.isFinishing() && count(entries) == 1);
        tap(album.findViewById(R.id.iv_camera));
        final MyAlbumWriteActivity write2 = follow(album, MyAlbumWriteActivity.class);
        type(write2, R.id.et_content, "只有文字");
        write2.publish(null);
        idleUntil("the second entry", () -> write2.isFinishing() && count(entries) == 2);
        // The album is newest first, so the text-only entry is row 0 and the picture entry is row
        // 1.
        assertEquals("只有文字", text(row(entries, 0), R.id.tv_content));
        assertEquals("第一张照片", text(row(entries, 1), R.id.tv_content));

        // the entry's picture opens the preview; the entry opens its detail
        tap(row(entries, 1).findViewById(R.id.iv_album_one));
        ImagePreviewActivity preview = follow(album, ImagePreviewActivity.class);
        // The picture entry has one image, so the total reads " / 1".
        assertEquals(" / 1", text(preview.getWindow().getDecorView(), R.id.tv_total));
        entries.performItemClick(row(entries, 1), 2, 2);
        final CircleDetailActivity detail = follow(album, CircleDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        assertEquals("第一张照片", text(page, R.id.tv_content));
        // The name shown is my own account's data.userName.
        assertEquals(me.getAsJsonObject("data").get("userName").getAsString(), text(page, R.id.tv_name));
        // The delete control is shown only in the detail of my own entry.
        assertTrue(detail.findViewById(R.id.ll_delete).isShown());

        // an empty comment is refused, a typed one is shown and stored
        click(detail, R.id.iv_send);
        assertEquals("不能发表空评论哦！", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.et_message, "拍得真好");
        click(detail, R.id.iv_send);
        idleUntil("the comment", () -> ((ViewGroup) detail.findViewById(R.id.ll_comment)).getChildCount() == 1);
        assertEquals("拍得真好", text(detail.findViewById(R.id.ll_comment), R.id.tv_content));
        // Index 1 of my newest-first server album is the picture entry, and its first comment is
        // the one just sent.
        assertEquals("拍得真好", album(me).get(1).getAsJsonObject().getAsJsonArray("comment").get(0).getAsJsonObject()
                .get("content").getAsString());
        tap(detail.findViewById(R.id.iv_single));
        assertEquals(".activity.ImagePreviewActivity", nextScreen(detail));

        // deleting it leaves the other entry in the album
        click(detail, R.id.ll_delete);
        // Deleting finishes the detail screen, and the album drops to one row: the text-only
        // entry.
        idleUntil("the deletion", () -> detail.isFinishing() && count(entries) == 1);
        assertEquals("只有文字", text(row(entries, 0), R.id.tv_content));
        assertEquals(1, album(me).size());

        // another user's album: their entries, no delete in the detail, a comment there
        Intent theirs = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class)
                .putExtra("yulin", otherYulin).putExtra("name", "山友").putExtra("imgurl", "");
        PhotoAlbumActivity photos = start(PhotoAlbumActivity.class, theirs);
        final ListView theirEntries = find(photos.findViewById(R.id.lv_album), ListView.class);
        // Their two entries are newest first: "新家的书架" at row 0, "山里的早晨" at row 1.
        idleUntil("their album", () -> count(theirEntries) == 2);
        assertEquals("新家的书架", text(row(theirEntries, 0), R.id.tv_content));
        theirEntries.performItemClick(row(theirEntries, 1), 2, 2);
        final CircleDetailActivity their = follow(photos, CircleDetailActivity.class);
        assertEquals("山里的早晨", text(their.getWindow().getDecorView(), R.id.tv_content));
        assertEquals("山友", text(their.getWindow().getDecorView(), R.id.tv_name));
        // In another user's entry, the delete control is gone.
        assertEquals(View.GONE, their.findViewById(R.id.ll_delete).getVisibility());
        type(their, R.id.et_message, "好安静");
        click(their, R.id.iv_send);
        idleUntil("their comment", () -> ((ViewGroup) their.findViewById(R.id.ll_comment)).getChildCount() == 1);
        // Index 1 of their album is the older entry, 山里的早晨, and the comment is stored on it.
        assertEquals("好安静", album(other).get(1).getAsJsonObject().getAsJsonArray("comment").get(0).getAsJsonObject()
                .get("content").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    private static <T extends Activity> T follow(final Activity from, Class<T> screen) throws Exception {
        // Polls with peek, which leaves the intent queued, then takes it with getNext. The class
        // check fails if some other screen was started first. The new activity is built from that
        // exact intent and set up through its lifecycle.
        idleUntil(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Rows of a list without its header and footer views (0 while it has no adapter). */
    private static int count(ListView list) {
        // For example, an adapter count of 4 with one header and one footer gives 2 rows.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's own (attached) row at the position (headers not counted), scrolled to. */
    private static View row(ListView list, int position) throws Exception {
        // Positions count from the first data row, so the header count is added before looking up
        // the attached row.
        return shownRow(list, position + list.getHeaderViewsCount());
    }

    private static String text(View root, int id) {
        // Throws if the id is missing under root or if the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the index-th view with that id under root (depth first). */
    private static String text(View root, int id, int index) {
        // Matches are collected in tree order: the root first, then each child subtree in turn. An
        // index past the last match throws.
        ArrayList<View> found = new ArrayList<View>();
        collect(root, id, found);
        return ((TextView) found.get(index)).getText().toString();
    }

    private static void collect(View view, int id, ArrayList<View> found) {
        // A view is recorded before its children are visited, which gives a parent's match a lower
        // index than its descendants'.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static <T> T find(View view, Class<T> type) {
        // The view itself is checked first. It is returned if it is of the type, so a root of that
        // type is its own result.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                // The first match in depth-first order wins. The search returns null only when no
                // view in the tree has the type.
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static File picture(String name) throws Exception {
        // A new temp .png file each call. Its path is what the picker result carries.
        File picture = File.createTempFile(name, ".png");
        // The file holds only five bytes, the last being the name's length.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) name.length()});
        return picture;
    }

    private static String enc(String s) throws Exception {
        // Encodes the Chinese content as UTF-8 for the query string.
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String seedYulin(String phone) throws Exception {
        // Seeded accounts log in with the MD5 of "123456". Only data.yulin is returned.
        return get("login?phone=" + phone + "&password=" + MD5Util.MD5("123456") + "&ts=0&sign=x")
                .getAsJsonObject("data").get("yulin").getAsString();
    }

    /** The server's album of the account, newest first. */
    private static JsonArray album(JsonObject account) throws Exception {
        // Reads the account's yulin from the data field of its registration answer.
        return get("getAlbumList?yulin=" + account.getAsJsonObject("data").get("yulin").getAsString()).getAsJsonArray("data");
    }

    private static int circleId(String yulin) throws Exception {
        // Element 0 of the newest-first album is the entry the likers target.
        return get("getAlbumList?yulin=" + yulin).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    private static String likerYulin(String yulin, int index) throws Exception {
        // starUsers of the newest entry, in server order. The index picks one liker.
        return get("getAlbumList?yulin=" + yulin).getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("starUsers").get(index).getAsJsonObject().get("yulin").getAsString();
    }

    /** A new account made on the server directly (its SMS code, then the confirmation); returns the answer. */
    private static JsonObject account(String phone, String password) throws Exception {
        get("register?phone=" + phone + "&ts=0&sign=x");
        // The confirm call makes the account with type 1 and an empty city. Its answer holds the
        // token in "message" and the user's data, including yulin and userName.
        return get("registerConfirm?phone=" + phone + "&password=" + password + "&type=1&city=&ts=0&sign=x");
    }

    private static JsonObject get(String call) throws Exception {
        // Calls are appended to the server's endpoint as a query path. No further URL encoding
        // happens here.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.endpoint() + call).openConnection();
        try (InputStream in = connection.getInputStream()) {
            JsonObject answer = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Any answer whose code is not 1 fails the test, with the whole answer as the message.
            assertEquals(answer.toString(), 1, answer.get("code").getAsInt());
            return answer;
        }
    }
}
