/*
 * Lets the user pick a current residence as province, city and district from server lists, shows
 * avatars of other users with that residence, and saves the choice before moving to another
 * screen. onCreate chains three requests, each started from the previous one's success callback:
 * provinces, then the cities of the first province, then the districts of the first city, with the
 * first entry of each level preselected. The three header taps share one popup list backed by
 * homeList and homeIdList, and the isProvince, isCity and isTown flags decide whether a tap opens
 * or closes it. Picking an entry re-requests the lower levels and rebuilds nowHome, which
 * getSameUsers sends. All requests go through the shared HttpManager query map and carry a ts and
 * an MD5 sign.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.dalreza.client.view.adapter.NowFamilyAdpter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @描述 现居住地画像
 */
public class NowFamilyActivity extends AppCompatActivity {

    /**
     * ButterKnife.inject fills these fields in onCreate and ButterKnife.reset nulls them in
     * onDestroy, which is why the callbacks below test rlPage or llPeople before touching views.
     */
    @InjectView(R.id.rl_page)
    protected RelativeLayout rlPage;
    @InjectView(R.id.ll_popup)
    protected LinearLayout llPopup;
    @InjectView(R.id.lv_list)
    protected ListView lvList;
    @InjectView(R.id.rl_province)
    protected RelativeLayout rlProvince;
    @InjectView(R.id.rl_city)
    protected RelativeLayout rlCity;
    @InjectView(R.id.rl_town)
    protected RelativeLayout rlTown;
    @InjectView(R.id.tv_province)
    protected TextView tvProvince;
    @InjectView(R.id.tv_city)
    protected TextView tvCity;
    @InjectView(R.id.tv_town)
    protected TextView tvTown;
    @InjectView(R.id.iv_province_pull)
    protected ImageView ivProvincePull;
    @InjectView(R.id.iv_city_pull)
    protected ImageView ivCityPull;
    @InjectView(R.id.iv_town_pull)
    protected ImageView ivTownPull;
    @InjectView(R.id.ll_people)
    protected LinearLayout llPeople;
    @InjectView(R.id.hsv_people)
    protected HorizontalScrollView hsvPeople;

    /**
     * Shared instance whose query map keeps every parameter added until clearParamMap runs.
     * Location requests therefore pile their parameters on top of each other, and only the first
     * province request and getSameUsers start from an empty map.
     */
    private HttpManager manager;

    /**
     * Replaced by a new adapter over homeList every time a popup opens.
     */
    private NowFamilyAdpter adpter;

    /**
     * page and pageSize keep their initial values, so getSameUsers always asks for the first page
     * of ten users.
     */
    private int page = 1;
    private int pageSize = 10;

    // 省市id
    private String provinceId = "";
    /**
     * provinceId and cityId stay empty until the user picks an entry from the province or city
     * popup. onCity and onTown test for the empty string to choose their branch, and the defaults
     * preselected in onCreate never set them.
     */
    private String cityId = "";

    // 省市文本
    private String province = "";
    /**
     * Display names of the current selection, read by the response callbacks when they build
     * nowHome. Province and city are overwritten by popup picks, but town changes only when a
     * district list arrives.
     */
    private String city = "";
    private String town = "";
    /**
     * The residence that is sent and saved, made of the names joined with no separator. For
     * example, province "A", city "B" and district "C" give "ABC", or "AB" when the city has no
     * districts. It stays empty until a district response or a district pick sets it, which next
     * checks.
     */
    private String nowHome = "";

    // 省市列表
    private List<String> provinceIdList;
    /**
     * Names and ids are appended in pairs in the same loop pass, and each successful response
     * clears both lists of its level first.
     */
    private List<String> provinceList;
    private List<String> cityIdList;
    private List<String> cityList;
    private List<String> townList;
    private List<String> townIdList;
    /**
     * Contents of the popup currently open, copied from one of the three name and id pairs when it
     * opens. Item clicks read position i from both lists, so the two must stay in the same order.
     */
    private List<String> homeList;
    private List<String> homeIdList;

