/*
 * Lets the user pick a birth year, month and day on three pickers, and shows a horizontal row of
 * round avatars for the users that getSameImpressionUsers returns for that birthday. onCreate
 * fills the pickers, seeds the picks from what they show and requests page 1. send re-queries page
 * 1 for the current picks and replaces the row. Lifting a finger while the row is scrolled fully
 * right asks for the next page of shownBirthday and appends it. The picker listeners, the three
 * request blocks and the navigation handlers share year, month, day, birthday, shownBirthday and
 * page.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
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
import com.dalreza.client.view.widget.PickerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TimeSelectActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife.inject in onCreate and nulled by ButterKnife.reset in onDestroy, so
     * they are null before inject and after reset.
     */
    @InjectView(R.id.pv_year)
    protected PickerView pvYear;
    @InjectView(R.id.pv_month)
    protected PickerView pvMonth;
    @InjectView(R.id.pv_day)
    protected PickerView pvDay;
    @InjectView(R.id.ll_people)
    protected LinearLayout llPeople;
    @InjectView(R.id.hsv_people)
    protected HorizontalScrollView hsvPeople;

    /**
     * The current picker texts. Each select listener overwrites one of them and rebuilds birthday,
     * so together they follow the latest selection.
     */
    private String year = "";
    private String month = "";
    private String day = "";

    /**
     * Built as year + "-" + month + "-" + day. Month and day are already two-character strings, so
     * day 7 appears as "07". This value is saved under "impression_birthday" whenever the screen
     * is left.
     */
    private String birthday = "";

    /**
     * The birthday whose results the row currently shows. Later pages are requested for it.
     */
    private String shownBirthday = "";

    /**
     * Starts at 1 and only the scroll-end handler increments it. send() resets it to 1.
     */
    private int page = 1;
    /**
     * Sent as "pageSize" and folded into the sign of every request.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, because the finder looks the ids up in
        // it.
        setContentView(R.layout.activity_impression_birthday);
        ButterKnife.inject(this);

        List<String> yearList = new ArrayList<>();
        List<String> monthList = new ArrayList<>();
        List<String> dayList = new ArrayList<>();

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Years run from 1950 through the current calendar year inclusive and in ascending order,
        // so the list holds currentYear - 1949 entries.
        for(int i=1950; i <= currentYear; i++){
            yearList.add(i+"");
        }

        for(int i=1; i < 13; i++){
            // Pads single digits so that 3 becomes "03" while 12 stays "12", giving "01" to "12".
            if(i <10){
                monthList.add("0"+ i);
            }else {
                monthList.add(i + "");
            }
        }

        // Days are "01" to "31", padded the same way, with the same 31 entries whatever month is
        // picked.
        for(int i=1; i < 32; i++){
            if(i <10){
                dayList.add("0"+ i);
            }else {
                dayList.add(i + "");
            }
        }


        pvYear.setData(yearList);
        // Selecting a value only rebuilds birthday and sends no request. Only send() and the
        // scroll-end handler query the server.
        pvYear.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                year = text;
                birthday = year + "-" + month + "-" + day;
            }
        });

        pvMonth.setData(monthList);
        pvMonth.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                month = text;
                birthday = year + "-" + month + "-" + day;
            }
        });

        pvDay.setData(dayList);
        pvDay.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                day = text;
                birthday = year + "-" + month + "-" + day;
            }
        });

        // Seeds the fields from what the pickers show now. Until a listener fires they are still
        // empty strings, and birthday would be just "--".
        year = pvYear.getCurrentText();
        month = pvMonth.getCurrentText();
        day = pvDay.getCurrentText();

        birthday = year + "-" + month + "-" + day;
        // Starting shownBirthday equal to birthday lets scroll paging before any send() continue
        // from the results of the onCreate request.
        shownBirthday = birthday;

        hsvPeople.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The last child is the row's content. off is its right edge minus the visible
                // right edge. For example, right 1200, scrollX 480 and width 720 give 0, the end
                // of the row, while any positive value means there is more to scroll.
                View contentView = hsvPeople.getChildAt(hsvPeople.getChildCount() - 1);
                int off = contentView.getRight() - hsvPeople.getScrollX() - hsvPeople.getWidth();

                // scrolled to the right end: load the next page
                if (off == 0 && event.getAction() == MotionEvent.ACTION_UP) {

                    // This runs once per gesture, when the finger lifts while at the end.
                    page++;


                    // birthday is rebuilt from the picks here, but the query and the sign use
                    // shownBirthday. The next page therefore matches the avatars already shown,
                    // even if the pickers have moved since.
                    birthday = year + "-" + month + "-" + day;
                    final HttpManager httpManager = HttpManager.getInstance();
                    // Removes any parameters left from an earlier request before adding this
                    // request's set.
                    httpManager.clearParamMap();
                    httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
                    int ts = (int) System.currentTimeMillis();
                    httpManager.addQueryParam("birthday", shownBirthday);
                    // The remaining filters go out as empty strings or 0; only birthday and the
                    // paging values carry data.
                    httpManager.addQueryParam("nowHome", "");
                    httpManager.addQueryParam("familyHome", "");
                    httpManager.addQueryParam("workYears", "");
                    httpManager.addQueryParam("constellation", "");
                    httpManager.addQueryParam("single", "");
                    httpManager.addQueryParam("height", 0);
                    httpManager.addQueryParam("weight", 0);
                    httpManager.addQueryParam("page", page);
                    httpManager.addQueryParam("pageSize", pageSize);
                    httpManager.addQueryParam("ts", ts);
                    // The sign is the MD5 of shownBirthday, page and pageSize concatenated with a
                    // fixed suffix. page is already incremented here, so it matches the "page"
                    // param: page 2 with size 10 hashes shownBirthday + "2" + "10" + suffix.
                    httpManager.addQueryParam("sign", MD5Util.MD5(shownBirthday + page + pageSize + "SIGN_SALT_PLACEHOLDER"));
                    httpManager.create().getSameImpressionUsers(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                        @Override
                        public void success(JsonArrayResult jsonArrayResult, Response response) {
                            super.success(jsonArrayResult, response);
                            // Only a success code adds views. The new avatars are appended after
                            // the existing ones, and an empty data list leaves both the row and
                            // the advanced page as they are.
                            if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                                if (jsonArrayResult.getData().size() != 0) {
                                    for (int i = 0; i < jsonArrayResult.getData().size(); i++) {
                                        try {
                                            // Each element is turned back into a JSON string and
                                            // parsed into a ContactUser. An element that throws is
                                            // logged and skipped, and the rest are still added.
                                            final ContactUser contactUser = (ContactUser) JsonUtil.parse(jsonArrayResult.getData().get(i).toString(), ContactUser.class);
                                            CircleImageView circleImageView = new CircleImageView(TimeSelectActivity.this);
                                            circleImageView.setBorderColorResource(R.color.white);
                                            circleImageView.setBorderWidth(4);
                                            ImageUtil.loadCircleImage(TimeSelectActivity.this, contactUser.getUserImg(), circleImageView);
                                            // Each avatar is 150 by 150 with weight 1. Every
                                            // appended avatar gets leftMargin 22 because it
                                            // follows avatars already in the row.
                                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(150, 150, 1.0f);
                                            lp.leftMargin = 22;
                                            circleImageView.setLayoutParams(lp);
                                            // contactUser is final, so each listener captures its
                                            // own item. A click passes that user as a Serializable
                                            // under "user" to DetailedInformActivity.
                                            circleImageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("user", contactUser);
                                                    ActivityUtil.gotoActivityWithBundle(TimeSelectActivity.this, DetailedInformActivity.class, bundle);
                                                }
                                            });
                                            llPeople.addView(circleImageView);
                                        } catch (Exception e) {
                                            Logger.e(e.toString());
                                        }
                                    }


                                }
                            } else {
                                // A non-success code undoes the increment, so the next scroll-end
                                // asks for the same page again.
                                page--;
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            super.failure(error);
                            Logger.e(error.toString());
                            // A transport failure rolls page back in the same way.
                            page--;
                        }
                    });
                }


                // Returning false leaves the event unconsumed, so the HorizontalScrollView still
                // scrolls normally.
                return false;
            }
        });

        // The initial request uses page as it starts, 1.
        birthday = year + "-" + month + "-" + day;

        final HttpManager httpManager = HttpManager.getInstance();
        httpManager.clearParamMap();
        httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        int ts = (int) System.currentTimeMillis();
        httpManager.addQueryParam("birthday", birthday);
        httpManager.addQueryParam("nowHome", "");
        httpManager.addQueryParam("familyHome", "");
        httpManager.addQueryParam("workYears", "");
        httpManager.addQueryParam("constellation", "");
        httpManager.addQueryParam("single", "");
        httpManager.addQueryParam("height", 0);
        httpManager.addQueryParam("weight", 0);
        httpManager.addQueryParam("page", page);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("ts", ts);
        // This sign covers birthday, page and pageSize with the fixed suffix, without ts.
        httpManager.addQueryParam("sign", MD5Util.MD5(birthday + page + pageSize + "SIGN_SALT_PLACEHOLDER"));
        httpManager.create().getSameImpressionUsers(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    // The row is not cleared here. Only the first avatar (i == 0) gets no left
                    // margin, so the row starts flush and later avatars sit 22 apart.
                    if (jsonArrayResult.getData().size() != 0) {
                        for (int i = 0; i < jsonArrayResult.getData().size(); i++) {
                            try {
                                final ContactUser contactUser = (ContactUser) JsonUtil.parse(jsonArrayResult.getData().get(i).toString(), ContactUser.class);
                                CircleImageView circleImageView = new CircleImageView(TimeSelectActivity.this);
                                circleImageView.setBorderColorResource(R.color.white);
                                circleImageView.setBorderWidth(4);
                                ImageUtil.loadCircleImage(TimeSelectActivity.this, contactUser.getUserImg(), circleImageView);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(150, 150, 1.0f);
                                if (i > 0) {
                                    lp.leftMargin = 22;
                                }
                                circleImageView.setLayoutParams(lp);
                                circleImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("user", contactUser);
                                        ActivityUtil.gotoActivityWithBundle(TimeSelectActivity.this, DetailedInformActivity.class, bundle);
                                    }
                                });
                                llPeople.addView(circleImageView);
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }


                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // Failures are only logged, so the row stays empty and page stays 1.
                Logger.e(error.toString());
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound views once the activity is destroyed.
        ButterKnife.reset(this);
    }

    /**
     * Queries page 1 again for the birthday currently picked and, on a success code, replaces the
     * row with the results.
     */
    public void send(View view) {


        birthday = year + "-" + month + "-" + day;
        // shownBirthday and page are reset before the request, so later scroll paging follows this
        // birthday from page 2 on. They stay reset even if the request then fails.
        shownBirthday = birthday;
        page = 1;

        final HttpManager httpManager = HttpManager.getInstance();
        httpManager.clearParamMap();
        httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        int ts = (int) System.currentTimeMillis();
        httpManager.addQueryParam("birthday", birthday);
        httpManager.addQueryParam("nowHome", "");
        httpManager.addQueryParam("familyHome", "");
        httpManager.addQueryParam("workYears", "");
        httpManager.addQueryParam("constellation", "");
        httpManager.addQueryParam("single", "");
        httpManager.addQueryParam("height", 0);
        httpManager.addQueryParam("weight", 0);
        httpManager.addQueryParam("page", page);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("ts", ts);
        // Unlike the other two requests, this sign also includes ts: birthday + ts + "1" + "10" +
        // suffix.
        httpManager.addQueryParam("sign", MD5Util.MD5(birthday + ts + page + pageSize + "SIGN_SALT_PLACEHOLDER"));
        httpManager.create().getSameImpressionUsers(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    // The old avatars are removed only after a success code, so a failed query
                    // keeps the previous row. An empty data list still clears it.
                    llPeople.removeAllViews();
                    if (jsonArrayResult.getData().size() != 0) {
                        for (int i = 0; i < jsonArrayResult.getData().size(); i++) {
                            try {
                                final ContactUser contactUser = (ContactUser) JsonUtil.parse(jsonArrayResult.getData().get(i).toString(), ContactUser.class);
                                CircleImageView circleImageView = new CircleImageView(TimeSelectActivity.this);
                                circleImageView.setBorderColorResource(R.color.white);
                                circleImageView.setBorderWidth(4);
                                ImageUtil.loadCircleImage(TimeSelectActivity.this, contactUser.getUserImg(), circleImageView);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(150, 150, 1.0f);
                                if (i > 0) {
                                    lp.leftMargin = 22;
                                }
                                circleImageView.setLayoutParams(lp);
                                circleImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("user", contactUser);
                                        ActivityUtil.gotoActivityWithBundle(TimeSelectActivity.this, DetailedInformActivity.class, bundle);
                                    }
                                });
                                llPeople.addView(circleImageView);
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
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
     * Refuses to move on while birthday is empty and shows a short toast. Otherwise it saves
     * birthday under "impression_birthday", opens NowFamilyActivity with right-in and left-out
     * animations, and finishes this screen.
     */
    public void next(View view) {
        if (birthday.equals("")) {
            Toast.makeText(this,"生日不能为空哦！",Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferencesManager.getInstance().putString("impression_birthday", birthday);
            ActivityUtil.gotoActivityWithoutBundle(this, NowFamilyActivity.class);
            // overridePendingTransition is called right after the start call so that its
            // animations apply to that transition.
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            finish();
        }
    }

    /**
     * Saves birthday and goes back to ImpressionNameActivity with left-in and right-out
     * animations, then finishes.
     */
    public void pre(View view) {
        SharedPreferencesManager.getInstance().putString("impression_birthday", birthday);
        ActivityUtil.gotoActivityWithoutBundle(this, ImpressionNameActivity.class);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    /**
     * Saves birthday the same way but returns to HomeMainActivity.
     */
    public void backImpression(View view) {
        SharedPreferencesManager.getInstance().putString("impression_birthday", birthday);
        ActivityUtil.gotoActivityWithoutBundle(this, HomeMainActivity.class);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    /**
     * The back key acts like pre() and returns true, so the default back handling does not run.
     * Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferencesManager.getInstance().putString("impression_birthday", birthday);
            ActivityUtil.gotoActivityWithoutBundle(this, ImpressionNameActivity.class);
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
