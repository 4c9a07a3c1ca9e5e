package com.dalreza.client.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the chosen item sits large in the middle with its neighbours
 * smaller and fainter above and below. Dragging moves through the items; when the finger lifts the
 * wheel settles on the middle item and, if it changed, tells the onSelectListener. A new list
 * starts on its middle item. Without looping the wheel stops at the first and last items.
 */
public class PickerView extends View {

    /**
     * Rows shown at once: the chosen one and two on each side.
     */
    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> dataList = new ArrayList<>();
    private int currentSelected;
    /**
     * Drag shift of the rows in pixels, positive downward; settleRows keeps it within half a row
     * either way.
     */
    private float moveOffset;
    private float lastY;
    /**
     * The item chosen when the finger went down: the listener is told when the drag ends on another.
     */
    private int downSelected;
    private boolean isLoop;
    private onSelectListener selectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        dataList = data == null ? new ArrayList<String>() : data;
        // The middle item, e.g. index 2 for 5 items and also for 4.
        currentSelected = dataList.size() / 2;
        moveOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Whether dragging past the last item comes round to the first one and back.
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * Moves the wheel to the item at index, without telling the listener.
     */
    public void setSelected(int index) {
        if (index >= 0 && index < dataList.size()) {
            currentSelected = index;
            moveOffset = 0;
            invalidate();
        }
    }

    public String getCurrentText() {
        if (dataList.isEmpty()) {
            return "";
        }
        return dataList.get(currentSelected);
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = dataList.size();
        float row = rowHeight();
        // Before layout the height is 0, so nothing is drawn.
        if (size == 0 || row <= 0) {
            return;
        }
        float maxText = row * 0.6f;
        float centerY = getHeight() / 2f;
        // One row beyond the visible ones on each side (i from -3 to 3), so a row sliding in
        // during a drag is already drawn.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentSelected + i;
            if (isLoop) {
                // Wraps negative indexes too: with 10 items, -1 becomes 9.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * row + moveOffset;
            // 0 at the middle, 1 at two rows or more away; one row away gives 0.5, so 80% text
            // size and alpha 165.
            float distance = Math.min(1f, Math.abs(y - centerY) / (row * (VISIBLE_ROWS / 2f)));
            paint.setTextSize(maxText * (1f - 0.4f * distance));
            paint.setColor(Color.argb((int) (255 * (1f - 0.7f * distance)), 51, 51, 51));
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(dataList.get(index), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                downSelected = currentSelected;
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastY;
                lastY = event.getY();
                settleRows();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float row = rowHeight();
                if (row > 0 && Math.abs(moveOffset) > row / 2f) {
                    step(moveOffset > 0 ? -1 : 1);
                }
                moveOffset = 0;
                invalidate();
                // Only a drag ending on another item than at ACTION_DOWN reports; a tap does not.
                if (currentSelected != downSelected && selectListener != null) {
                    selectListener.onSelect(getCurrentText());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * While dragging, each full row moved shifts the chosen item by one; without looping the drag
     * is held at the ends of the list.
     */
    private void settleRows() {
        float row = rowHeight();
        if (row <= 0) {
            return;
        }
        // A downward drag brings earlier items to the middle, hence step(-1); a failed step at an
        // end stops the loop and the clamp below takes over.
        while (moveOffset > row / 2f && step(-1)) {
            moveOffset -= row;
        }
        while (moveOffset < -row / 2f && step(1)) {
            moveOffset += row;
        }
        if (!isLoop) {
            if (currentSelected == 0 && moveOffset > 0) {
                moveOffset = 0;
            }
            if (currentSelected == dataList.size() - 1 && moveOffset < 0) {
                moveOffset = 0;
            }
        }
    }

    /**
     * Only called with a non-empty list, since onTouchEvent returns early otherwise, so size is
     * never 0 here. Returns false, leaving the index, when a step without looping would leave the
     * list.
     */
    private boolean step(int delta) {
        int size = dataList.size();
        int next = currentSelected + delta;
        if (isLoop) {
            currentSelected = ((next % size) + size) % size;
            return true;
        }
        if (next < 0 || next >= size) {
            return false;
        }
        currentSelected = next;
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
