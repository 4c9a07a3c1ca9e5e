/*
 * Binds each Impression to a row of item_new_impression_index through the BGA view-holder base
 * class, which supplies the cached child views. fillData fills in the avatar, name, age, interview
 * source, occupation and introduction. A tap on the row opens ImpressionContentActivity with the
 * whole Impression passed as an extra.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.ImpressionContentActivity;
import com.dalreza.client.model.Impression;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.view.widget.MaterialRippleLayout;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAAdapterViewAdapter;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAViewHolderHelper;

public class ImpressionListAdapter extends BGAAdapterViewAdapter<Impression> {
    private Context context;

    public ImpressionListAdapter(Context context) {
        super(context, R.layout.item_new_impression_index);
        this.context = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final Impression impression) {
        final MaterialRippleLayout mrlItem = viewHolderHelper.getView(R.id.mrlItem);
        ImageView ivPerson = viewHolderHelper.getView(R.id.iv_header);
        TextView tvName = viewHolderHelper.getView(R.id.tv_name);
        TextView tvType = viewHolderHelper.getView(R.id.tv_type);
        TextView tvAge = viewHolderHelper.getView(R.id.tv_age);
        LinearLayout llOccur = viewHolderHelper.getView(R.id.ll_occur);
        TextView tvOccur = viewHolderHelper.getView(R.id.tv_occupation);
        TextView tvContent = viewHolderHelper.getView(R.id.tv_content);
        // The avatar is loaded through ImageUtil with animation, into the row's existing
        // ImageView.
        ImageUtil.loadAnimationImage(context, impression.getImg(), ivPerson);
        tvName.setText(impression.getUserName());
        tvAge.setText(impression.getUserAge() + "岁");
        // An impress type of 0 shows the online-interview label; any other value shows the
        // offline-interview label.
        if (impression.getImpressType() == 0) {
            tvType.setText("来自线上采访");
        } else {
            tvType.setText("来自线下采访");
        }
        // The occupation must not be null, because equals is called on it. An empty string hides
        // the whole occupation row, and any other value shows the row with that text.
        if (impression.getOccupation().equals("")) {
            llOccur.setVisibility(View.GONE);
        } else {
            llOccur.setVisibility(View.VISIBLE);
            tvOccur.setText(impression.getOccupation());
        }
        tvContent.setText(impression.getIntroduction());
        mrlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Handler is created inside the click callback on the UI thread, so the
                // Runnable that starts the activity runs there after a 300 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, ImpressionContentActivity.class);
                        // putExtra accepts the Impression object as an extra, so the model must be
                        // Serializable or Parcelable.
                        intent.putExtra("impression", impression);
                        context.startActivity(intent);
                    }
                }, 300);
            }
        });
    }
}
