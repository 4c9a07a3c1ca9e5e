/*
 * Builds each grid cell in code as a vertical layout with a cropped picture over a title of at
 * most two lines. The two child views are kept in a ViewHolder stored as the cell's tag, so a
 * recycled cell is filled again without building or searching. Each bind reads the article at that
 * position from the shared list.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreza.client.model.News;
import com.dalreza.client.utils.ImageUtil;

import java.util.List;

/**
 * The two-column grid under the swipe cards: each cell is an article picture with its title
 * below. The list is shared with the holder, which appends pages and notifies.
 */
public class ImpressionSwipeAdapter extends BaseAdapter {

    private final Context context;
    private final List<News> newsList;

    public ImpressionSwipeAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Any non-null convertView is taken to be a cell from this method, and its tag is cast to
        // ViewHolder in the else branch.
        if (convertView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            // 4dp of padding, 6 pixels at density 1.5; the same amount also spaces the title below
            // the picture.
            int pad = (int) (4 * density);
            cell.setPadding(pad, pad, pad, pad);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();
            holder.ivImg = new ImageView(context);
            holder.ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A fixed 120dp picture height keeps the cells of a row the same height whatever the
            // image size, and CENTER_CROP fills that area by cutting the edges.
            cell.addView(holder.ivImg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (120 * density)));
            holder.tvTitle = new TextView(context);
            holder.tvTitle.setMaxLines(2);
            holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.tvTitle.setTextColor(Color.rgb(51, 51, 51));
            holder.tvTitle.setPadding(0, pad, 0, 0);
            cell.addView(holder.tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The tag is how the else branch finds the holder again when the cell is recycled.
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        News news = newsList.get(position);
        // Picture and title are both set on every bind because a recycled cell still shows the
        // previous article.
        ImageUtil.loadImage(context, news.getImg(), holder.ivImg);
        holder.tvTitle.setText(news.getTitle());
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static final class ViewHolder {
        ImageView ivImg;
        TextView tvTitle;
    }
}
