/*
 * Fills one card row of a list with a Weekends item: image, title, location, event type, interest
 * count, time, and a price chosen by the sex value stored in shared preferences.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.model.Weekends;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAAdapterViewAdapter;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAViewHolderHelper;

import java.util.Date;

public class ActivitiesListViewAdapter extends BGAAdapterViewAdapter<Weekends> {
    private Context context;

    public ActivitiesListViewAdapter(Context context) {
        super(context, R.layout.item_weekend_activities_cardview);
        this.context = context;
    }

    @Override
    public void fillData(BGAViewHolderHelper viewHolderHelper, int position, Weekends weekends) {
        // Initialises the preferences manager on every row so the getInstance calls below have it
        // ready.
        SharedPreferencesManager.init(context);
        ImageView imageView;
        TextView textViewTitle, textViewLocation, textViewIntroduction, textViewMoney, textViewTime, textViewLookStar;
        imageView = viewHolderHelper.getView(R.id.iv_title);
        textViewTitle = viewHolderHelper.getView(R.id.tv_title);
        textViewLocation = viewHolderHelper.getView(R.id.tv_location);
        textViewIntroduction = viewHolderHelper.getView(R.id.tv_type);
        textViewMoney = viewHolderHelper.getView(R.id.tv_money);
        textViewTime = viewHolderHelper.getView(R.id.tv_activity_time);
        textViewLookStar = viewHolderHelper.getView(R.id.tv_interest);
        ImageUtil.loadFullImage(context, weekends.getEventImg(), imageView);
        textViewTitle.setText(weekends.getTitle());
        textViewLocation.setText(weekends.getLocation());
        textViewIntroduction.setText(weekends.getEventType());
        // The star count is followed by a fixed label, e.g. 12 gives "12人感兴趣".
        textViewLookStar.setText(weekends.getStar() + "人感兴趣");
        // The event time is treated as milliseconds since the epoch; same-day events show as "今天
        // HH:mm", others as "MM月dd日 HH:mm".
        textViewTime.setText(TimeUtil.getRelativeDateUnYear(new Date(weekends.getEventTime())));
        // Sex 1 shows the male price and 2 the female price, each prefixed with ¥. For any other
        // value the money view is not set here and keeps whatever text it already had.
        if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
            textViewMoney.setText("¥" + weekends.getMalePrice());
        } else if (SharedPreferencesManager.getInstance().getInt("sex") == 2) {
            textViewMoney.setText("¥" + weekends.getFemalePrice());
        }
    }
}
