/*
 * Builds each cell in code the first time and reuses any TextView the grid hands back, changing
 * only its text, so the styling is applied once per cell. Sizes scale with screen density: the
 * 36dp height, the 18dp corner and a stroke of one density unit.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The hot labels grid of the label search: each cell is one label name in a rounded frame. The
 * list is shared with the screen, which adds the names as they arrive and notifies.
 */
public class HotLabelAdpter extends BaseAdapter {

    private final Context context;
    private final List<String> labelList;

    public HotLabelAdpter(Context context, List<String> labelList) {
        this.context = context;
        this.labelList = labelList;
    }

    @Override
    public int getCount() {
        return labelList.size();
    }

    @Override
    public Object getItem(int position) {
        return labelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when a name is inserted before others.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvLabel;
        // Only this method creates cells here, so a recycled TextView already carries the size,
        // colors and frame.
        if (convertView instanceof TextView) {
            tvLabel = (TextView) convertView;
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            tvLabel = new TextView(context);
            // The height is truncated, not rounded: at density 2.625 it is 94.5, giving 94 pixels.
            tvLabel.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (36 * density)));
            tvLabel.setGravity(Gravity.CENTER);
            tvLabel.setSingleLine(true);
            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvLabel.setTextColor(Color.rgb(80, 80, 80));
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            // The stroke width is the density cast to int: 1 pixel at density 1.5, 3 at density
            // 3.5.
            frame.setStroke((int) density, Color.rgb(200, 200, 200));
            // Half the 36dp height, so the left and right ends of each frame are semicircles.
            frame.setCornerRadius(18 * density);
            tvLabel.setBackground(frame);
        }
        tvLabel.setText(labelList.get(position));
        return tvLabel;
    }
}
