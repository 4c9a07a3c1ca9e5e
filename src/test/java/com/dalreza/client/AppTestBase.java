package com.dalreza.client;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreza.backend.BackendServer;
import com.dalreza.client.activity.HomeMainActivity;
import com.dalreza.client.activity.LoginPageActivity;
import com.dalreza.client.activity.UserInfoActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the job tests: the backend stand-in on 127.0.0.1 (the app reaches it through the
 * client.endpoint setting), a main-looper wait for server answers and delayed posts, and a log-in through the
 * app's own login screen. Seed accounts: phones 13800000001 to 13800000004, password 123456.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(0);
        // Set before any test runs, so screens created in tests read this server's address.
        System.setProperty("client.endpoint", server.endpoint());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper (its clock moving on) until the condition holds; fails after 30 s. */
    protected static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each round moves the looper clock by 50 ms. The short sleep gives the server threads
            // real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Lets the main looper run for the given time (animations, delayed posts, answers already on their way). */
    protected static void idleFor(long millis) throws Exception {
        // Runs in 50 ms steps, rounded up: 120 runs 150 ms, and 0 runs nothing.
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        // setup() carries the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity opened last, or null. */
    protected static String nextScreen(Activity activity) {
        // Takes the intent off Robolectric's list of started activities, so a second call no
        // longer returns it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The short name is relative to the app package, for example ".activity.HomeMainActivity".
        return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Scrolls the view into sight as a user would, then clicks it after checking that it is enabled and has a
     * visible area on the laid-out screen. */
    protected static void tap(View view) {
        // Lets pending layout run before scrolling, and again afterwards so the scroll has taken
        // effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // performClick would click a hidden or disabled view too; this assertion stops that.
        assertTrue(view + " shows on screen and is enabled", view.getGlobalVisibleRect(new Rect()) && view.isEnabled());
        view.performClick();
    }

    /** Logs in on the app's own login screen and waits until the token is stored; returns the screen. */
    protected static LoginPageActivity logIn(String phone, String password) throws Exception {
        LoginPageActivity login = start(LoginPageActivity.class);
        type(login, R.id.et_userphone, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.mv_login);
        idleUntil("the login answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SharedPreferencesManager.getInstance().getString("token").isEmpty();
            }
        });
        return login;
    }

    /** The app's settings store. */
    protected static SharedPreferencesManager prefs() {
        return SharedPreferencesManager.getInstance();
    }

    /** Logs in on the login screen and waits until it opens the home screen; returns the login screen. */
    protected static LoginPageActivity logInToHome(String phone, String password) throws Exception {
        final LoginPageActivity login = logIn(phone, password);
        // Peeks so the intent stays for nextScreen, which then takes it.
        idleUntil("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(".activity.HomeMainActivity", nextScreen(login));
        return login;
    }

    /** Logs out of the IM stand-in, logs in on the login screen and starts the home screen it opens. */
    protected static HomeMainActivity openHome(String phone, String password) throws Exception {
        EMChatManager.getInstance().logout(null);
        logInToHome(phone, password);
        // A fresh home screen is started instead of using the login screen's intent, which has
        // already been taken.
        return start(HomeMainActivity.class);
    }

    /** Waits until from opens a screen and checks it is the expected one (without starting it). */
    protected static Intent opens(final Activity from, Class<? extends Activity> screen) throws Exception {
        // Peeks while waiting so nothing is consumed, then takes the intent off.
        idleUntil(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits until from opens a screen, checks it is the expected one and starts it. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, opens(from, screen)).setup().get();
    }

    /** Empties the queue of screens the activity opened. */
    protected static void drain(Activity activity) {
        // The body is empty: each call removes one intent.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Opens the home screen's Mine tab and from it the account info screen. */
    protected static UserInfoActivity accountInfo(HomeMainActivity home) throws Exception {
        click(home, R.id.rv_third_tab);
        // Screens opened by the tab switch are dropped so startNext only sees the account info
        // screen.
        idleFor(300);
        drain(home);
        click(home, R.id.rv_accountMsg);
        return startNext(home, UserInfoActivity.class);
    }

    /** Lets the pager's smooth scroll run to its end: it moves as frames are drawn, and Robolectric draws none. */
    protected static void settle(ViewPager pager) throws Exception {
        // 10 rounds of 50 ms give 500 ms of looper time. Each computeScroll moves the pager's
        // scroller one step.
        for (int i = 0; i < 10; i++) {
            idleFor(50);
            pager.computeScroll();
        }
    }

    /** The text of the TextView with the id inside root. */
    protected static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the id on the screen. */
    protected static String textOf(Activity activity, int id) {
        return textOf(activity.getWindow().getDecorView(), id);
    }

    /** The first TextView inside view (itself included) that shows the text, or null. */
    protected static TextView viewWithText(View view, String text) {
        // Whole-text, exact match. The search is depth first, with children in index order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view inside view (itself included) of the type, or null. */
    protected static <T> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing the text on the screen and lets the looper run 400 ms. */
    protected static void clickShownText(Activity activity, String text) throws Exception {
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        assertNotNull("a view showing " + text, view);
        tap(view);
        idleFor(400);
    }

    /** Clicks the view showing the text in the dialog shown last and lets the looper run 100 ms. */
    protected static void clickDialogText(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = viewWithText(dialog.getWindow().getDecorView(), text);
        assertNotNull("a dialog item " + text, view);
        tap(view);
        idleFor(100);
    }

    /** Rows of a list without its header and footer views. */
    protected static int rowCount(ListView list) {
        // A list with header or footer views wraps its adapter, and that count includes them.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's own (attached) row at the list's position (headers counted), scrolled to. */
    protected static View shownRow(ListView list, int position) throws Exception {
        // Scrolls the row into the laid-out children. Child indexes start at the first visible
        // position.
        list.setSelection(position);
        idleFor(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The view the list's adapter makes for the row at position (headers not counted). */
    protected static View rowView(ListView list, int position) {
        // A new view built from scratch without a reused view, not attached to the list.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The text URL-encoded as UTF-8. */
    protected static String urlEncode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    /** A GET of the backend's call (path and query after the endpoint); checks its code is 1 and returns the JSON. */
    protected static JsonObject serverJson(String call) throws Exception {
        try (InputStream in = new URL(server.endpoint() + call).openStream()) {
            JsonObject answer = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // The whole answer is the failure message, so a bad code shows what the server said.
            assertEquals(answer.toString(), 1, answer.get("code").getAsInt());
            return answer;
        }
    }

    /** A new account registered on the server directly (its SMS code, then the confirmation); returns the answer. */
    protected static JsonObject newAccount(String phone, String password, String city) throws Exception {
        // The SMS code step must come before the confirmation.
        serverJson("register?phone=" + phone + "&ts=0&sign=x");
        // Only the city is encoded; phone and password go in as they are and must be URL-safe.
        return serverJson("registerConfirm?phone=" + phone + "&password=" + password + "&type=1&city="
                + urlEncode(city) + "&ts=0&sign=x");
    }

    /** Fills the device's gallery, which the image selector reads, with count small pictures. */
    protected static void gallery(String name, int count) throws Exception {
        // Drops the pictures of an earlier test; the list is static.
        Pictures.paths.clear();
        for (int i = 0; i < count; i++) {
            File picture = File.createTempFile(name + i, ".png");
            // The last byte is i, so each file's content differs.
            Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            Pictures.paths.add(picture.getPath());
        }
        // Registered under "media", the authority MediaStore queries go to.
        Robolectric.setupContentProvider(Pictures.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    /** The device's gallery for the image selector: the pictures of the current test. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, shared by gallery() and whatever provider instance Robolectric creates.
         */
        static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column, whatever projection, selection or order is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
