package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Weekends;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.WeekendAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One weekend event, loaded by its "oeyId": organiser, time, title, comments, location, the
 * introduction page and the participants, drawn by WeekendAdapter (which opens the consult,
 * evaluate, map and participant screens). The sign-up button opens WeekendsSingUpActivity.
 * "fromMyWeeks" (opened from the user's own events) is handed on to every screen opened from here.
 */
public class WeekendDetailsActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.tv_title)
    protected TextView tvTitle;
    @InjectView(R.id.lv_details)
    protected ListView lvDetails;
    @InjectView(R.id.tv_money)
    protected TextView tvMoney;
    @InjectView(R.id.tv_singup)
    protected TextView tvSingUp;

    private int oeyId;
    private boolean fromMyWeeks = false;
    /**
     * The loaded event; null until the server has answered.
     */
    private Weekends weekends;
    /**
     * This list holds at most one entry: the loaded event, as WeekendAdapter's single source.
     */
    private List<Weekends> weekendsList = new ArrayList<Weekends>();
    private WeekendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekend_details);
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));

        oeyId = getIntent().getIntExtra("oeyId", 0);
        fromMyWeeks = getIntent().getBooleanExtra("fromMyWeeks", false);

        // The adapter starts over the empty list and is notified once the event arrives.
        adapter = new WeekendAdapter(this, weekendsList, fromMyWeeks);
        lvDetails.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // The cast keeps only the low 32 bits of the millisecond clock, and the same value is used
        // for "ts" and for the sign.
        int timeStamp = (int) System.currentTimeMillis();
        HttpManager manager = HttpManager.getInstance();
        manager.clearParamMap();
        manager.addQueryParam("oeyId", oeyId);
        manager.addQueryParam("ts", timeStamp);
        // oeyId and timeStamp are added as ints before the key is appended. oeyId 7 and ts 100
        // give "107" followed by the key.
        manager.addQueryParam("sign", MD5Util.MD5(oeyId + timeStamp + "YOUR_SIGN_SECRET"));
        manager.create().getWeekDetail(manager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                // onDestroy resets the injected views, so an answer that arrives after the screen
                // has closed finds lvDetails null and is dropped.
                if (lvDetails == null) {
                    return;
                }
                if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    try {
                        String data = jsonResult.getData().toString();
                        Weekends entity = (Weekends) JsonUtil.parse(data, Weekends.class);
                        // The participants stay JSON text; WeekendAdapter parses them itself.
                        entity.setParticipants(new JSONObject(data).getJSONArray("participants").toString());
                        showWeekends(entity);
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                } else {
                    // On a failed code the server's own message is shown.
                    Toast.makeText(WeekendDetailsActivity.this, jsonResult.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                Toast.makeText(WeekendDetailsActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showWeekends(Weekends entity) {
        weekends = entity;
        // The single entry is replaced, never added to, so a reload still shows one event.
        weekendsList.clear();
        weekendsList.add(weekends);
        adapter.notifyDataSetChanged();
        tvTitle.setText(weekends.getTitle());

        // The fee follows the user's sex, as in the events list.
        int sex = SharedPreferencesManager.getInstance().getInt("sex");
        // Sex 2 gets the female price and 1 the male price. Any other stored value gets the plain
        // price.
        if (sex == 2) {
            tvMoney.setText("¥" + weekends.getFemalePrice());
        } else if (sex == 1) {
            tvMoney.setText("¥" + weekends.getMalePrice());
        } else {
            tvMoney.setText("¥" + weekends.getPrice());
        }
        // An event that has taken place takes no more sign-ups.
        if (weekends.getExpire() == 1) {
            tvSingUp.setText("活动已结束");
            tvSingUp.setEnabled(false);
        } else {
            tvSingUp.setText("我要报名");
            tvSingUp.setEnabled(true);
        }
    }

    /**
     * Opens the sign-up form for this event. The form comes back by opening a new details screen,
     * so this one closes.
     */
    public void singUp(View view) {
        // Until the event has loaded, the button does nothing.
        if (weekends == null) {
            return;
        }
        Intent intent = new Intent(this, WeekendsSingUpActivity.class);
        intent.putExtra("weekends", weekends);
        intent.putExtra("fromMyWeeks", fromMyWeeks);
        startActivity(intent);
        finish();
    }

    /**
     * The consult and evaluate screens opened by WeekendAdapter also come back by opening a new
     * details screen for the same event, so this one closes behind them.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Intents without an explicit component never close this screen.
        if (intent.getComponent() != null) {
            String target = intent.getComponent().getClassName();
            // The check is by class name. Sign-up is not listed here because singUp closes the
            // screen itself.
            if (target.equals(WeekendsConsultActivity.class.getName())
                    || target.equals(WeekendsEvaluateActivity.class.getName())) {
                finish();
            }
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this reset the injected views are null, which is what the check in the load
        // callback relies on.
        ButterKnife.reset(this);
    }
}
