/*
 * Builds a bottom sheet entirely in code. The constructor makes a plain Dialog with a padded
 * vertical root, a rounded white box for the items and a rounded white cancel row below it.
 * addSheetItem only records items; builder() clears the box and adds one row per recorded item,
 * with 1 px dividers between rows. builder() must therefore run after the last addSheetItem and
 * before show(). show() displays the dialog and then sets its window to the full screen width.
 */
package com.dalreza.client.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet of choices at the bottom of the screen with a separate cancel button under them. Items
 * are added first and laid out by builder(); a tap on an item closes the sheet and calls its
 * listener with the item's number, counted from 1.
 */
public class ActionSheetDialog {

    /**
     * Each constant holds a color string that getColor parses on every call; Red is the only
     * constant.
     */
    public enum SheetItemColor {
        Red("#FD4A2E");

        private final String mColor;

        SheetItemColor(String color) {
            mColor = color;
        }

        int getColor() {
            return Color.parseColor(mColor);
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Used for every view built here and for the dp-to-pixel conversion.
     */
    private final Context mContext;
    private final Dialog mDialog;
    private final LinearLayout mItemsLayout;
    private final TextView mCancelView;
    /**
     * Items in the order they were added; an item's index plus one is the number its listener
     * receives.
     */
    private final List<SheetItem> mSheetItems = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        // Requested before setContentView, since Dialog accepts window features only before
        // content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int margin = dp2px(8);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);

        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        // All items share one rounded background, so only the corners of the box are rounded, not
        // each row.
        mItemsLayout.setBackgroundDrawable(roundedWhite());
        root.addView(mItemsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel row is built once here; it only dismisses the dialog and calls no item
        // listener.
        mCancelView = createRow("取消", Color.parseColor("#037BFF"));
        mCancelView.setBackgroundDrawable(roundedWhite());
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // An 8 dp gap separates the cancel row from the item box.
        cancelParams.topMargin = margin;
        root.addView(mCancelView, cancelParams);

        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background, so only the rounded boxes show, with the root's
            // padding around them.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Pinned to the bottom left with zero offsets; show() then stretches the width to the
            // whole screen.
            window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            window.setAttributes(params);
        }
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        mSheetItems.add(new SheetItem(text, color, listener));
        return this;
    }

    /**
     * Lays out the items added so far.
     */
    public ActionSheetDialog builder() {
        // Clearing first means builder can be called again after more items are added without
        // doubling the rows.
        mItemsLayout.removeAllViews();
        for (int i = 0; i < mSheetItems.size(); i++) {
            final SheetItem item = mSheetItems.get(i);
            // Numbers count from 1: the first item reports 1 and the third reports 3.
            final int which = i + 1;
            // Dividers go only between rows, so n items get n-1 lines, each 1 px high at any
            // density.
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                mItemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // The item's color must not be null, because its getColor is called here.
            TextView row = createRow(item.name, item.color.getColor());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs; an item added with a null
                    // listener only closes the sheet.
                    mDialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            mItemsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    /**
     * Changes only the cancel row's text color; the item rows keep their own colors.
     */
    public void setCancelColor(int color) {
        mCancelView.setTextColor(color);
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            // Applied after show() so that the sheet spans the full width of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView createRow(String text, int textColor) {
        TextView row = new TextView(mContext);
        row.setText(text);
        row.setTextColor(textColor);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setGravity(Gravity.CENTER);
        // 14 dp of padding on every side, which is 42 px at density 3.
        int padding = dp2px(14);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    private GradientDrawable roundedWhite() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp2px(8));
        return drawable;
    }

    /**
     * The cast drops fractions: at density 2.625, 8 dp gives 21 px, and 14 dp gives 36.75, cut to
     * 36 px.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * An immutable record of one addSheetItem call, read when builder lays out the rows.
     */
    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
