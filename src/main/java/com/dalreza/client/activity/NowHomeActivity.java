/*
 * Lets the user pick a current place of residence through three linked spinners (province, city,
 * district) filled from the server, then shows avatars of users who share that place. Each level's
 * result starts the request for the level below through the shared HttpManager singleton, whose
 * query map gathers provinceId, cityId, ts and sign until getSameUsers clears it. The chosen names
 * are joined into nowHome, which drives the user search and is saved when the user moves on.
 * Tapping a spinner row hides the rows below it and flips its arrow up, and its dismiss listener
 * restores them.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dalreza.client.view.widget.nicespinner.NiceSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Every injected view comes from the layout activity_impression_nowhome. ButterKnife.inject in
 * onCreate binds these fields and onDestroy resets them, so they can only be used between those
 * two calls.
 */
public class NowHomeActivity extends BaseActivity {
    @InjectView(R.id.ns_province)
    protected NiceSpinner nsProvince;
    @InjectView(R.id.rl_city)
    protected RelativeLayout rlCity;
    @InjectView(R.id.rl_town)
    protected RelativeLayout rlTown;
    @InjectView(R.id.ll_people)
    protected LinearLayout llPeople;
    @InjectView(R.id.iv_province_pull)
    protected ImageView ivProvincePull;
    @InjectView(R.id.iv_city_pull)
    protected ImageView ivCityPull;
    @InjectView(R.id.ns_city)
    protected NiceSpinner nsCity;
    @InjectView(R.id.ns_town)
    protected NiceSpinner nsTown;
    @InjectView(R.id.iv_town_pull)
    protected ImageView ivTownPull;
    @InjectView(R.id.ll_count)
    protected LinearLayout llCount;
    @InjectView(R.id.ll_content)
    protected LinearLayout llContent;

    /**
     * Holds the HttpManager.getInstance singleton. Its header and query map persist across
     * requests, so each request sends whatever parameters were added since the last clearParamMap.
     */
    private HttpManager manager;

