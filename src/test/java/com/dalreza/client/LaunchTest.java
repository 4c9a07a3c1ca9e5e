/*
 * Starts a local backend before each test and points the client at it through a JVM-wide system
 * property. It then asks the package manager for this app's launcher activity and drives that
 * activity through Robolectric's lifecycle. After checking which activity class came up, it pumps
 * the main looper for two seconds so work from other threads can post back. Finally it lays the
 * window out at a fixed 480×800 and renders it into a PNG under target.
 */
package com.dalreza.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dalreza.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start in its host: the backend stand-in runs on this machine, Robolectric creates the Application
 * named in the manifest and starts the manifest's launcher activity; the test prints which screen shows and writes
 * a screenshot to target/start-screen.png. README: `mvn -B test -Dtest=LaunchTest`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
    /**
     * Created anew by startServer and stopped by stopServer for each test, so no server outlives
     * the test that started it.
     */
    private BackendServer server;

    @Before
    public void startServer() {
        // The endpoint is read back from the running server rather than built from the argument,
        // so the test does not depend on which address it gets.
        server = BackendServer.start(0);
        // Set here in @Before, before the test builds any activity, so code run during the launch
        // can already read it.
        System.setProperty("client.endpoint", server.endpoint());
    }

    @After
    public void stopServer() {
        // @After runs even when the test fails, so a failed assertion still stops the server.
        server.stop();
    }

    @Test
    public void launcherShowsTheIntroOnFirstStart() throws Exception {
        // Limited to the app's own package, so resolution finds this app's launcher and not one
        // from another installed package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives null when nothing matches, and the assert below turns that into a
        // readable failure instead of an NPE on activityInfo.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("the manifest names a launcher", launcher);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setClassName makes the intent explicit; setup() takes the activity through create,
        // start, resume and visible before get() returns it.
        Activity activity = Robolectric.buildActivity(cls, main.setClassName(launcher.activityInfo.packageName,
                launcher.activityInfo.name)).setup().get();
        System.out.println("Screen shown: " + activity.getClass().getSimpleName());
        // Compares the fully qualified name, while the printout above shows only the simple name.
        assertEquals("com.dalreza.client.activity.WelcomeActivity", activity.getClass().getName());

        // the intro pages load their images on Glide's threads: let them arrive before the screenshot
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            // The loop runs on wall-clock time, not on a condition: roughly 100 passes of draining
            // the main looper and then sleeping 20 ms, so results posted from other threads get
            // handled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 480×800 whatever size the test display has, and
        // the bitmap below uses the same size so the drawing fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/start-screen.png");
        // Creates target if it is missing; mkdirs returns false when the folder already exists,
        // and that result is not checked.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
