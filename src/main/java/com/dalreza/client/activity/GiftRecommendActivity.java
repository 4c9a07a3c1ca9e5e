/*
 * Shows a list of gifts fetched once, when the screen opens. loadData sends a signed request and
 * copies each JSON object of the reply into giftList. It then retitles the screen from the first
 * gift's festival field and tells GiftAdapter, which draws one row per object, to refresh. tvEmpty
 * shows when the list comes back empty.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalreza.client.R;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Gift ideas for the coming festival, opened from the festival card of the home page. The server
 * lists the gifts for that festival first, then gifts for any occasion.
 */
public class GiftRecommendActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.tv_title)
    protected TextView tvTitle;
    @InjectView(R.id.lv_gift)
    protected ListView lvGift;
    @InjectView(R.id.tv_empty)
    protected TextView tvEmpty;

    /**
     * Each gift as the server sends it: name, img, price (yuan), intro, festival ("" = any).
     */
    private List<JsonObject> giftList = new ArrayList<JsonObject>();
    private GiftAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_recommend);
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        // Default title, kept when the first gift has an empty festival or when the request fails.
        tvTitle.setText("礼物推荐");

        adapter = new GiftAdapter();
        lvGift.setAdapter(adapter);
        // A single request is sent on create; the list stays empty until its reply arrives.
        loadData();
    }

    private void loadData() {
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        HttpManager httpManager = HttpManager.getInstance();
        // The shared HttpManager's parameters are cleared so that only ts and sign go out.
        httpManager.clearParamMap();
        httpManager.addQueryParam("ts", timeStamp);
        // The sign is the MD5 of the timestamp in seconds followed by a fixed salt string.
        httpManager.addQueryParam("sign", MD5Util.MD5(timeStamp + "SIGN_SECRET_PLACEHOLDER"));
        httpManager.create().getGiftRecommend(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                // ButterKnife.reset in onDestroy nulls the views, so a reply that arrives after
                // the screen has closed is dropped here.
                if (lvGift == null) {
                    return;
                }
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    // The list is cleared before refilling, so it holds only the latest reply.
                    giftList.clear();
                    JsonArray data = jsonArrayResult.getData();
                    for (int i = 0; i < data.size(); i++) {
                        giftList.add(data.get(i).getAsJsonObject());
                    }
                    // The first gifts belong to the coming festival, if it has any.
                    if (giftList.size() > 0 && !giftList.get(0).get("festival").getAsString().equals("")) {
                        // For a first gift whose festival is X, the title becomes X followed by
                        // the default title text.
                        tvTitle.setText(giftList.get(0).get("festival").getAsString() + "礼物推荐");
                    }
                    adapter.notifyDataSetChanged();
                    // Only a successful reply changes the empty hint; after an error code it keeps
                    // whatever state it had.
                    tvEmpty.setVisibility(giftList.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    Toast.makeText(GiftRecommendActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                // A network failure only shows a toast; the list keeps what it showed.
                Toast.makeText(GiftRecommendActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    /**
     * Reads giftList directly; loadData's notifyDataSetChanged after refilling the list makes it
     * redraw.
     */
    private class GiftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return giftList.size();
        }

        @Override
        public Object getItem(int position) {
            return giftList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the id; the adapter declares no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled one is given. A recycled row gets all four
            // views set again, so nothing from its old gift stays.
            if (convertView == null) {
                convertView = LayoutInflater.from(GiftRecommendActivity.this).inflate(R.layout.item_gift_recommend, parent, false);
            }
            JsonObject gift = giftList.get(position);
            ImageView ivGift = CommonViewHolder.get(convertView, R.id.iv_gift);
            TextView tvName = CommonViewHolder.get(convertView, R.id.tv_gift_name);
            TextView tvIntro = CommonViewHolder.get(convertView, R.id.tv_gift_intro);
            TextView tvPrice = CommonViewHolder.get(convertView, R.id.tv_gift_price);
            ImageUtil.loadFullImage(GiftRecommendActivity.this, gift.get("img").getAsString(), ivGift);
            tvName.setText(gift.get("name").getAsString());
            tvIntro.setText(gift.get("intro").getAsString());
            // The price is read as an int and prefixed with the yuan sign: 199 shows as ¥199.
            tvPrice.setText("¥" + gift.get("price").getAsInt());
            return convertView;
        }
    }
}
