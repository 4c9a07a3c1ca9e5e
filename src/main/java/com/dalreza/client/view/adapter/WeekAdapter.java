/*
 * Binds Weekends items to card views. Each card keeps its child views in a ViewHolder stored as
 * the view's tag, so findViewById runs only when a card is inflated. On each bind the card loads
 * the picture and formats the event time and interest count. It reads the user's sex from
 * SharedPreferencesManager to pick a price, and sets a click listener that opens
 * WeekendDetailsActivity with the item's oeyId and fromMyWeeks set to false. The list belongs to
 * the caller and is read by reference.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.WeekendDetailsActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.model.Weekends;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.TimeUtil;

import java.util.Date;
import java.util.List;

/**
 * The weekend activities list: one card per activity with its picture, title, place, type, time,
 * interest count and the price for the user's sex. Tapping a card opens the activity's details.
 */
public class WeekAdapter extends BaseAdapter {

    private final Context context;
    private final List<Weekends> weekendsList;

    public WeekAdapter(Context context, List<Weekends> weekendsList) {
        this.context = context;
        this.weekendsList = weekendsList;
    }

    @Override
    public int getCount() {
        return weekendsList.size();
    }

    @Override
    public Object getItem(int position) {
        return weekendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New views get their holder built and set as the tag; reused views take it back from the
        // tag, which requires every convertView to come from this adapter's own layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_weekend_activities_cardview, parent, false);
            holder = new ViewHolder();
            holder.ivTitle = (ImageView) convertView.findViewById(R.id.iv_title);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_activity_time);
            holder.tvInterest = (TextView) convertView.findViewById(R.id.tv_interest);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Weekends weekends = weekendsList.get(position);
        ImageUtil.loadFullImage(context, weekends.getEventImg(), holder.ivTitle);
        holder.tvTitle.setText(weekends.getTitle());
        holder.tvLocation.setText(weekends.getLocation());
        holder.tvType.setText(weekends.getEventType());
        // The Date constructor treats getEventTime as milliseconds since the epoch.
        holder.tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(weekends.getEventTime())));
        // String concatenation: a star count of 12 becomes "12" followed by the fixed suffix text.
        holder.tvInterest.setText(weekends.getStar() + "人感兴趣");
        // Called before getInstance on every bind, and the sex value is read again each time, so a
        // change in preferences shows on the next draw.
        SharedPreferencesManager.init(context);
        int sex = SharedPreferencesManager.getInstance().getInt("sex");
        // A sex of 2 shows the female price and 1 the male price, each with a ¥ prefix; a female
        // price of 50 shows "¥50". Any other value shows no price at all.
        if (sex == 2) {
            holder.tvMoney.setText("¥" + weekends.getFemalePrice());
        } else if (sex == 1) {
            holder.tvMoney.setText("¥" + weekends.getMalePrice());
        } else {
            holder.tvMoney.setText("");
        }
        // Each bind replaces the card's listener, so a reused card opens the details of the item
        // it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WeekendDetailsActivity.class);
                intent.putExtra("oeyId", weekends.getOeyId());
                intent.putExtra("fromMyWeeks", false);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the card's child views; it is static so that it keeps no reference to the adapter.
     */
    static final class ViewHolder {
        ImageView ivTitle;
        TextView tvTitle;
        TextView tvLocation;
        TextView tvType;
        TextView tvMoney;
        TextView tvTime;
        TextView tvInterest;
    }
}
