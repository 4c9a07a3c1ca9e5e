/*
 * Feeds a fixed grid of nine forum categories, each tile pairing an icon and a label from two
 * parallel arrays with a count read from the caller's list at the same index. The number of tiles
 * comes from the label array, not the count list, so a non-empty count list must hold at least
 * nine entries. The first tile also shows a fire icon, but only while counts are present.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreza.client.R;

import java.util.List;

public class CommunityForumAdapter extends BaseAdapter {

    /**
     * Icon resources, index-aligned with iconName; both arrays hold nine entries, so tile i uses
     * icon[i] and iconName[i].
     */
    private int[] icon = {
            R.mipmap.community,
            R.mipmap.to_work,
            R.mipmap.goto_paly,
            R.mipmap.photo,
            R.mipmap.emotion,
            R.mipmap.article,
            R.mipmap.target,
            R.mipmap.small_life,
            R.mipmap.teleplay};
    private String iconName[] = {
            "我的社区",
            "上班儿",
            "同城活动",
            "随手拍",
            "轻松一刻",
            "断章",
            "找对象",
            "微观生活",
            "追剧",
    };

    private Context context;
    private ViewHolder viewHolder;
    /**
     * Counts by tile index, kept by reference; an empty list blanks every count label.
     */
    private List<Integer> countList; // 数据源


    public CommunityForumAdapter(Context context, List<Integer> countList) {
        this.context = context;
        this.countList = countList;
    }

    @Override
    public int getCount() {
        // Always nine tiles, whatever the size of countList.
        return iconName.length;
    }

    @Override
    public Object getItem(int i) {
        // Reads countList directly, so an index past its end throws, for example with an empty
        // list.
        return countList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_forum_gridview, viewGroup, false);
            viewHolder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_iconName);
            viewHolder.tvCount = (TextView) view.findViewById(R.id.tv_count);
            viewHolder.ivFire = (ImageView) view.findViewById(R.id.iv_fire);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Icon, label and fire visibility are set on every bind because a recycled tile may come
        // from another index.
        viewHolder.ivIcon.setBackgroundResource(icon[i]);
        viewHolder.tvName.setText(iconName[i]);
        if (i == 0) {
            viewHolder.ivFire.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivFire.setVisibility(View.GONE);
        }
        viewHolder.tvCount.setVisibility(View.VISIBLE);

        // With no counts, the text is cleared and the fire icon is hidden even on tile 0,
        // overriding the step above.
        if (countList.size() > 0) {
            viewHolder.tvCount.setText("" + String.valueOf(countList.get(i)));
        } else {
            viewHolder.tvCount.setText("");
            viewHolder.ivFire.setVisibility(View.GONE);
        }

        return view;
    }

    final static class ViewHolder {
        TextView tvCount, tvName;
        ImageView ivIcon, ivFire;
    }
}