    /**
     * Name and id lists are filled side by side from the same JSON objects. A position in a name
     * list is then used as the index into its id list.
     */
    private List<String> provinceList, cityList, townList, provinceIdList, cityIdList, townIdList;
    /**
     * Paging values that getSameUsers sends and folds into its sign. Nothing in this class changes
     * them, so only page 1 of 10 results is ever requested.
     */
    private int page = 1, pageSize = 10;
    /**
     * Holds the selected names. nowHome is their concatenation and stays empty until a town
     * response arrives, which next() checks for.
     */
    private String province = "", city = "", town = "", nowHome = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impression_nowhome);
        ButterKnife.inject(this);
        manager = HttpManager.getInstance();
        provinceIdList = new ArrayList<>();
        provinceList = new ArrayList<>();
        cityIdList = new ArrayList<>();
        cityList = new ArrayList<>();
        townList = new ArrayList<>();
        townIdList = new ArrayList<>();
        // Drops leftover parameters from earlier use of the shared manager before the first
        // request, then sets the token header from saved preferences.
        manager.clearParamMap();
        manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        // Casting the millisecond clock to int keeps only its low 32 bits, so ts can be negative.
        // The same value goes into the query and into the sign, so the two always match.
        int ts = (int) System.currentTimeMillis();
        manager.addQueryParam("ts", ts);
        // The province request's sign is the MD5 of ts followed by a fixed suffix; for example, ts
        // 1234 hashes "1234" plus that suffix.
        manager.addQueryParam("sign", MD5Util.MD5(ts + "SIGN_SECRET_PLACEHOLDER"));
        manager.create().getProvinces(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonResult, Response response) {
                super.success(jsonResult, response);
                // Only a success code refills the lists. Any other code leaves the spinners as
                // they were.
                if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    provinceIdList.clear();
                    provinceList.clear();
                    int length = jsonResult.getData().size();
                    for (int i = 0; i < length; i++) {
                        try {
                            // Each element is turned back into a string and parsed as a
                            // JSONObject. A missing key throws JSONException, which is logged, and
                            // the loop moves on to the next element.
                            JSONObject object = new JSONObject(jsonResult.getData().get(i).toString());
                            provinceList.add(object.getString("provinceName"));
                            provinceIdList.add(object.getString("provinceId"));
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        }
                    }
                    // Attaches the new list and makes the first province the current choice. It
                    // then chains the city request for that province without waiting for the user
                    // to pick one.
                    nsProvince.setSelectedIndex(0);
                    nsProvince.attachDataSource(provinceList);
                    province = provinceList.get(0);
                    int ts = (int) System.currentTimeMillis();
                    manager.addQueryParam("provinceId", provinceIdList.get(0));
                    manager.addQueryParam("ts", ts);
                    // The city request's sign is the MD5 of ts, then the province id, then the
                    // suffix; for example, ts 1234 and id "11" hash "123411" plus the suffix.
                    manager.addQueryParam("sign", MD5Util.MD5(ts + provinceIdList.get(0) + "SIGN_SECRET_PLACEHOLDER"));
                    // A successful response replaces both city lists and, if any city came back,
                    // goes on to request the towns of the first city.
                    manager.create().getCitys(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                        @Override
                        public void success(JsonArrayResult jsonResult, Response response) {
                            super.success(jsonResult, response);
                            if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                                cityIdList.clear();
                                cityList.clear();
                                int length = jsonResult.getData().size();
                                for (int i = 0; i < length; i++) {
                                    try {
                                        JSONObject object = new JSONObject(jsonResult.getData().get(i).toString());
                                        cityList.add(object.getString("cityName"));
                                        cityIdList.add(object.getString("cityId"));
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                nsCity.setSelectedIndex(0);
                                nsCity.attachDataSource(cityList);
                                // An empty city list ends the chain here. No town request and no
                                // user search run, and nowHome keeps its previous value.
                                if (cityList.isEmpty()) {
                                    return;
                                }
                                city = cityList.get(0);
                                // Shrinks the spinner font for longer names: lengths 6–7 get 16,
                                // length 8 gets 15, 9 and up get 12, and 5 or fewer get 20. For
                                // example, a 9-character city name is shown at size 12.
                                if (city.length() > 5 && city.length() < 8) {
                                    nsCity.setTextSize(16);
                                } else if (city.length() >= 8 && city.length() < 9) {
                                    nsCity.setTextSize(15);
                                } else if (city.length() >= 9) {
                                    nsCity.setTextSize(12);
                                } else {
                                    nsCity.setTextSize(20);
                                }
                                int ts = (int) System.currentTimeMillis();
                                // The town request uses the first city's id. The map still carries
                                // provinceId from the step before.
                                manager.addQueryParam("cityId", cityIdList.get(0));
                                manager.addQueryParam("ts", ts);
                                manager.addQueryParam("sign", MD5Util.MD5(ts + cityIdList.get(0) + "SIGN_SECRET_PLACEHOLDER"));
                                // The town response decides whether the district row is shown and
                                // always ends in a user search when the code is success.
                                manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                                    @Override
                                    public void success(JsonArrayResult jsonResult, Response response) {
                                        super.success(jsonResult, response);
                                        if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                                            townIdList.clear();
                                            townList.clear();
                                            //如果选择的城市没有镇的选项将隐藏镇的信息
                                            if (jsonResult.getData().size() == 0) {
                                                rlTown.setVisibility(View.INVISIBLE);
                                                nowHome = province + city;
                                                getSameUsers();
                                            } else {
                                                rlTown.setVisibility(View.VISIBLE);
                                                int length = jsonResult.getData().size();
                                                for (int i = 0; i < length; i++) {
                                                    try {
                                                        JSONObject object = new JSONObject(jsonResult.getData().get(i).toString());
                                                        townIdList.add(object.getString("districtId"));
                                                        townList.add(object.getString("districtName"));
                                                    } catch (JSONException e) {
                                                        Logger.e(e.toString());
                                                    }
                                                }
                                                nsTown.setSelectedIndex(0);
                                                nsTown.attachDataSource(townList);
                                                // Records the first district as the current one and
                                                // sizes its text with the same length tiers as the
                                                // city.
                                                town = townList.get(0);
                                                if (town.length() > 5 && town.length() < 8) {
                                                    nsTown.setTextSize(16);
                                                } else if (town.length() >= 8 && town.length() < 9) {
                                                    nsTown.setTextSize(15);
                                                } else if (town.length() >= 9) {
                                                    nsTown.setTextSize(12);
                                                } else {
                                                    nsTown.setTextSize(20);
                                                }
                                                // Joins all three names, for example "P" + "C" + "D"
                                                // into "PCD", then starts the user search, which
                                                // clears the shared parameter map.
                                                nowHome = province + city + town;
                                                getSameUsers();
                                            }
                                        }

                                    }

                                    // Failures at this level are only logged, and the lower
                                    // spinners keep their old contents.
                                    @Override
                                    public void failure(RetrofitError error) {
                                        super.failure(error);
                                        Logger.e(error.toString());
                                    }
                                });
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            super.failure(error);
                            Logger.e(error.toString());
                        }
                    });
                }


            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });

        // Closing the province dropdown shows the city row again, which selectProvince had hidden,
        // and turns the arrow back down.
        nsProvince.setOnDismissListener(new NiceSpinner.DismissListener() {
            @Override
            public void onDismissListener() {
                rlCity.setVisibility(View.VISIBLE);
                ivProvincePull.setBackgroundResource(R.mipmap.down_trans);
            }
        });

        // Closing the city dropdown brings back the town row only when the town list has entries,
        // matching what the last town response set.
        nsCity.setOnDismissListener(new NiceSpinner.DismissListener() {
            @Override
            public void onDismissListener() {
                ivCityPull.setBackgroundResource(R.mipmap.down_trans);
                if (townList.size() == 0) {
                    rlTown.setVisibility(View.INVISIBLE);
                } else {
                    rlTown.setVisibility(View.VISIBLE);
                }
            }
        });

        // Closing the town dropdown shows the content and count blocks that selectTown may have
        // hidden.
        nsTown.setOnDismissListener(new NiceSpinner.DismissListener() {
            @Override
            public void onDismissListener() {
                ivTownPull.setBackgroundResource(R.mipmap.down_trans);
                llContent.setVisibility(View.VISIBLE);
                llCount.setVisibility(View.VISIBLE);
            }
        });
        // Picking a province repeats the city and town chain from that province. Both lists are
        // replaced and the chain ends in a new user search.
        nsProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                province = provinceList.get(position);
                // The province font uses only three tiers: 6–7 characters get 16, 8 or more get
                // 15, and 5 or fewer get 20.
                if (province.length() > 5 && province.length() < 8) {
                    nsProvince.setTextSize(16);
                } else if (province.length() >= 8) {
                    nsProvince.setTextSize(15);
                } else {
                    nsProvince.setTextSize(20);
                }
                int ts = (int) System.currentTimeMillis();
                // Looks up the id by the picked position, which relies on provinceList and
                // provinceIdList having been filled in step.
                manager.addQueryParam("provinceId", provinceIdList.get(position));
                manager.addQueryParam("ts", ts);
                manager.addQueryParam("sign", MD5Util.MD5(ts + provinceIdList.get(position) + "SIGN_SECRET_PLACEHOLDER"));
                // The callback mirrors the startup city request, using the newly picked province's
                // name in nowHome.
                manager.create().getCitys(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult jsonResult, Response response) {
                        super.success(jsonResult, response);
                        if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                            cityIdList.clear();
                            cityList.clear();
                            int length = jsonResult.getData().size();
                            for (int i = 0; i < length; i++) {
                                try {
                                    JSONObject object = new JSONObject(jsonResult.getData().get(i).toString());
                                    cityList.add(object.getString("cityName"));
                                    cityIdList.add(object.getString("cityId"));
                                } catch (JSONException e) {
                                    Logger.e(e.toString());
                                }
                            }
                            nsCity.setSelectedIndex(0);
                            nsCity.attachDataSource(cityList);
                            if (cityList.isEmpty()) {
                                return;
                            }
                            city = cityList.get(0);
                            if (city.length() > 5 && city.length() < 8) {
                                nsCity.setTextSize(16);
                            } else if (city.length() >= 8 && city.length() < 9) {
                                nsCity.setTextSize(15);
                            } else if (city.length() >= 9) {
                                nsCity.setTextSize(12);
                            } else {
                                nsCity.setTextSize(20);
                            }

                            // Requests the towns of the first city in the new list, signed with
                            // ts, then the city id, then the suffix.
                            int ts = (int) System.currentTimeMillis();
                            manager.addQueryParam("cityId", cityIdList.get(0));
                            manager.addQueryParam("ts", ts);
                            manager.addQueryParam("sign", MD5Util.MD5(ts + cityIdList.get(0) + "SIGN_SECRET_PLACEHOLDER"));
                            // Either hides the district row and searches by province plus city, or
                            // loads the districts and searches with the first one.
                            manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                                @Override
                                public void success(JsonArrayResult jsonResult, Response response) {
                                    super.success(jsonResult, response);
                                    if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                                        townIdList.clear();
                                        townList.clear();
                                        //如果选择的城市没有镇的选项将隐藏镇的信息
                                        if (jsonResult.getData().size() == 0) {
                                            rlTown.setVisibility(View.INVISIBLE);
                                            nowHome = province + city;
                                            getSameUsers();
                                        } else {
                                            rlTown.setVisibility(View.VISIBLE);
                                            int length = jsonResult.getData().size();
                                            for (int i = 0; i < length; i++) {
                                                try {
                                                    JSONObject object = new JSONObject(jsonResult.getData().get(i).toString());
                                                    townIdList.add(object.getString("districtId"));
                                                    townList.add(object.getString("districtName"));
                                                } catch (JSONException e) {
                                                    Logger.e(e.toString());
                                                }
                                            }
                                            nsTown.setSelectedIndex(0);
                                            nsTown.attachDataSource(townList);
                                            town = townList.get(0);
                                            if (town.length() > 5 && town.length() < 8) {
                                                nsTown.setTextSize(16);
                                            } else if (town.length() >= 8 && town.length() < 9) {
                                                nsTown.setTextSize(15);
                                            } else if (town.length() >= 9) {
                                                nsTown.setTextSize(12);
                                            } else {
                                                nsTown.setTextSize(20);
                                            }
                                            nowHome = province + city + town;
                                            getSameUsers();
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

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Picking a city reloads only that city's towns. The province stays as it was chosen.
        nsCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Sets city before the request so that the nowHome built in the callback uses the
                // picked city.
                city = cityList.get(position);
                if (cityList.get(position).length() > 5 && cityList.get(position).length() < 8) {
                    nsCity.setTextSize(16);
                } else if (cityList.get(position).length() >= 8 && cityList.get(position).length() < 9) {
                    nsCity.setTextSize(15);
                } else if (cityList.get(position).length() >= 9) {
                    nsCity.setTextSize(12);
                } else {
                    nsCity.setTextSize(20);
                }
                int ts = (int) System.currentTimeMillis();
                manager.addQueryParam("cityId", cityIdList.get(position));
                manager.addQueryParam("ts", ts);
                manager.addQueryParam("sign", MD5Util.MD5(ts + cityIdList.get(position) + "SIGN_SECRET_PLACEHOLDER"));
                // Handles the towns of the picked city with the same show-or-hide rule as the
                // other chains.
                manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult jsonResult, Response response) {
                        super.success(jsonResult, response);
                        if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                            townIdList.clear();
                            townList.clear();
                            //如果选择的城市没有镇的选项将隐藏镇的信息
                            if (jsonResult.getData().size() == 0) {
                                rlTown.setVisibility(View.INVISIBLE);
                                nowHome = province + city;
                                manager.clearParamMap();
                                getSameUsers();
                            } else {
                                rlTown.setVisibility(View.VISIBLE);
                                int length = jsonResult.getData().size();
                                for (int i = 0; i < length; i++) {
                                    try {
                                        JSONObject object = new JSONObject(jsonResult.getData().get(i).toString());
                                        townIdList.add(object.getString("districtId"));
                                        townList.add(object.getString("districtName"));
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                nsTown.setSelectedIndex(0);
                                nsTown.attachDataSource(townList);
                                // Builds nowHome straight from the first district. This path does
                                // not update the town field, so it keeps whatever district an
                                // earlier chain stored.
                                nowHome = province + city + townList.get(0);
                                getSameUsers();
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

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Picking a district only changes the font size and nowHome, then reruns the search. No
        // further request follows.
        nsTown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (townList.get(position).length() > 5 && townList.get(position).length() < 8) {
                    nsTown.setTextSize(16);
                } else if (townList.get(position).length() >= 8 && townList.get(position).length() < 9) {
                    nsTown.setTextSize(15);
                } else if (townList.get(position).length() >= 9) {
                    nsTown.setTextSize(12);
                } else {
                    nsTown.setTextSize(20);
                }
                // Uses the province and city fields as they were last set, together with the
                // picked district name.
                nowHome = province + city + townList.get(position);
                getSameUsers();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Releases the views that were bound in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    /**
     * Hides the city row while the province dropdown is open and flips the arrow up. The province
     * dismiss listener undoes both.
     */
    public void selectProvince(View view) {
        rlCity.setVisibility(View.INVISIBLE);
        ivProvincePull.setBackgroundResource(R.mipmap.up_trans);
    }

    /**
     * Goes to the time selection step. Unlike the back key, it does not finish this activity.
     */
    public void pre(View view) {
        ActivityUtil.gotoActivityWithoutBundle(this, TimeSelectActivity.class);
    }

    /**
     * Hides the town row when there is more than one city or when there are no towns. With a
     * single city and some towns, the row stays visible.
     */
    public void selectCity(View view) {
        if (cityList.size() > 1) {
            rlTown.setVisibility(View.INVISIBLE);
        }
        if (townList.size() == 0) {
            rlTown.setVisibility(View.INVISIBLE);
        }
        ivCityPull.setBackgroundResource(R.mipmap.up_trans);
    }

    /**
     * Saves nowHome under "impression_nowhome" and moves to home selection only once a location
     * has been built. Otherwise a short toast asks for a place of residence.
     */
    public void next(View view) {
        if (nowHome.equals("")) {
            Toast.makeText(this, "现居住地不能为空哦！", Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferencesManager.getInstance().putString("impression_nowhome", nowHome);
            ActivityUtil.gotoActivityWithoutBundle(this, HomeSelectActivity.class);
        }

    }

    /**
     * Returns to the home screen with the extra "location" set to "view_impression", then finishes
     * this activity.
     */
    public void backImpression(View view){
        Intent intent=new Intent(this,HomeMainActivity.class);
        intent.putExtra("location","view_impression");
        startActivity(intent);
        finish();
    }

    /**
     * Hides the content and count blocks when the district list is empty or has more than one
     * entry. With exactly one district they stay visible, and the town dismiss listener shows them
     * again.
     */
    public void selectTown(View view) {
        if (townList.size() > 1) {
            llContent.setVisibility(View.INVISIBLE);
            llCount.setVisibility(View.INVISIBLE);
        }
        if (townList.size() == 0) {
            llContent.setVisibility(View.INVISIBLE);
            llCount.setVisibility(View.INVISIBLE);
        }
        ivTownPull.setBackgroundResource(R.mipmap.up_trans);
    }


    /**
     * Searches for users by the current nowHome and rebuilds the avatar row from the first page of
     * results.
     */
    private void getSameUsers() {
        // Clears the shared map first, so the provinceId and cityId left by the location requests
        // are not sent with the search.
        manager.clearParamMap();
        int ts = (int) System.currentTimeMillis();
        // Only nowHome acts as a filter. The other criteria are sent as empty strings or zero.
        manager.addQueryParam("birthday", "");
        manager.addQueryParam("nowHome", nowHome);
        manager.addQueryParam("familyHome", "");
        manager.addQueryParam("workYears", "");
        manager.addQueryParam("constellation", "");
        manager.addQueryParam("single", "");
        manager.addQueryParam("height", 0);
        manager.addQueryParam("weight", 0);
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", ts);
        // The sign covers ts, nowHome, page and pageSize in that order. For example, ts 1234,
        // nowHome "PC", page 1 and pageSize 10 hash "1234PC110" followed by the suffix. The
        // criteria sent empty are left out of it.
        manager.addQueryParam("sign", MD5Util.MD5(ts + nowHome + page + pageSize + "SIGN_SECRET_PLACEHOLDER"));
        manager.create().getSameImpressionUsers(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonResult, Response response) {
                super.success(jsonResult, response);
                if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    // Old avatars are removed only on a success code, so a failed or rejected
                    // search leaves the previous row in place.
                    llPeople.removeAllViews();
                    if (jsonResult.getData().size() != 0) {
                        int length = jsonResult.getData().size();
                        for (int i = 0; i < length; i++) {
                            try {
                                // Each element is parsed into a ContactUser. Any exception while
                                // parsing or building the view skips only that avatar.
                                final ContactUser user = (ContactUser) JsonUtil.parse(jsonResult.getData().get(i).toString(), ContactUser.class);
                                CircleImageView imgPeople = new CircleImageView(NowHomeActivity.this);
                                imgPeople.setBorderColorResource(R.color.white);
                                imgPeople.setBorderWidth(4);
                                ImageUtil.loadCircleImage(NowHomeActivity.this, user.getUserImg(), imgPeople);
                                // Each avatar is 150 by 150 pixels with equal weight. Every avatar
                                // after the first gets a 22-pixel left margin to space them apart.
                                LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(150, 150, 1.0f);
                                if (i > 0) {
                                    headParams.leftMargin = 22;
                                }
                                imgPeople.setLayoutParams(headParams);
                                // A tap passes the parsed user to the detail screen as a
                                // Serializable stored under "user".
                                imgPeople.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("user", user);
                                        ActivityUtil.gotoActivityWithBundle(NowHomeActivity.this, DetailedInformActivity.class, bundle);
                                    }
                                });
                                llPeople.addView(imgPeople);
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }

                        }
                    }
                }

            }

            // Search failures are only logged, so the row keeps showing its last results.
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });
    }



    /**
     * The back key opens the time selection step and finishes this activity instead of doing the
     * default back action. All other keys fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, TimeSelectActivity.class);
            startActivity(intent);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
