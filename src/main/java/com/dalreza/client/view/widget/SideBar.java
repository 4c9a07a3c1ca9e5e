package com.dalreza.client.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A–Z index strip beside the contact lists: the letters A to Z and "#" (names that start with
 * no letter) one under another, each taking an equal slice of the height. Touching or sliding over
 * the strip reports the letter under the finger to the OnTouchingLetterChangedListener, once per
 * change of letter, and shows it in the TextView given by setTextView until the finger lifts.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int COLOR_LETTER = Color.rgb(110, 110, 110);
    private static final int COLOR_CHOSEN = Color.rgb(63, 81, 181);
    private static final int COLOR_TOUCHED_BACKGROUND = Color.argb(40, 0, 0, 0);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView textDialog;
    /**
     * Index of the letter under the finger, -1 while the strip is not touched.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        // Before layout there is no height to slice.
        if (height == 0) {
            return;
        }
        float slice = height / (float) LETTERS.length;
        // The text must fit both the slice height and the strip width.
        paint.setTextSize(Math.min(slice * 0.8f, width * 0.7f));
        for (int i = 0; i < LETTERS.length; i++) {
            boolean isChosen = i == chosen;
            paint.setColor(isChosen ? COLOR_CHOSEN : COLOR_LETTER);
            paint.setTypeface(isChosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // ascent is negative, so this moves the baseline to centre the glyph in its slice.
            float baseline = slice * i + slice / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], width / 2f, baseline, paint);
        }
    }

    /**
     * Takes every event itself and always returns true, so the strip keeps the whole gesture and
     * onTouchEvent and any OnTouchListener are bypassed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Lifting or cancelling clears the choice and hides the dialog.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            setBackgroundColor(Color.TRANSPARENT);
            if (textDialog != null) {
                textDialog.setVisibility(View.GONE);
            }
            invalidate();
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            setBackgroundColor(COLOR_TOUCHED_BACKGROUND);
        }
        int height = getHeight();
        // No height before layout, so no letter can be picked.
        if (height <= 0) {
            return true;
        }
        // With height 540 each of the 27 slices is 20 px, and y = 45 gives index 2, "C".
        int index = (int) (event.getY() / height * LETTERS.length);
        // The finger can slide past either end while the gesture goes on.
        if (index < 0) {
            index = 0;
        } else if (index >= LETTERS.length) {
            index = LETTERS.length - 1;
        }
        // Reports only when the letter changes, not on every move.
        if (index != chosen) {
            chosen = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textDialog != null) {
                textDialog.setText(LETTERS[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