    // 弹窗标记
    private Boolean isProvince = true;
    /**
     * Each flag is true when the next tap on its header opens the popup and false when that tap
     * closes it. Opening one popup sets the other two flags back to true.
     */
    private Boolean isCity = true;
    private Boolean isTown = true;

    /**
     * The lists are created before the province request starts, because its callbacks clear and
     * fill them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impression_nowfamily);
        // Must follow setContentView, since the injector looks up ids in the layout just set.
        ButterKnife.inject(this);
        manager = HttpManager.getInstance();
        homeIdList = new ArrayList<>();
        homeList = new ArrayList<>();
        provinceIdList = new ArrayList<>();
        provinceList = new ArrayList<>();
        cityIdList = new ArrayList<>();
        cityList = new ArrayList<>();
        townList = new ArrayList<>();
        townIdList = new ArrayList<>();

        // 请求省份列表
        manager.clearParamMap();
        // The map was emptied just before, so this request carries only ts and sign. The token
        // header is read from stored preferences.
        manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        // The cast keeps only the low 32 bits of the millisecond clock, so ts can be negative. The
        // same value goes into the query and into the sign.
        int ts = (int) System.currentTimeMillis();
        manager.addQueryParam("ts", ts);
        // An int plus a String concatenates decimal digits, so with ts 12345 the hashed text is
        // "12345" followed by the fixed suffix.
        manager.addQueryParam("sign", MD5Util.MD5(ts + "YOUR_SIGN_SALT"));
        // The province callback starts the city request, and that callback starts the district
        // request, so the three requests run strictly one after another.
        manager.create().getProvinces(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                // The code check skips responses the server marks as errors. The rlPage test skips
                // the work once onDestroy has reset the views.
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && rlPage != null) {
                    provinceIdList.clear();
                    provinceList.clear();
                    int length = jsonArrayResult.getData().size();
                    // Each pass sets province to the first name in the list and rewrites
                    // tvProvince, so after the loop both show the first province that parsed.
                    for (int i = 0; i < length; i++) {
                        try {
                            // Each array item is turned back into text and parsed again as a
                            // JSONObject, so a malformed item throws JSONException and is skipped.
                            JSONObject json = new JSONObject(jsonArrayResult.getData().get(i).toString());
                            provinceList.add(json.getString("provinceName"));
                            provinceIdList.add(json.getString("provinceId"));

                            province = provinceList.get(0).toString();
                            tvProvince.setText(province);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        } catch (NullPointerException e) {
                            Logger.e(e.toString());
                        }
                    }

                    // 然后再去请求省里面的市
                    int ts = (int) System.currentTimeMillis();
                    // This request reuses the map of the province request, because it is not
                    // cleared first; its own ts and sign replace the province request's.
                    manager.addQueryParam("provinceId", provinceIdList.get(0));
                    manager.addQueryParam("ts", ts);
                    // Requests that send an id sign ts, then that id, then the suffix. For
                    // example, ts 12345 and province id "7" hash "123457" plus the suffix.
                    manager.addQueryParam("sign", MD5Util.MD5(ts + provinceIdList.get(0) + "YOUR_SIGN_SALT"));
                    manager.create().getCitys(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                        @Override
                        public void success(JsonArrayResult jsonArrayResult, Response response) {
                            super.success(jsonArrayResult, response);
                            if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && rlPage != null) {
                                cityIdList.clear();
                                cityList.clear();
                                int length = jsonArrayResult.getData().size();
                                // As with provinces, city ends as the first city that parsed, and
                                // a city that fails to parse is skipped.
                                for (int i = 0; i < length; i++) {
                                    try {
                                        JSONObject json = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                        cityList.add(json.getString("cityName"));
                                        cityIdList.add(json.getString("cityId"));

                                        city = cityList.get(0).toString();
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    }
                                }

                                // Longer names get smaller text. Up to 5 characters get size 20, 6
                                // or 7 characters get 16, exactly 8 characters get 15, and 9 or
                                // more get 12. For example, a 7-character name gets size 16.
                                if (city.length() > 5 && city.length() < 8) {
                                    tvCity.setText(city);
                                    tvCity.setTextSize(16);
                                } else if (city.length() >= 8 && city.length() < 9) {
                                    tvCity.setText(city);
                                    tvCity.setTextSize(15);
                                } else if (city.length() >= 9) {
                                    tvCity.setText(city);
                                    tvCity.setTextSize(12);
                                } else {
                                    tvCity.setText(city);
                                    tvCity.setTextSize(20);
                                }

                                // 请求市下面的区（县）
                                int ts = (int) System.currentTimeMillis();
                                // cityIdList.get(0) needs at least one city to have parsed. If the
                                // list is empty, the chain stops here.
                                if (cityIdList.isEmpty()) {
                                    return;
                                }
                                // The map still holds provinceId from the previous step, so this
                                // request sends it alongside cityId.
                                manager.addQueryParam("cityId", cityIdList.get(0));
                                manager.addQueryParam("ts", ts);
                                // Signed the same way as the city request, with the first city id
                                // between ts and the suffix.
                                manager.addQueryParam("sign", MD5Util.MD5(ts + cityIdList.get(0) + "YOUR_SIGN_SALT"));
                                manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                                    @Override
                                    public void success(JsonArrayResult jsonArrayResult, Response response) {
                                        super.success(jsonArrayResult, response);
                                        // Checks the code and rlPage again, since the screen may
                                        // have closed while this response was pending.
                                        if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && rlPage != null) {
                                            townIdList.clear();
                                            townList.clear();

                                            // 没有区（县）时只显示省市
                                            if (jsonArrayResult.getData().size() == 0) {
                                                rlTown.setVisibility(View.GONE);
                                                nowHome = province + city;
                                                getSameUsers();
                                            } else {
                                                rlTown.setVisibility(View.VISIBLE);

                                                int length = jsonArrayResult.getData().size();
                                                // town ends as the first district that parsed, which
                                                // the header then shows.
                                                for (int i = 0; i < length; i++) {
                                                    try {
                                                        JSONObject json = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                                        townIdList.add(json.getString("districtId"));
                                                        townList.add(json.getString("districtName"));

                                                        town = townList.get(0).toString();
                                                    } catch (JSONException e) {
                                                        Logger.e(e.toString());
                                                    }
                                                }

                                                if (town.length() > 5 && town.length() < 8) {
                                                    tvTown.setText(town);
                                                    tvTown.setTextSize(16);
                                                } else if (town.length() >= 8 && town.length() < 9) {
                                                    tvTown.setText(town);
                                                    tvTown.setTextSize(15);
                                                } else if (town.length() >= 9) {
                                                    tvTown.setText(town);
                                                    tvTown.setTextSize(12);
                                                } else {
                                                    tvTown.setText(town);
                                                    tvTown.setTextSize(20);
                                                }

                                                // The default district completes the residence, for
                                                // example "A" plus "B" plus "C" giving "ABC".
                                                nowHome = province + city + town;
                                                getSameUsers();
                                            }
                                        }
                                    }

                                    // A failure is only logged. The lists keep their earlier
                                    // contents and the later levels are not requested.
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

            // If the province request fails, no city or district request follows and the headers
            // keep their layout text.
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });

        // 实现页面监听
        rlPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPopup.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 选择省市
     * @param view
     */
    public void onProvince(View view) {
        // When the flag is true this tap opens the province list. A second tap while the list is
        // open takes the else branch, which closes the popup and clears the shared lists.
        if (isProvince) {
            isProvince = !isProvince;
            // Resetting the other two flags makes the next tap on the city or district header open
            // its popup.
            isCity = true;
            isTown = true;
            llPopup.setVisibility(View.VISIBLE);
            homeIdList.clear();
            homeList.clear();
            // The popup lists hold copies of the province pairs, so later refills of provinceList
            // do not change an open popup.
            homeIdList.addAll(provinceIdList);
            homeList.addAll(provinceList);

            adpter = new NowFamilyAdpter(this, homeList);
            lvList.setAdapter(adpter);
            adpter.notifyDataSetChanged();

            // 实现列表点击实现效果
            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // i indexes homeList and homeIdList together, so the name and the id come from
                    // the same pair.
                    province = homeList.get(i).toString();
                    provinceId = homeIdList.get(i).toString();

                    // Province names use only three tiers. 6 or 7 characters get 16, 8 or more get
                    // 15, and everything else gets 20, so a 9-character province stays at 15 where
                    // a city would drop to 12.
                    if (province.length() > 5 && province.length() < 8) {
                        tvProvince.setText(province);
                        tvProvince.setTextSize(16);
                    } else if (province.length() >= 8) {
                        tvProvince.setText(province);
                        tvProvince.setTextSize(15);
                    } else {
                        tvProvince.setText(province);
                        tvProvince.setTextSize(20);
                    }

                    // 点击以后请求市
                    int ts = (int) System.currentTimeMillis();
                    // The map is not cleared first, so this request also carries whatever earlier
                    // requests left in it, such as cityId.
                    manager.addQueryParam("provinceId", homeIdList.get(i));
                    manager.addQueryParam("ts", ts);
                    // Signed with the picked province id between ts and the suffix.
                    manager.addQueryParam("sign", MD5Util.MD5(ts + homeIdList.get(i) + "YOUR_SIGN_SALT"));
                    manager.create().getCitys(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                        @Override
                        public void success(JsonArrayResult jsonArrayResult, Response response) {
                            super.success(jsonArrayResult, response);
                            // From here the callback repeats the chain in onCreate: the chosen
                            // province's first city and that city's first district become the
                            // selection, and getSameUsers runs.
                            if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && rlPage != null) {
                                cityIdList.clear();
                                cityList.clear();
                                int length = jsonArrayResult.getData().size();
                                for (int i = 0; i < length; i++) {
                                    try {
                                        JSONObject json = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                        cityList.add(json.getString("cityName"));
                                        cityIdList.add(json.getString("cityId"));

                                        // Picking a province resets the city shown to the first
                                        // city of the new list.
                                        city = cityList.get(0).toString();
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    }
                                }

                                // Same size tiers as the city header in onCreate.
                                if (city.length() > 5 && city.length() < 8) {
                                    tvCity.setText(city);
                                    tvCity.setTextSize(16);
                                } else if (city.length() >= 8 && city.length() < 9) {
                                    tvCity.setText(city);
                                    tvCity.setTextSize(15);
                                } else if (city.length() >= 9) {
                                    tvCity.setText(city);
                                    tvCity.setTextSize(12);
                                } else {
                                    tvCity.setText(city);
                                    tvCity.setTextSize(20);
                                }

                                // 请求市下面的区（县）
                                int ts = (int) System.currentTimeMillis();
                                // No cities means no district request, and nowHome keeps its
                                // previous value.
                                if (cityIdList.isEmpty()) {
                                    return;
                                }
                                manager.addQueryParam("cityId", cityIdList.get(0));
                                manager.addQueryParam("ts", ts);
                                // The district request carries the first city id of the new list,
                                // hashed between ts and the suffix.
                                manager.addQueryParam("sign", MD5Util.MD5(ts + cityIdList.get(0) + "YOUR_SIGN_SALT"));
                                manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                                    @Override
                                    public void success(JsonArrayResult jsonArrayResult, Response response) {
                                        super.success(jsonArrayResult, response);
                                        if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && rlPage != null) {
                                            townIdList.clear();
                                            townList.clear();

                                            // 没有区（县）时只显示省市
                                            if (jsonArrayResult.getData().size() == 0) {
                                                rlTown.setVisibility(View.GONE);
                                                nowHome = province + city;
                                                getSameUsers();
                                            } else {
                                                rlTown.setVisibility(View.VISIBLE);

                                                int length = jsonArrayResult.getData().size();
                                                for (int i = 0; i < length; i++) {
                                                    try {
                                                        JSONObject json = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                                        townIdList.add(json.getString("districtId"));
                                                        townList.add(json.getString("districtName"));

                                                        town = townList.get(0).toString();
                                                    } catch (JSONException e) {
                                                        Logger.e(e.toString());
                                                    }
                                                }

                                                if (town.length() > 5 && town.length() < 8) {
                                                    tvTown.setText(town);
                                                    tvTown.setTextSize(16);
                                                } else if (town.length() >= 8 && town.length() < 9) {
                                                    tvTown.setText(town);
                                                    tvTown.setTextSize(15);
                                                } else if (town.length() >= 9) {
                                                    tvTown.setText(town);
                                                    tvTown.setTextSize(12);
                                                } else {
                                                    tvTown.setText(town);
                                                    tvTown.setTextSize(20);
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

                    // Runs right after the city request is started, before any response. It turns
                    // the flag back to true so the next tap reopens the popup.
                    isProvince = !isProvince;
                    llPopup.setVisibility(View.GONE);
                }
            });
        } else {
            // Closing branch: the flag is false here, so it becomes true, and the shared lists are
            // emptied.
            isProvince = isProvince ? false : true;
            llPopup.setVisibility(View.GONE);

            homeList.clear();
            homeIdList.clear();
        }
    }

    /**
     * Both branches fill the popup with the current city list. They differ in when isCity flips
     * back, and in how an empty district list hides the district header.
     */
    public void onCity(View view) {
        if (isCity) {
            // An empty provinceId means no province was picked from the popup, so the cities shown
            // are those of the province preselected in onCreate.
            if (provinceId.equals("")) {
                isProvince = true;
                isTown = true;
                llPopup.setVisibility(View.VISIBLE);
                homeIdList.clear();
                homeList.clear();
                // The city pairs are whatever the last city response left, whether from onCreate
                // or from a province pick.
                homeIdList.addAll(cityIdList);
                homeList.addAll(cityList);

                adpter = new NowFamilyAdpter(this, homeList);
                lvList.setAdapter(adpter);
                adpter.notifyDataSetChanged();

                // 实现列表点击实现效果
                lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // city and cityId take the picked pair. Setting cityId switches later
                        // onTown taps to their second branch.
                        city = homeList.get(i).toString();
                        cityId = homeIdList.get(i).toString();

                        if (city.length() > 5 && city.length() < 8) {
                            tvCity.setText(homeList.get(i).toString());
                            tvCity.setTextSize(16);
                        } else if (city.length() >= 8 && city.length() < 9) {
                            tvCity.setText(homeList.get(i).toString());
                            tvCity.setTextSize(15);
                        } else if (city.length() >= 9) {
                            tvCity.setText(homeList.get(i).toString());
                            tvCity.setTextSize(12);
                        } else {
                            tvCity.setText(homeList.get(i).toString());
                            tvCity.setTextSize(20);
                        }

                        // 点击完毕以后请求该市的区（或县），默认选择第一个区（县）
                        int ts = (int) System.currentTimeMillis();
                        // homeIdList is read right away, while the popup lists still hold the city
                        // pairs.
                        manager.addQueryParam("cityId", homeIdList.get(i));
                        manager.addQueryParam("ts", ts);
                        manager.addQueryParam("sign", MD5Util.MD5(ts + homeIdList.get(i) + "YOUR_SIGN_SALT"));
                        manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                            @Override
                            public void success(JsonArrayResult jsonArrayResult, Response response) {
                                super.success(jsonArrayResult, response);
                                // Same code and rlPage checks as the other district callbacks.
                                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && rlPage != null) {
                                    townIdList.clear();
                                    townList.clear();

                                    // 没有区（县）时只显示省市
                                    if (jsonArrayResult.getData().size() == 0) {
                                        rlTown.setVisibility(View.GONE);
                                        nowHome = province + city;

                                        // 展示完省市区之后请求相关用户
                                        manager.clearParamMap();
                                        getSameUsers();
                                    } else {
                                        rlTown.setVisibility(View.VISIBLE);
                                        int length = jsonArrayResult.getData().size();
                                        for (int i = 0; i < length; i++) {
                                            try {
                                                JSONObject json = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                                townIdList.add(json.getString("districtId"));
                                                townList.add(json.getString("districtName"));

                                                // town ends as the first district, which the header
                                                // shows until another district is chosen.
                                                town = townList.get(0).toString();
                                            } catch (JSONException e) {
                                                Logger.e(e.toString());
                                            }
                                        }

                                        if (town.length() > 5 && town.length() < 8) {
                                            tvTown.setText(town);
                                            tvTown.setTextSize(16);
                                        } else if (town.length() >= 8 && town.length() < 9) {
                                            tvTown.setText(town);
                                            tvTown.setTextSize(15);
                                        } else if (town.length() >= 9) {
                                            tvTown.setText(town);
                                            tvTown.setTextSize(12);
                                        } else {
                                            tvTown.setText(town);
                                            tvTown.setTextSize(20);
                                        }

                                        // The residence now combines the current province, the
                                        // picked city and the default district.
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

                        llPopup.setVisibility(View.GONE);
                    }
                });

                // Flips to false only after the listener is in place. A click in this branch
                // leaves the flag as it is.
                isCity = isCity ? false : true;
            } else {
                // Here the flag flips when the popup opens, and the click handler flips it back.
                isCity = !isCity;
                isProvince = true;
                isTown = true;
                llPopup.setVisibility(View.VISIBLE);
                homeIdList.clear();
                homeList.clear();
                homeIdList.addAll(cityIdList);
                homeList.addAll(cityList);

                // A new adapter over the refilled homeList, as in every opening.
                adpter = new NowFamilyAdpter(this, homeList);
                lvList.setAdapter(adpter);
                adpter.notifyDataSetChanged();

                // 实现列表点击实现效果
                lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        city = homeList.get(i).toString();
                        cityId = homeIdList.get(i).toString();

                        if (city.length() > 5 && city.length() < 8) {
                            tvCity.setText(homeList.get(i).toString());
                            tvCity.setTextSize(16);
                        } else if (city.length() >= 8 && city.length() < 9) {
                            tvCity.setText(homeList.get(i).toString());
                            tvCity.setTextSize(15);
                        } else if (city.length() >= 9) {
                            tvCity.setText(homeList.get(i).toString());
                            tvCity.setTextSize(12);
                        } else {
                            tvCity.setText(homeList.get(i).toString());
                            tvCity.setTextSize(20);
                        }

                        // 点击完毕以后请求该市的区（或县），默认选择第一个区（县）
                        int ts = (int) System.currentTimeMillis();
                        // Sends the picked city id, signed between ts and the suffix, on top of
                        // the parameters still in the map.
                        manager.addQueryParam("cityId", homeIdList.get(i));
                        manager.addQueryParam("ts", ts);
                        manager.addQueryParam("sign", MD5Util.MD5(ts + homeIdList.get(i) + "YOUR_SIGN_SALT"));
                        manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                            @Override
                            public void success(JsonArrayResult jsonArrayResult, Response response) {
                                super.success(jsonArrayResult, response);
                                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && rlPage != null) {
                                    townIdList.clear();
                                    townList.clear();

                                    // 没有区（县）时只显示省市
                                    if (jsonArrayResult.getData().size() == 0) {
                                        // INVISIBLE keeps the district header's space in the
                                        // layout, whereas the other branches use GONE, which
                                        // removes that space.
                                        rlTown.setVisibility(View.INVISIBLE);
                                        nowHome = province + city;
                                        getSameUsers();
                                    } else {
                                        rlTown.setVisibility(View.VISIBLE);

                                        int length = jsonArrayResult.getData().size();
                                        for (int i = 0; i < length; i++) {
                                            try {
                                                JSONObject json = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                                townIdList.add(json.getString("districtId"));
                                                townList.add(json.getString("districtName"));

                                                town = townList.get(0).toString();
                                            } catch (JSONException e) {
                                                Logger.e(e.toString());
                                            }
                                        }

                                        if (town.length() > 5 && town.length() < 8) {
                                            tvTown.setText(town);
                                            tvTown.setTextSize(16);
                                        } else if (town.length() >= 8 && town.length() < 9) {
                                            tvTown.setText(town);
                                            tvTown.setTextSize(15);
                                        } else if (town.length() >= 9) {
                                            tvTown.setText(town);
                                            tvTown.setTextSize(12);
                                        } else {
                                            tvTown.setText(town);
                                            tvTown.setTextSize(20);
                                        }

                                        // Same residence rule as the other district callbacks:
                                        // province, city and the first district.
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

                        // Restores isCity to true so the next tap opens the popup again.
                        isCity = !isCity;
                        llPopup.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            // Closing branch, like the one in onProvince.
            isCity = isCity ? false : true;
            llPopup.setVisibility(View.GONE);

            homeList.clear();
            homeIdList.clear();
        }
    }

    /**
     * The popup shows the districts from the latest district response. A pick changes only the
     * displayed district and nowHome, not the town field or any id.
     */
    public void onTown(View view) {
        if (isTown) {
            // An empty cityId means no city was picked from the popup yet.
            if (cityId.equals("")) {
                isProvince = true;
                isCity = true;
                llPopup.setVisibility(View.VISIBLE);
                homeIdList.clear();
                homeList.clear();
                homeIdList.addAll(townIdList);
                homeList.addAll(townList);

                adpter = new NowFamilyAdpter(this, homeList);
                lvList.setAdapter(adpter);
                adpter.notifyDataSetChanged();

                // 实现列表点击实现效果
                lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Same size tiers as the city header, applied to the clicked name.
                        if (homeList.get(i).length() > 5 && homeList.get(i).length() < 8) {
                            tvTown.setText(homeList.get(i).toString());
                            tvTown.setTextSize(16);
                        } else if (homeList.get(i).length() >= 8 && homeList.get(i).length() < 9) {
                            tvTown.setText(homeList.get(i).toString());
                            tvTown.setTextSize(15);
                        } else if (homeList.get(i).length() >= 9) {
                            tvTown.setText(homeList.get(i).toString());
                            tvTown.setTextSize(12);
                        } else {
                            tvTown.setText(homeList.get(i).toString());
                            tvTown.setTextSize(20);
                        }

                        // The town field is not updated here, so a later province or city change
                        // rebuilds nowHome from the newly fetched first district.
                        nowHome = province + city + homeList.get(i);
                        getSameUsers();
                        // Of the two district click handlers, only this one resets the district
                        // arrow image.
                        ivTownPull.setBackgroundResource(R.mipmap.down_trans);
                        llPopup.setVisibility(View.GONE);
                    }
                });

                // As in the first branch of onCity, the flag flips after the listener is set, and
                // a click leaves it unchanged.
                isTown = isTown ? false : true;
            } else {
                isTown = !isTown;
                isProvince = true;
                isCity = true;
                llPopup.setVisibility(View.VISIBLE);
                homeIdList.clear();
                homeList.clear();
                homeIdList.addAll(townIdList);
                homeList.addAll(townList);

                adpter = new NowFamilyAdpter(this, homeList);
                lvList.setAdapter(adpter);
                adpter.notifyDataSetChanged();

                lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Same tiers again, checked on the clicked name before it is shown.
                        if (homeList.get(i).length() > 5 && homeList.get(i).length() < 8) {
                            tvTown.setText(homeList.get(i).toString());
                            tvTown.setTextSize(16);
                        } else if (homeList.get(i).length() >= 8 && homeList.get(i).length() < 9) {
                            tvTown.setText(homeList.get(i).toString());
                            tvTown.setTextSize(15);
                        } else if (homeList.get(i).length() >= 9) {
                            tvTown.setText(homeList.get(i).toString());
                            tvTown.setTextSize(12);
                        } else {
                            tvTown.setText(homeList.get(i).toString());
                            tvTown.setTextSize(20);
                        }

                        nowHome = province + city + homeList.get(i);
                        getSameUsers();
                        // Restores isTown so the next tap reopens the popup.
                        isTown = !isTown;
                        llPopup.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            // Closing branch: hides the popup and empties the shared lists.
            isTown = isTown ? false : true;
            llPopup.setVisibility(View.GONE);
            homeList.clear();
            homeIdList.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the injected views. Callbacks still in flight then find rlPage or llPeople null
        // and skip their view work.
        ButterKnife.reset(this);
    }

    /**
     * 上一步
     * @param view
     */
    public void pre(View view) {
        // Saves nowHome even when it is empty, then returns to TimeSelectActivity with the
        // backward animation pair and closes this screen.
        homeIdList.clear();
        homeList.clear();

        // The same key is written by next, backImpression and onKeyDown.
        SharedPreferencesManager.getInstance().putString("impression_nowhome", nowHome);

        // 跳转界面
        ActivityUtil.gotoActivityWithoutBundle(this, TimeSelectActivity.class);
        // Called right after starting the activity so that this switch uses these animations.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    public void next(View view) {
        // An empty nowHome means no district response or pick has set a residence yet. The toast
        // asks for one and the screen stays.
        if (nowHome.equals("")) {
            Toast.makeText(this, "现居住地不能为空哦！", Toast.LENGTH_SHORT).show();
        } else {
            // The shared popup lists are emptied before leaving.
            homeIdList.clear();
            homeList.clear();

            SharedPreferencesManager.getInstance().putString("impression_nowhome", nowHome);

            // 跳转界面
            ActivityUtil.gotoActivityWithoutBundle(this, ImpressionOccupationActivity.class);
            // The forward animation pair, the mirror of the one in pre.
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            finish();
        }
    }

    /**
     * 返回画像首页
     * @param view
     */
    public void backImpression(View view) {
        // Saves the residence as it is and goes to HomeMainActivity, without the empty check that
        // next applies.
        SharedPreferencesManager.getInstance().putString("impression_nowhome", nowHome);

        // 跳转界面
        ActivityUtil.gotoActivityWithoutBundle(this, HomeMainActivity.class);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    /**
     * Clears the map first, so no location ids from the previous requests are
     * sent. The empty and zero filters leave everything except nowHome unset.
     */
    private void getSameUsers() {
        manager.clearParamMap();
        int ts = (int) System.currentTimeMillis();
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
        // The sign covers ts, nowHome, page and pageSize in that order, and the blank filters are
        // not signed. For example, ts 1000, nowHome "AB", page 1 and pageSize 10 hash "1000AB110"
        // plus the suffix.
        manager.addQueryParam("sign", MD5Util.MD5(ts + nowHome + page + pageSize + "YOUR_SIGN_SALT"));

        manager.create().getSameImpressionUsers(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                // Checks llPeople, the view this callback fills, rather than rlPage.
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && llPeople != null) {

                    // 展示数据
                    llPeople.removeAllViews();
                    if (jsonArrayResult.getData().size() != 0) {
                        int length = jsonArrayResult.getData().size();
                        for (int i = 0; i < length; i++) {
                            try {
                                // Each entry is parsed on its own, and any exception skips just
                                // that entry, so one bad user does not drop the rest.
                                ContactUser user = (ContactUser) JsonUtil.parse(jsonArrayResult.getData().get(i).toString(), ContactUser.class);

                                // Each user gets a new round avatar with a white border 4 wide,
                                // filled by ImageUtil from the user's image address.
                                CircleImageView imageView = new CircleImageView(NowFamilyActivity.this);
                                imageView.setBorderColorResource(R.color.white);
                                imageView.setBorderWidth(4);
                                ImageUtil.loadCircleImage(NowFamilyActivity.this, user.getUserImg(), imageView);

                                // 设置图片大小和距离左边的距离
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(150, 150, 1.0f);
                                if (i > 0) {
                                    layoutParams.leftMargin = 22;
                                }
                                imageView.setLayoutParams(layoutParams);

                                // 实现点击用户头像跳转用户资料界面
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        // Each listener keeps its own parsed user and passes it as
                                        // a Serializable under the key "user".
                                        bundle.putSerializable("user", user);
                                        ActivityUtil.gotoActivityWithBundle(NowFamilyActivity.this, DetailedInformActivity.class, bundle);
                                    }
                                });

                                // Avatars are added in the order the server returned them.
                                llPeople.addView(imageView);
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
     * 监听手机物理返回键，用于回退页面
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves nowHome and goes to TimeSelectActivity like pre, but leaves the popup
        // lists as they are.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferencesManager.getInstance().putString("impression_nowhome", nowHome);

            ActivityUtil.gotoActivityWithoutBundle(this, TimeSelectActivity.class);
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            finish();

            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        // Other keys keep the default behaviour.
        return super.onKeyDown(keyCode, event);
    }
}
