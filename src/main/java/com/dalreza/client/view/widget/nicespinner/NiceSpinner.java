/*
 * Shows the selected entry of its item list as its text and opens a PopupWindow list of the same
 * items on click. The item list directly backs the drop-down's ArrayAdapter, so attachDataSource
 * changes it in place and notifies that adapter. The popup and list are built on the first open
 * and reused; their size is recomputed on every open. An index outside the list shows empty text.
 */
package com.dalreza.client.view.widget.nicespinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down chooser shown as a line of text. A click (after any click listener of the view has
 * run) opens the list under it; choosing a row shows that row as the text, tells the
 * OnItemSelectedListener, and closes the list. The DismissListener hears every closing of the
 * list, chosen or not.
 */
public class NiceSpinner extends TextView {

    /**
     * This same list instance is handed to the ArrayAdapter, so it must be changed in place and
     * never replaced.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Starts at 0, so attached data shows its first entry; setSelectedIndex stores any value, and
     * only showSelected checks the range.
     */
    private int selectedIndex;
    private PopupWindow popupWindow;
    private ListView listView;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private DismissListener dismissListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setSingleLine(true);
    }

    /**
     * Replaces the choices and shows the one at the selected index.
     */
    public <T> void attachDataSource(List<T> data) {
        // Null data leaves no choices and empty text.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // The list view exists only after the first open.
        if (listView != null) {
            ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
        }
        // With index 3 and a new list of 2 entries the text becomes empty, and the index is kept
        // for a later, longer list.
        showSelected();
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        showSelected();
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    private void showSelected() {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            // String.valueOf shows a null entry as "null".
            setText(String.valueOf(items.get(selectedIndex)));
        } else {
            setText("");
        }
    }

    @Override
    public boolean performClick() {
        // The view's own click listener runs first; an empty list opens nothing and leaves the
        // result to that listener.
        boolean handled = super.performClick();
        if (!items.isEmpty()) {
            showDropDown();
            handled = true;
        }
        return handled;
    }

    private void showDropDown() {
        if (popupWindow == null) {
            listView = new ListView(getContext());
            listView.setBackgroundColor(Color.WHITE);
            listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Index and text are updated before the popup closes, so the dismiss listener
                    // already sees the new choice.
                    selectedIndex = position;
                    showSelected();
                    popupWindow.dismiss();
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(parent, view, position, id);
                    }
                }
            });
            popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (dismissListener != null) {
                        dismissListener.onDismissListener();
                    }
                }
            });
        }
        // Matches the spinner's width once it is laid out; before layout the width is 0, so the
        // popup wraps its content.
        popupWindow.setWidth(getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        int maxHeight = getResources().getDisplayMetrics().heightPixels / 2;
        // More than 6 entries cap the popup at half the screen and the list scrolls, so a 1920px
        // screen gives 960px.
        popupWindow.setHeight(items.size() > 6 ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        // Opens anchored just below this view.
        popupWindow.showAsDropDown(this);
    }

    /**
     * Called on every close of the drop-down, whether a row was chosen or not.
     */
    public interface DismissListener {
        void onDismissListener();
    }
}
