package com.dalreza.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalreza.backend.BackendServer;
import com.dalreza.client.activity.LoginPageActivity;
import com.dalreza.client.database.SharedPreferencesManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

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
        System.setProperty("client.endpoint", server.endpoint());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper (its clock moving on) until the condition holds; fails after 15 s. */
    protected static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Lets the main looper run for the given time (animations, delayed posts, answers already on their way). */
    protected static void idleFor(long millis) throws Exception {
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity opened last, or null. */
    protected static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view " + id + " is shown and enabled", view.isShown() && view.isEnabled());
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
}
