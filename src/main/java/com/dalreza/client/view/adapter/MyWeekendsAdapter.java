/*
 * Binds a list of Weekends records into reusable rows of item_weekend_activities. Inflated rows
 * keep a ViewHolder in their tag, so later binds skip the view lookups. Each row shows the event
 * image, title, location, type, relative time, interest count and a price chosen by the stored
 * "sex" preference. The status area's label and click action are set by getExpire and, when expire
 * is 0, by getRemark. Depending on those values, the click opens the reply screen, the refund form
 * or the refund-success screen, or it shows a toast.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.activity.ApplyRefundActivity;
import com.dalreza.client.activity.ApplyRefundSuccessActivity;
import com.dalreza.client.activity.WeekendsReplyActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.model.Weekends;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.TimeUtil;

import java.util.Date;
import java.util.List;

/**
 * 我的周末Adapter
 *
 */
public class MyWeekendsAdapter extends BaseAdapter {

    private List<Weekends> weekendsList;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row being bound at
     * that moment; the click listeners capture the final weekends item instead of reading this
     * field.
     */
    private ViewHolder viewHolder;
    private Context context;
    /**
     * Written only inside the refund click listener, just before it goes into the intent; if "sex"
     * is neither 1 nor 2 at click time, the value left by an earlier click (or 0 at first) is
     * sent.
     */
    private int price;

    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public MyWeekendsAdapter(Context context, List<Weekends> weekendsList) {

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
        // The position doubles as the id, so ids follow list order and change when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated with attachToRoot false, because the ListView attaches it itself;
        // recycled rows take the else branch.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_weekend_activities, parent, false);
            viewHolder.ivTitle = (ImageView) convertView.findViewById(R.id.iv_title);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_activity_time);
            viewHolder.tvInterest = (TextView) convertView.findViewById(R.id.tv_interest);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.rlStatus = (RelativeLayout) convertView.findViewById(R.id.rl_status);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder set by setTag when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Weekends weekends = weekendsList.get(position);
        ImageUtil.loadFullImage(context, weekends.getEventImg(), viewHolder.ivTitle);
        viewHolder.tvTitle.setText(weekends.getTitle());
        viewHolder.tvLocation.setText(weekends.getLocation());
        viewHolder.tvType.setText(weekends.getEventType());
        // getEventTime is used as epoch milliseconds, since it goes straight into Date(long).
        viewHolder.tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(weekends.getEventTime())));
        // init is run before getInstance is used, on every bind, so the preference reads below
        // have a context.
        SharedPreferencesManager.init(context);
        // Sex 1 shows the male price and 2 the female price, e.g. "¥" + 120; with any other stored
        // value tvMoney is not set in this call.
        if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
            viewHolder.tvMoney.setText("¥" + weekends.getMalePrice());
        } else if (SharedPreferencesManager.getInstance().getInt("sex") == 2) {
            viewHolder.tvMoney.setText("¥" + weekends.getFemalePrice());

        }
        if (weekends.getStar() == 0) {
            viewHolder.tvInterest.setText(weekends.getStar() + "人感兴趣");
        } else {
            viewHolder.tvInterest.setText(weekends.getStar() + "人感兴趣");
        }
        // Expire 1 labels the row for evaluation, and a click opens WeekendsReplyActivity with the
        // event's oeyId, image and title.
        if (weekends.getExpire() == 1) {  //expire ==1  //  参加完   点补充反馈
            viewHolder.tvStatus.setText(R.string.activities_evaluate);
            viewHolder.rlStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WeekendsReplyActivity.class);
                    intent.putExtra("oeyId", weekends.getOeyId());
                    intent.putExtra("imgTitle", weekends.getEventImg());
                    intent.putExtra("textTitle", weekends.getTitle());
                    context.startActivity(intent);
                }
            });
        } else if (weekends.getExpire() == 0) { //expire ==0  //  报名未参加   点退款

            // When expire is 0, the remark string picks one of four states ("4", "1", "2", "3");
            // any other remark, or any other expire value, sets neither label nor listener in this
            // call.
            if (weekends.getRemark().equals("4")) {  //  未退款状态
                // Remark "4" only shows a toast on click and opens no screen.
                viewHolder.tvStatus.setText(R.string.activities_not_refund);
                viewHolder.rlStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "3~5个工作日内，工作人员将会与您联系，请耐心等待！", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (weekends.getRemark().equals("1")) {  //  未退款状态
                // Remark "1" opens ApplyRefundActivity with the event's id, image, title, price
                // and event time.
                viewHolder.tvStatus.setText(R.string.activities_apply_refund);
                viewHolder.rlStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ApplyRefundActivity.class);
                        // The price is read from the preference at click time, not at bind time,
                        // so it follows the value stored when the user taps.
                        if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
                            price = weekends.getMalePrice();
                        } else if (SharedPreferencesManager.getInstance().getInt("sex") == 2) {
                            price = weekends.getFemalePrice();
                        }
                        intent.putExtra("oeyId", weekends.getOeyId());
                        intent.putExtra("imgTitle", weekends.getEventImg());
                        intent.putExtra("textTitle", weekends.getTitle());
                        intent.putExtra("price", price);
                        intent.putExtra("time", weekends.getEventTime());
                        context.startActivity(intent);
                    }
                });
            } else if (weekends.getRemark().equals("2")) {  //   已提交退款
                // Remark "2" opens ApplyRefundSuccessActivity with no extras.
                viewHolder.tvStatus.setText(R.string.activities_refund_in);
                viewHolder.rlStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ApplyRefundSuccessActivity.class);
                        context.startActivity(intent);
                    }
                });
            } else if (weekends.getRemark().equals("3")) {
                // Remark "3" only shows a toast on click.
                viewHolder.tvStatus.setText(R.string.activities_refund_after);
                viewHolder.rlStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "活动费用已经退还，如未收到，请与工作人员联系！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so rebinding does not repeat findViewById.
     */
    static final class ViewHolder {
        ImageView ivTitle;
        TextView tvTitle;
        TextView tvLocation;
        TextView tvType;
        TextView tvMoney;
        TextView tvTime;
        TextView tvInterest;
        TextView tvStatus;
        RelativeLayout rlStatus;

    }
}
