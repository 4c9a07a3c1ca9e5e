/*
 * Shows a grid of the twelve sign names and, for the chosen sign, a row of circular avatars of
 * users returned by getSameImpressionUsers; tapping an avatar opens DetailedInformActivity. The
 * chosen sign lives in the constellation field. Both the grid adapter (for the highlight) and the
 * request read it, so every change is followed by notifyDataSetChanged and a new request. The sign
 * is restored from shared preferences in onCreate and written back only by next, so leaving
 * through pre, backImpression or the back key keeps the previously saved value.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Profile-matching step of the old questionnaire, between the hometown (HomeSelectActivity) and
 * the relationship status (EmotionStatusActivity): the user picks a zodiac sign and sees users
 * with the same sign. The sign is saved under "impression_constellation" when going on to the next
 * step.
 */
public class ConstellationActivity extends BaseActivity {

    /**
     * Appended last to the string that getSameUsers hashes into the sign parameter.
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * The twelve signs, written as the server writes them.
     */
    private static final String[] CONSTELLATIONS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    @InjectView(R.id.gv_constellation)
    protected GridView gvConstellation;

    @InjectView(R.id.ll_people)
    protected LinearLayout llPeople;

    /**
     * The chosen sign; "" until one is picked.
     */
    private String constellation = "";
    /**
     * Nothing in this class changes page, so only the first pageSize users are ever requested.
     */
    private int page = 1;
    private int pageSize = 10;
    private ConstellationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constellation);
        ButterKnife.inject(this);
        // init must run before any getInstance call, including the read of the saved sign further
        // down in this method.
        SharedPreferencesManager.init(this);

        adapter = new ConstellationAdapter();
        gvConstellation.setAdapter(adapter);
        gvConstellation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes CONSTELLATIONS directly because the adapter lists the array in
                // order; the redraw moves the highlight before the users are fetched.
                constellation = CONSTELLATIONS[position];
                adapter.notifyDataSetChanged();
                getSameUsers();
            }
        });

        // A sign saved by an earlier pass through this step is shown again with its users.
        constellation = SharedPreferencesManager.getInstance().getString("impression_constellation");
        if (!constellation.equals("")) {
            adapter.notifyDataSetChanged();
            getSameUsers();
        }
    }

    /**
     * Replaces the avatar row with up to pageSize users of the chosen sign. The other filters are
     * sent empty or 0.
     */
    private void getSameUsers() {
        HttpManager manager = HttpManager.getInstance();
        // HttpManager is a shared singleton, so parameters left by an earlier request are cleared
        // before this request's are added.
        manager.clearParamMap();
        // The cast keeps only the low 32 bits of the millisecond clock, so the value can be
        // negative; the same int is sent as ts and hashed into sign.
        int timeStamp = (int) System.currentTimeMillis();
        manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        manager.addQueryParam("birthday", "");
        manager.addQueryParam("nowHome", "");
        manager.addQueryParam("familyHome", "");
        manager.addQueryParam("workYears", "");
        manager.addQueryParam("constellation", constellation);
        manager.addQueryParam("single", "");
        manager.addQueryParam("height", 0);
        manager.addQueryParam("weight", 0);
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", timeStamp);
        // timeStamp comes first and constellation is a String, so the whole expression is string
        // concatenation: ts 1234, sign 白羊座, page 1 and pageSize 10 hash "1234白羊座110" followed by
        // SIGN_KEY.
        manager.addQueryParam("sign", MD5Util.MD5(timeStamp + constellation + page + pageSize + SIGN_KEY));
        manager.create().getSameImpressionUsers(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // llPeople is null once onDestroy has run ButterKnife.reset, so a reply arriving
                // after the screen closed is dropped. A non-success code leaves the previous row
                // untouched.
                if (data.getCode() == ErrorCode.SUCCESS_CODE && llPeople != null) {
                    // Removes the avatars of the previously chosen sign so the row shows only the
                    // latest reply.
                    llPeople.removeAllViews();
                    int size = data.getData().size();
                    for (int i = 0; i < size; i++) {
                        try {
                            // An entry that fails to parse is logged by the catch and skipped, so
                            // the row can hold fewer avatars than the reply has entries.
                            final ContactUser contactUser = (ContactUser) JsonUtil.parse(data.getData().get(i).toString(), ContactUser.class);
                            CircleImageView circleImageView = new CircleImageView(ConstellationActivity.this);
                            circleImageView.setBorderColorResource(R.color.white);
                            circleImageView.setBorderWidth(4);
                            ImageUtil.loadCircleImage(ConstellationActivity.this, contactUser.getUserImg(), circleImageView);
                            // 150 by 150 pixels with weight 1, so the avatars share the row's
                            // width. The 22-pixel left margin spaces neighbours apart and is left
                            // off the first avatar.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150, 1);
                            if (i > 0) {
                                params.leftMargin = 22;
                            }
                            circleImageView.setLayoutParams(params);
                            circleImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    // contactUser is final so this listener can capture it; the
                                    // whole parsed user goes to DetailedInformActivity as the
                                    // "user" extra.
                                    bundle.putSerializable("user", contactUser);
                                    ActivityUtil.gotoActivityWithBundle(ConstellationActivity.this, DetailedInformActivity.class, bundle);
                                }
                            });
                            llPeople.addView(circleImageView);
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });
    }

    /**
     * Returns to the hometown step without saving the current pick.
     */
    public void pre(View view) {
        ActivityUtil.gotoActivityWithoutBundle(this, HomeSelectActivity.class);
    }

    /**
     * Saves the sign and moves on; without a sign only a toast is shown.
     */
    public void next(View view) {
        if (constellation.equals("")) {
            Toast.makeText(this, "星座不能为空哦！", Toast.LENGTH_SHORT).show();
        } else {
            // This is the only write, so the sign restored in onCreate is the one saved the last
            // time the user pressed next.
            SharedPreferencesManager.getInstance().putString("impression_constellation", constellation);
            ActivityUtil.gotoActivityWithoutBundle(this, EmotionStatusActivity.class);
        }
    }

    /**
     * Leaves the questionnaire for HomeMainActivity, with "view_impression" as the location extra,
     * and closes this screen; the pick is not saved.
     */
    public void backImpression(View view) {
        Intent intent = new Intent(this, HomeMainActivity.class);
        intent.putExtra("location", "view_impression");
        startActivity(intent);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the previous step directly and closes this screen, like the other steps of
        // this chain.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, HomeSelectActivity.class);
            startActivity(intent);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the injected views; requests still in flight then hit the llPeople null check in
        // getSameUsers.
        ButterKnife.reset(this);
    }

    /**
     * One cell per sign; the chosen one is drawn in the theme colour.
     */
    private class ConstellationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CONSTELLATIONS.length;
        }

        @Override
        public Object getItem(int position) {
            return CONSTELLATIONS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are plain TextViews, so a recycled convertView can be cast directly. Gravity,
            // size and padding are set only when a new cell is created.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(ConstellationActivity.this);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
                textView.setPadding(0, 24, 0, 24);
            }
            // Text and colours are set on every call because a recycled cell may have shown
            // another sign or an old highlight.
            textView.setText(CONSTELLATIONS[position]);
            // While constellation is "" no cell matches, so nothing is highlighted until a sign is
            // picked.
            boolean chosen = CONSTELLATIONS[position].equals(constellation);
            textView.setBackgroundResource(chosen ? R.color.theme_material_primary : R.color.question_background);
            textView.setTextColor(getResources().getColor(chosen ? R.color.white : R.color.black));
            return textView;
        }
    }
}
