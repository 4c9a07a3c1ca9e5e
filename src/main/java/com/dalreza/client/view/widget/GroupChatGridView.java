package com.dalreza.client.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The members grid of the group settings screen: a GridView that is as tall as all its rows, so it
 * can sit inside the screen's scrolling page and show every member.
 */
public class GroupChatGridView extends GridView {

    public GroupChatGridView(Context context) {
        super(context);
    }

    public GroupChatGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height lets the grid measure all of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced, so the parent's limit, such as a scrolling page's, is
        // ignored. MAX_VALUE >> 2 stays within a MeasureSpec's 30 size bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
