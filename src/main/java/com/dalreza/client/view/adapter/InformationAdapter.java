/*
 * Feeds a list view from a list of News objects. getView inflates a picture row or reuses an old
 * one, loads the item's image into it, and sets a click listener on the ripple layout. That
 * listener starts WeekyActivity 300 ms later, with the News as the "news" extra. The list is held
 * by reference rather than copied, so setDatas swaps it and clear empties the caller's own list;
 * both then ask the view to redraw.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalreza.client.R;
import com.dalreza.client.activity.WeekyActivity;
import com.dalreza.client.model.News;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.view.widget.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekly articles list: one picture row per article, opening the article page when tapped
 * (a moment after the tap, so the ripple shows).
 */
public class InformationAdapter extends BaseAdapter {

    private final Context context;
    private List<News> newsList;

    public InformationAdapter(Context context, List<News> newsList) {
        this.context = context;
        // A null list becomes an empty one, so getCount, getView and clear never meet null.
        this.newsList = newsList == null ? new ArrayList<News>() : newsList;
    }

    /**
     * Shows the given articles; the list is used as it is, not copied.
     */
    public void setDatas(List<News> datas) {
        newsList = datas == null ? new ArrayList<News>() : datas;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the list object in place, which is the same list the caller passed in, since it
        // is kept by reference.
        newsList.clear();
        notifyDataSetChanged();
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
        // The id is only the position, so it does not stay with an article when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_special_img, parent, false);
        }
        // Final so the click listener captures this row's News; a reused view gets a new listener
        // on each bind, which replaces the old one.
        final News news = newsList.get(position);
        ImageView ivImg = CommonViewHolder.get(convertView, R.id.iv_img);
        ImageUtil.loadImage(context, news.getImg(), ivImg);
        MaterialRippleLayout mrlNews = CommonViewHolder.get(convertView, R.id.mrl_news);
        mrlNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Handler is created on the thread that handles the click, so the activity
                // start after 300 ms runs on that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, WeekyActivity.class);
                        intent.putExtra("news", news);
                        context.startActivity(intent);
                    }
                }, 300);
            }
        });
        return convertView;
    }
}
