/*
 * Adapter for the first page of impressions. Each row shows a person's avatar, title, age,
 * occupation, star count and reply count. startMap and numberMap keep per-position star state and
 * counts locally, so that a redrawn row keeps what the user did without reloading data. Starring
 * updates the count at once and sends a signed request through the HttpManager singleton.
 * Unstarring only changes the local state. The reply area opens ImpressionReplyListActivity, and
 * the add button sends a contact request through EMContactManager on a background thread.
 */
package com.dalreza.client.view.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.dalreza.client.R;
import com.dalreza.client.activity.ImpressionReplyListActivity;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.ImpressionIndex;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.likeview.LikeButtonView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 刷印象第一页listadapter
 */
public class ImpressionShowAdapter extends BaseAdapter {
    private Context context;
    private List<ImpressionIndex> impressionList;
    /**
     * Position to starred state. An entry is set to true only after the server confirms a star,
     * and set to false after the user unstars locally.
     */
    private Map<Integer, Boolean> startMap;
    /**
     * Position to the star count shown after local changes. It takes priority over the model's own
     * star value.
     */
    private Map<Integer, Integer> numberMap;

    public ImpressionShowAdapter(Context context, List<ImpressionIndex> impressionList) {
        this.context = context;
        this.impressionList = impressionList;
        startMap = new HashMap<>();
        numberMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return impressionList.size();
    }

    @Override
    public Object getItem(int position) {
        return impressionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View wrapperView = LayoutInflater.from(context).inflate(R.layout.item_impression_showfriend, parent, false);
        final ImpressionIndex impression = impressionList.get(position);
        final int impressEditId = impression.getImpressEditId();
        ImageView iv_header = CommonViewHolder.get(wrapperView, R.id.iv_header);
        ImageUtil.loadImage(context, impression.getImg(), iv_header);
        LikeButtonView ivStar = CommonViewHolder.get(wrapperView, R.id.iv_star);
        // The like button's checked state is restored only for positions that have been starred or
        // unstarred; other rows keep the button's default state.
        if (startMap.containsKey(position)) {
            ivStar.setChecked(startMap.get(position));
        }


        TextView tv_title = CommonViewHolder.get(wrapperView, R.id.tv_title);
        tv_title.setText(impression.getTitle());

        TextView tv_age = CommonViewHolder.get(wrapperView, R.id.tv_age);
        tv_age.setText(impression.getUserAge() + "");

        TextView tv_work = CommonViewHolder.get(wrapperView, R.id.tv_occupation);
        // The occupation must not be null, because equals is called on it. An empty string shows
        // the "not set" label instead.
        if (impression.getOccupation().equals("")) {
            tv_work.setText("暂未设置");
        } else {
            tv_work.setText(impression.getOccupation());
        }
        final TextView tvStar = CommonViewHolder.get(wrapperView, R.id.tv_star);
        // The locally adjusted count wins when present. For example, a model star of 7 after one
        // star shows the 8 kept in numberMap.
        if (numberMap.containsKey(position)) {
            tvStar.setText("" + String.valueOf(numberMap.get(position)));
        } else {
            tvStar.setText("" + impression.getStar());
        }
        TextView tv_reply = CommonViewHolder.get(wrapperView, R.id.tv_reply);
        tv_reply.setText(impression.getReplyTimes() + "");

        ivStar.setOnLikeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int star;
                if (numberMap.containsKey(position)) {
                    star = numberMap.get(position);
                } else {
                    star = impression.getStar();
                }
                // Only a server-confirmed star (true) takes the unstar branch. That branch
                // decrements the shown count, for example from 8 to 7, marks the position false
                // and makes no network call.
                if (startMap.containsKey(position) && startMap.get(position)) {
                    if (startMap.get(position)) {

                        tvStar.setText("" + (star - 1));
                        startMap.put(position, false);
                        numberMap.put(position, star - 1);
                    }
                } else {

                    // The count is raised before the request finishes and is not rolled back on
                    // failure. startMap stays unset or false, so the next tap takes this branch
                    // again and adds another 1 on top of the count stored in numberMap.
                    tvStar.setText("" + (star + 1));
                    numberMap.put(position, star + 1);
                    HttpManager manager = HttpManager.getInstance();
                    // The HttpManager is a shared singleton, so parameters left over from earlier
                    // requests are cleared before this request's parameters are added.
                    manager.clearParamMap();
                    // The millisecond clock is cast to int, which keeps only its low 32 bits and
                    // can be negative.
                    int ts = (int) System.currentTimeMillis();
                    manager.addQueryParam("impressEditId", impressEditId);
                    manager.addQueryParam("ts", ts);
                    // Both ints are summed before any string concatenation happens. For example,
                    // impressEditId 12 and ts 1000 give "1012" followed by the fixed suffix, and
                    // that string is then hashed.
                    manager.addQueryParam("sign", MD5Util.MD5(impressEditId + ts + "YOUR_SIGN_KEY"));
                    manager.create().getImpressionStar(manager.getQueryMap(), new CustomCallback<Result>() {
                        @Override
                        public void success(Result result, Response response) {
                            super.success(result, response);
                            // Only a result code equal to SUCCESS_CODE marks the position as
                            // starred. Other codes and transport failures leave startMap
                            // unchanged.
                            if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                                startMap.put(position, true);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            super.failure(error);
                        }
                    });
                }
            }
        });
        LinearLayout llreply = CommonViewHolder.get(wrapperView, R.id.llreply);
        llreply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The reply list receives the edit id under the key "id".
                bundle.putInt("id", impressEditId);
                ActivityUtil.gotoActivityWithBundle(context, ImpressionReplyListActivity.class, bundle);
            }
        });
        LinearLayout llAdd = CommonViewHolder.get(wrapperView, R.id.llAdd);
        // The chat key is captured here so that the background thread can use it after getView has
        // returned.
        final String hxKey = impression.getHxKey();
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog blocks touches outside it until the background call finishes, and it
                // is dismissed on both the success path and the failure path.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在发送请求..");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // addContact runs off the UI thread. The results go back to the UI through
                // runOnUiThread, so the context must be an Activity or the cast fails.
                new Thread(new Runnable() {
                    public void run() {

                        try {
                            //写死了个reason，实际应该让用户手动填入
                            EMContactManager.getInstance().addContact(hxKey, "请求加你为好友");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(context, "发送请求成功,等待对方验证", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (final Exception e) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(context, "发送请求失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });


        return wrapperView;
    }

}
