package com.dalreza.client.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The place list of the home town pickers: one province, city or district name per row. The
 * screens fill the shared list with the level being chosen and set a new adapter each time.
 */
public class NowFamilyAdpter extends BaseAdapter {

    private final Context context;
    private final List<String> homeList;

    public NowFamilyAdpter(Context context, List<String> homeList) {
        this.context = context;
        this.homeList = homeList;
    }

    @Override
    public int getCount() {
        return homeList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        // Only a TextView is reused as a row. Any other view passed in is ignored and a new row is
        // built.
        if (convertView instanceof TextView) {
            tvName = (TextView) convertView;
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            tvName = new TextView(context);
            // Rows are a fixed 44 dp tall, truncated from pixels. For example, density 2.75 gives
            // 121 px.
            tvName.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (44 * density)));
            tvName.setGravity(Gravity.CENTER);
            // One line per name, so every row keeps the fixed height.
            tvName.setSingleLine(true);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvName.setTextColor(Color.rgb(51, 51, 51));
        }
        tvName.setText(homeList.get(position));
        return tvName;
    }
}
