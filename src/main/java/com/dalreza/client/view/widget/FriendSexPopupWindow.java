/*
 * Builds its option list in code from NAMES, with a 1 px divider between neighbours. Each entry's
 * index is the gender value that choosing it stores. The choice reaches the search screen only
 * through that screen's static fields, so nothing is returned to the code that opens the popup.
 */
package com.dalreza.client.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalreza.client.activity.SearchFriendsActivity;

/**
 * Full-width popup for the gender filter of the friend search: "不限" (0), "男" (1) or "女" (2).
 * The choice is written to SearchFriendsActivity.gender, which the next search sends, and shown in
 * its sex field; the popup then closes.
 */
public class FriendSexPopupWindow extends PopupWindow {
    /**
     * The position of each label is its gender code, so reordering or inserting entries changes
     * the value that is sent.
     */
    private static final String[] NAMES = {"不限", "男", "女"};

    private final Context mContext;

    public FriendSexPopupWindow(Context context) {
        super(context);
        mContext = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int gender = 0; gender < NAMES.length; gender++) {
            // A divider goes before every option but the first, so three options get two lines.
            if (gender > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            content.addView(createOption(gender), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(content);
        // The width is the full screen width in pixels, read once when the popup is built.
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A background lets outside touches and the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * gender is final so the click listener below can capture it, and each option keeps its own
     * value.
     */
    private TextView createOption(final int gender) {
        TextView option = new TextView(mContext);
        option.setText(NAMES[gender]);
        option.setTextColor(Color.parseColor("#333333"));
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        option.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                mContext.getResources().getDisplayMetrics());
        option.setPadding(padding, padding, padding, padding);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFriendsActivity.gender = gender;
                // The label is updated only when the static field is set; the stored gender value
                // is written either way.
                if (SearchFriendsActivity.tv_Sex != null) {
                    SearchFriendsActivity.tv_Sex.setText(NAMES[gender]);
                }
                dismiss();
            }
        });
        return option;
    }
}
