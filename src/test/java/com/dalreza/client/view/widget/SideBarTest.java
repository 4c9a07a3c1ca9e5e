package com.dalreza.client.view.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The contact lists jump to the first contact of the letter touched on the side index: the strip
 * splits its height into A–Z and "#", reports each new letter under the finger once, and shows it
 * in the letter box until the finger lifts.
 */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    @Test
    public void touchPositionPicksTheLetterOfThatSlice() {
        Context context = RuntimeEnvironment.getApplication();
        SideBar sideBar = new SideBar(context);
        // 27 letters over 270 px: each letter owns 10 px.
        sideBar.layout(0, 0, 24, 270);
        TextView letterBox = new TextView(context);
        // Starting GONE makes the VISIBLE check below prove that the touch itself showed the
        // letter box.
        letterBox.setVisibility(View.GONE);
        sideBar.setTextView(letterBox);
        final List<String> reported = new ArrayList<>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                reported.add(s);
            }
        });

        touch(sideBar, MotionEvent.ACTION_DOWN, 5);    // A
        touch(sideBar, MotionEvent.ACTION_MOVE, 8);    // still A: not reported again
        // The slice is y / 10 rounded down, so 25 px gives slice 2, which is C; A is slice 0.
        touch(sideBar, MotionEvent.ACTION_MOVE, 25);   // C
        assertEquals("C", letterBox.getText().toString());
        assertEquals(View.VISIBLE, letterBox.getVisibility());
        touch(sideBar, MotionEvent.ACTION_MOVE, 255);  // Z
        // 265 px falls in slice 26, the last one, "#"; 255 px above is slice 25, "Z".
        touch(sideBar, MotionEvent.ACTION_MOVE, 265);  // #
        touch(sideBar, MotionEvent.ACTION_MOVE, 400);  // below the strip: stays on #
        touch(sideBar, MotionEvent.ACTION_MOVE, -30);  // above the strip: A
        touch(sideBar, MotionEvent.ACTION_UP, -30);

        assertEquals(Arrays.asList("A", "C", "Z", "#", "A"), reported);
        // Lifting the finger hides the letter box again.
        assertEquals(View.GONE, letterBox.getVisibility());

        touch(sideBar, MotionEvent.ACTION_DOWN, 135);  // a new touch reports again: N
        // 135 px is slice 13, which is N.
        assertEquals("N", reported.get(reported.size() - 1));
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x = 10 lies inside the 24 px width; the last argument is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the shared pool, so it must not be touched after this.
        event.recycle();
    }
}
