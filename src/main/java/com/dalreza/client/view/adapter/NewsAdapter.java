/*
 * Binds News items into item_special_img rows through the BGA adapter base, loading each item's
 * image. A click on the row's MaterialRippleLayout opens WeekyActivity with the item after a short
 * delay.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.dalreza.client.R;
import com.dalreza.client.activity.WeekyActivity;
import com.dalreza.client.model.News;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.view.widget.MaterialRippleLayout;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAAdapterViewAdapter;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAViewHolderHelper;

import java.util.List;

/**
 * 最新消息adapter
 *
 */
public class NewsAdapter extends BGAAdapterViewAdapter<News> {
    private Context context;
    /**
     * The layout id is handed to the base class, which inflates rows; no data list is attached
     * here.
     */
    public NewsAdapter(Context context) {
        super(context, R.layout.item_special_img);
        this.context=context;
    }

    /** Shows the caller's own list, so items the caller adds show after notifyDataSetChanged. */
    public NewsAdapter(Context context, List<News> models) {
        // Runs the one-argument constructor first so context and layout are set before the
        // caller's list is attached.
        this(context);
        mDatas = models;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final News news) {
        ImageView ivHeader = viewHolderHelper.getView(R.id.iv_img);
        ImageUtil.loadImage(context,news.getImg() , ivHeader);
        MaterialRippleLayout mrlNews=viewHolderHelper.getView(R.id.mrl_news);
        // A new listener is set on every bind, replacing the one left by the item this recycled
        // row showed before.
        mrlNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity starts 300 ms after the click, posted to the Looper of the thread
                // that handles the click.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(context, WeekyActivity.class);
                        // The News object itself is passed as an extra, so the receiving screen
                        // gets the whole item, not an id.
                        intent.putExtra("news",news);
                        context.startActivity(intent);
                    }
                }, 300);

            }
        });

    }

}
