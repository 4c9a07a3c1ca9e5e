/*
 * Lets the user pick a home region in three levels (province, city and district) and shows round
 * avatars of users registered with the same place. onCreate chains three requests through the
 * shared HttpManager: provinces, then cities of the first province, then districts of the first
 * city. Each reply fills the parallel name and id lists and puts the first name in its box.
 * Tapping a box copies that level's lists into homeList and homeIdList and opens them in the popup
 * list; picking an item reloads the levels below it. A completed choice joins the names into
 * nowHome and calls getSameUsers. The navigation methods and the back key store nowHome in shared
 * preferences before leaving.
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
 * 选择家乡
 */

public class SelectHomeActivity extends AppCompatActivity {
    @InjectView(R.id.rl_page)
    protected RelativeLayout rlPage;//设置点击弹窗外的关闭事件
    @InjectView(R.id.ll_popup)
    protected LinearLayout llPopup;//选项列表弹窗
    @InjectView(R.id.lv_list)
    protected ListView lvList;//选项列表
    /**
     * The three tappable boxes. rlTown is set INVISIBLE when a city returns no districts, which
     * keeps its space in the layout, and VISIBLE again when a non-empty district list arrives.
     */
    @InjectView(R.id.rl_province)
    protected RelativeLayout rlProvince;
    @InjectView(R.id.rl_city)
    protected RelativeLayout rlCity;
    @InjectView(R.id.rl_town)
    protected RelativeLayout rlTown;
    /**
     * Show the current province, city and district names. Their text size is recomputed from the
     * name length every time the text changes.
     */
    @InjectView(R.id.tv_province)
    protected TextView tvProvince;
    @InjectView(R.id.tv_city)
    protected TextView tvCity;
    @InjectView(R.id.tv_town)
    protected TextView tvTown;
    /**
     * Pull arrows for the three boxes. Of these, only ivTownPull is changed in this class, when a
     * district is picked in the first branch of onTown.
     */
    @InjectView(R.id.iv_province_pull)
    protected ImageView ivProvincePull;
    @InjectView(R.id.iv_city_pull)
    protected ImageView ivCityPull;
    @InjectView(R.id.iv_town_pull)
    protected ImageView ivTownPull;
    /**
     * Row that receives one round avatar per user returned by getSameUsers. It is emptied whenever
     * a successful result arrives.
     */
    @InjectView(R.id.ll_people)
    protected LinearLayout llPeople;
    @InjectView(R.id.hsv_people)
    protected HorizontalScrollView hsvPeople;

    /**
     * Names for each level, in the order the server sent them. Position k here is meant to match
     * position k in the id lists below.
     */
    private List<String> provinceList, cityList, townList;//选框列表中内容
    /**
     * The item handlers read homeList and homeIdList at the same tapped position, so every place
     * in this class that clears one of them also clears and refills the other.
     */
    private List<String> homeList;//选框列表中当前正在弹出的列表
    private List<String> provinceIdList, cityIdList, townIdList;//选框列表中内容对应的ID
    private List<String> homeIdList;//选框列表中当前正在弹出的列表所对应ID
    /**
     * A new adapter is created each time a box opens, bound to homeList.
     */
    private NowFamilyAdpter adpter;
    /**
     * Singleton whose query map is shared by all requests. It is cleared at the start of onCreate
     * and of getSameUsers, and once before a users search in onCity. Other requests only add or
     * overwrite their own keys on top of what is left.
     */
    private HttpManager manager;
    /**
     * No code here changes these, so the users request always asks for page 1 with 10 entries.
     */
    private int page = 1, pageSize = 10;
    /**
     * provinceId and cityId stay empty until the user picks a province or city from the popup.
     * onCity and onTown test them to choose their branch. province, city and town hold the shown
     * names, and nowHome is their concatenation, used for the users search and saved on leaving.
     */
    private String provinceId = "", cityId = "", province = "", city = "", town = "", nowHome = "";
    /**
     * Per-box toggles: true means the next tap on that box opens its list, false means it closes
     * the popup. Opening any box sets the other two back to true, so moving to another box takes a
     * single tap.
     */
    private Boolean isProvince = true, isCity = true, isTown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id the injector binds, because ButterKnife.inject on the
        // next line fails on any missing one.
        setContentView(R.layout.activity_impression_family);
        ButterKnife.inject(this);
        // The lists are created before any request starts, because the callbacks clear and fill
        // them and the box handlers copy from them.
        homeIdList = new ArrayList<String>();
        homeList = new ArrayList<String>();
        provinceIdList = new ArrayList<String>();
        provinceList = new ArrayList<String>();
        cityIdList = new ArrayList<String>();
        cityList = new ArrayList<String>();
        townList = new ArrayList<String>();
        townIdList = new ArrayList<String>();
        manager = HttpManager.getInstance();
        // Drops parameters left in the shared map by earlier screens before the province request
        // is built.
        manager.clearParamMap();
        manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        // The long millisecond count is cast to int, which keeps only its low 32 bits, so ts can
        // be negative. The same int is sent as ts and hashed into sign, so the two always agree.
        int timeStamp = (int) System.currentTimeMillis();
        manager.addQueryParam("ts", timeStamp);
        // sign is the MD5 of ts written as decimal text followed by the fixed suffix. For example,
        // ts 123 hashes a string that starts with "123".
        manager.addQueryParam("sign", MD5Util.MD5(timeStamp + "SIGN_SALT_PLACEHOLDER"));
        // Province request. Its success callback starts the city request, and that one starts the
        // district request, so the three levels load one after another and never in parallel.
        manager.create().getProvinces(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && !isDestroyed()) {
                    // Old entries are dropped first, so a reply replaces the list instead of
                    // appending to it.
                    provinceIdList.clear();
                    provinceList.clear();
                    int listSize = jsonArrayResult.getData().size();
                    for (int i = 0; i < listSize; i++) {
                        try {
                            // Each array element is turned back into text and parsed as a
                            // JSONObject. An element that is not valid JSON or lacks a key throws
                            // JSONException; that is logged and the loop continues with the next
                            // element.
                            JSONObject object = new JSONObject(jsonArrayResult.getData().get(i).toString());
                            provinceList.add(object.getString("provinceName"));
                            provinceIdList.add(object.getString("provinceId"));
                            // province and the box get the first parsed name. Repeating this on
                            // every pass changes nothing after the first entry.
                            province = provinceList.get(0).toString();
                            tvProvince.setText(province);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        } catch (NullPointerException e) {
                            Logger.e(e.toString());
                        }
                    }
                    // New timestamp for the city request. Its ts and sign overwrite the values
                    // left from the province request.
                    int timeStamp = (int) System.currentTimeMillis();
                    // The query map is not cleared here, so the province request's keys stay
                    // in the map, with ts and sign replaced. If the province list came back
                    // empty, get(0) throws.
                    manager.addQueryParam("provinceId", provinceIdList.get(0));
                    manager.addQueryParam("ts", timeStamp);
                    // For the city request the hashed text is ts, then the first province id, then
                    // the suffix.
                    manager.addQueryParam("sign", MD5Util.MD5(timeStamp + provinceIdList.get(0) + "SIGN_SALT_PLACEHOLDER"));
                    manager.create().getCitys(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                        @Override
                        public void success(JsonArrayResult jsonArrayResult, Response response) {
                            super.success(jsonArrayResult, response);
                            // Same gate as the province reply: only a success code on a live
                            // activity updates lists and views.
                            if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && !isDestroyed()) {
                                cityIdList.clear();
                                cityList.clear();
                                int listSize = jsonArrayResult.getData().size();
                                for (int i = 0; i < listSize; i++) {
                                    try {
                                        JSONObject object = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                        cityList.add(object.getString("cityName"));
                                        cityIdList.add(object.getString("cityId"));
                                        // city becomes the first city name once at least one entry
                                        // parses. If none parse, it keeps its previous value,
                                        // which is "" on the first load.
                                        city = cityList.get(0).toString();
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                // An empty city means no entry parsed, so the city box keeps the
                                // text it already has.
                                if (!city.equals("")) {
                                    // Size tiers by name length: up to 5 characters 20, 6 or 7
                                    // characters 16, exactly 8 characters 15, 9 or more 12. For
                                    // example, a 7-character name is shown at 16.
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
                                }
                                int timeStamp = (int) System.currentTimeMillis();
                                // The towns request reuses the map, which still holds the province
                                // parameters; only cityId, ts and sign are overwritten.
                                manager.addQueryParam("cityId", cityIdList.get(0));
                                manager.addQueryParam("ts", timeStamp);
                                // The hashed text for the district request is ts, the first city
                                // id, then the suffix.
                                manager.addQueryParam("sign", MD5Util.MD5(timeStamp + cityIdList.get(0) + "SIGN_SALT_PLACEHOLDER"));
                                manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                                    @Override
                                    public void success(JsonArrayResult jsonArrayResult, Response response) {
                                        super.success(jsonArrayResult, response);
                                        if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && !isDestroyed()) {
                                            townIdList.clear();
                                            townList.clear();
                                            try {
                                                // An empty district list ends the chain here. The
                                                // district box is hidden and the users search runs
                                                // on province plus city only.
                                                if (jsonArrayResult.getData().size() == 0) {//无区
                                                    rlTown.setVisibility(View.INVISIBLE);
                                                    // Names are joined with no separator; for example,
                                                    // "P" + "C" gives "PC".
                                                    nowHome = province + city;
                                                    getSameUsers();
                                                    return;
                                                } else {
                                                    rlTown.setVisibility(View.VISIBLE);
                                                }
                                            } catch (NullPointerException e) {
                                                Logger.e(e.toString());
                                            }

                                            int listSize = jsonArrayResult.getData().size();
                                            for (int i = 0; i < listSize; i++) {
                                                try {
                                                    JSONObject object = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                                    townIdList.add(object.getString("districtId"));
                                                    townList.add(object.getString("districtName"));
                                                    // town tracks the first parsed district name, as
                                                    // city does for cities.
                                                    town = townList.get(0).toString();
                                                } catch (JSONException e) {
                                                    Logger.e(e.toString());
                                                }
                                            }
                                            try {
                                                // Same length tiers as the city box: a 9-character
                                                // district name is shown at 12.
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
                                            } catch (NullPointerException e) {
                                                Logger.e(e.toString());
                                            }
                                            // With districts present, the search uses all three
                                            // names joined, for example "P" + "C" + "D" gives
                                            // "PCD".
                                            nowHome = province + city + town;
                                            getSameUsers();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // A failure is only logged. The boxes keep what they
                                        // showed and no lower level is requested.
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
        // Tapping the page area hides the popup; the box toggles are left as they are.
        rlPage.setOnClickListener(new View.OnClickListener() {//关闭弹窗
            @Override
            public void onClick(View view) {
                llPopup.setVisibility(View.GONE);
            }
        });
    }

    //点击省框
    public void onProvince(View view) {
        // With isProvince true the tap opens the province list. With it false the tap closes the
        // popup and empties the shown lists.
        if (isProvince) {
            // Set to false so the next tap on this box closes the popup.
            isProvince = !isProvince;
            isCity = true;
            isTown = true;
            llPopup.setVisibility(View.VISIBLE);
            homeIdList.clear();
            homeList.clear();
            // The province lists are copied into the shown lists, so clearing homeList later
            // leaves provinceList and provinceIdList intact.
            homeIdList.addAll(provinceIdList);
            homeList.addAll(provinceList);
            adpter = new NowFamilyAdpter(this, homeList);
            lvList.setAdapter(adpter);
            adpter.notifyDataSetChanged();
            // The handler reads homeList and homeIdList at the tapped position, so they must still
            // hold the province lists when it fires. Opening another box replaces both the lists
            // and this listener.
            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    province = homeList.get(i).toString();
                    // A non-empty provinceId marks a manual province choice, which onCity checks.
                    provinceId = homeIdList.get(i).toString();
                    // Province tiers have no 12 step: up to 5 characters 20, 6 or 7 characters 16,
                    // 8 or more 15. For example, a 9-character province is shown at 15.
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
                    //选择省后获取对应的市数据
                    int timeStamp = (int) System.currentTimeMillis();
                    // The chosen province id goes into the shared map, overwriting any earlier
                    // provinceId. Keys from earlier requests stay.
                    manager.addQueryParam("provinceId", homeIdList.get(i));
                    manager.addQueryParam("ts", timeStamp);
                    manager.addQueryParam("sign", MD5Util.MD5(timeStamp + provinceIdList.get(0) + "SIGN_SALT_PLACEHOLDER"));
                    manager.create().getCitys(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                        @Override
                        public void success(JsonArrayResult jsonArrayResult, Response response) {
                            super.success(jsonArrayResult, response);
                            // Cities of the chosen province replace the current city lists, even
                            // if the user picked a city before.
                            if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && !isDestroyed()) {
                                cityIdList.clear();
                                cityList.clear();
                                int listSize = jsonArrayResult.getData().size();
                                for (int i = 0; i < listSize; i++) {
                                    try {
                                        JSONObject object = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                        cityList.add(object.getString("cityName"));
                                        cityIdList.add(object.getString("cityId"));
                                        city = cityList.get(0).toString();
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                // The city box is refreshed with city using the same length tiers
                                // as in onCreate.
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
                                int timeStamp = (int) System.currentTimeMillis();
                                // A province that returned no cities stops here, with no towns
                                // request.
                                if (cityIdList.isEmpty()) {
                                    return;
                                }
                                // The first city of the new province drives the district request,
                                // as in onCreate.
                                manager.addQueryParam("cityId", cityIdList.get(0));
                                manager.addQueryParam("ts", timeStamp);
                                manager.addQueryParam("sign", MD5Util.MD5(timeStamp + cityIdList.get(0) + "SIGN_SALT_PLACEHOLDER"));
                                manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                                    @Override
                                    public void success(JsonArrayResult jsonArrayResult, Response response) {
                                        super.success(jsonArrayResult, response);
                                        if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && !isDestroyed()) {
                                            townIdList.clear();
                                            townList.clear();
                                            // An empty district list hides the box and searches on
                                            // province plus city. Otherwise the box is shown
                                            // again, refilled, and the search uses all three
                                            // names.
                                            if (jsonArrayResult.getData().size() == 0) {//无区
                                                rlTown.setVisibility(View.INVISIBLE);
                                                nowHome = province + city;
                                                getSameUsers();
                                            } else {
                                                rlTown.setVisibility(View.VISIBLE);
                                                int listSize = jsonArrayResult.getData().size();
                                                for (int i = 0; i < listSize; i++) {
                                                    try {
                                                        JSONObject object = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                                        townIdList.add(object.getString("districtId"));
                                                        townList.add(object.getString("districtName"));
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
                                                // Both outcomes of the district reply end in a users
                                                // search with the new nowHome.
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
                    // Flips isProvince back to true after a pick, so the next tap opens the list
                    // again. The request above runs asynchronously, so this and the hide happen
                    // before any reply arrives.
                    isProvince = !isProvince;
                    llPopup.setVisibility(View.GONE);
                }
            });
        } else {
            // isProvince is false here, so this sets it to true. The popup is hidden and the shown
            // lists are emptied with it.
            isProvince = isProvince ? false : true;
            llPopup.setVisibility(View.GONE);
            homeList.clear();
            homeIdList.clear();
        }
    }

    //点击市框
    public void onCity(View view) {
        // Both branches open the current city lists. Without a manual province (provinceId empty),
        // isCity flips after the listener is set. With one, it flips at the start and the item
        // handler flips it back.
        if (isCity) {
            // No manual province choice means the city lists are still the ones loaded in onCreate
            // for the first province.
            if (provinceId.equals("")) {//未手动选择省份
                isProvince = true;
                isTown = true;
                llPopup.setVisibility(View.VISIBLE);
                homeIdList.clear();
                homeList.clear();
                // Shows whatever city lists were loaded last, by onCreate or by a province pick.
                homeIdList.addAll(cityIdList);
                homeList.addAll(cityList);
                adpter = new NowFamilyAdpter(this, homeList);
                lvList.setAdapter(adpter);
                adpter.notifyDataSetChanged();
                lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        city = homeList.get(i).toString();
                        // A non-empty cityId marks a manual city choice, which sends onTown to its
                        // second branch.
                        cityId = homeIdList.get(i).toString();
                        // Same length tiers as elsewhere for cities: for example, an 8-character
                        // name is shown at 15.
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
                        //选择市后获取对应的区数据
                        int timeStamp = (int) System.currentTimeMillis();
                        // The tapped city's id is sent as cityId and is also part of the hashed
                        // text: ts, then the id, then the suffix.
                        manager.addQueryParam("cityId", homeIdList.get(i));
                        manager.addQueryParam("ts", timeStamp);
                        manager.addQueryParam("sign", MD5Util.MD5(timeStamp + homeIdList.get(i) + "SIGN_SALT_PLACEHOLDER"));
                        manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                            @Override
                            public void success(JsonArrayResult jsonArrayResult, Response response) {
                                super.success(jsonArrayResult, response);
                                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && !isDestroyed()) {
                                    townIdList.clear();
                                    townList.clear();
                                    // The town box is hidden on an empty result; the non-empty
                                    // branch of this path sets it visible again.
                                    if (jsonArrayResult.getData().size() == 0) {//无区
                                        rlTown.setVisibility(View.INVISIBLE);
                                        nowHome = province + city;
                                        manager.clearParamMap();
                                        getSameUsers();
                                    } else {
                                        // When districts exist the box is shown again, filled from
                                        // the reply, and set to the first district name.
                                        rlTown.setVisibility(View.VISIBLE);
                                        int listSize = jsonArrayResult.getData().size();
                                        for (int i = 0; i < listSize; i++) {
                                            try {
                                                JSONObject object = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                                townIdList.add(object.getString("districtId"));
                                                townList.add(object.getString("districtName"));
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
                                        // The search uses province, the tapped city and the first
                                        // district, joined without separators.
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
                        // The popup closes right after the request is sent, before any reply.
                        llPopup.setVisibility(View.GONE);
                    }
                });
                // isCity was true on entry to this branch, so this sets it to false once the
                // listener is registered.
                isCity = isCity ? false : true;
            } else {
                // Set to false up front. The item handler below sets it back to true after a pick.
                isCity = !isCity;
                isProvince = true;
                isTown = true;
                llPopup.setVisibility(View.VISIBLE);
                homeIdList.clear();
                homeList.clear();
                homeIdList.addAll(cityIdList);
                homeList.addAll(cityList);
                adpter = new NowFamilyAdpter(this, homeList);
                lvList.setAdapter(adpter);
                adpter.notifyDataSetChanged();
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
                        //选择市后获取对应的区数据
                        int timeStamp = (int) System.currentTimeMillis();
                        // As in the other branch, the tapped city's id goes into the map and into
                        // the hashed text.
                        manager.addQueryParam("cityId", homeIdList.get(i));
                        manager.addQueryParam("ts", timeStamp);
                        manager.addQueryParam("sign", MD5Util.MD5(timeStamp + homeIdList.get(i) + "SIGN_SALT_PLACEHOLDER"));
                        manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                            @Override
                            public void success(JsonArrayResult jsonArrayResult, Response response) {
                                super.success(jsonArrayResult, response);
                                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && !isDestroyed()) {
                                    townIdList.clear();
                                    townList.clear();
                                    // Empty district reply: the box is hidden and the search runs
                                    // on province plus city.
                                    if (jsonArrayResult.getData().size() == 0) {//无区
                                        rlTown.setVisibility(View.INVISIBLE);
                                        nowHome = province + city;
                                        getSameUsers();
                                    } else {
                                        rlTown.setVisibility(View.VISIBLE);
                                        int listSize = jsonArrayResult.getData().size();
                                        for (int i = 0; i < listSize; i++) {
                                            try {
                                                JSONObject object = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                                townIdList.add(object.getString("districtId"));
                                                townList.add(object.getString("districtName"));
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
                                        // Non-empty reply: the search uses the first district name
                                        // of the new list.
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
                        // Flips isCity back to true after the pick, so the next tap opens the list
                        // again.
                        isCity = !isCity;
                        llPopup.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            // isCity is false here, so this sets it to true, hides the popup and empties the shown
            // lists.
            isCity = isCity ? false : true;
            llPopup.setVisibility(View.GONE);
            homeIdList.clear();
            homeList.clear();
        }
    }

    //点击区框
    public void onTown(View view) {
        // District picks need no further request. The handler sets the box, joins the tapped name
        // into nowHome and searches at once.
        if (isTown) {
            // An empty cityId means no city was picked from the popup, so the district lists are
            // those loaded for the first or default city.
            if (cityId.equals("")) {//未手动选择城市
                isProvince = true;
                isCity = true;
                llPopup.setVisibility(View.VISIBLE);
                homeIdList.clear();
                homeList.clear();
                // Shows whatever district lists the last district reply filled.
                homeIdList.addAll(townIdList);
                homeList.addAll(townList);
                adpter = new NowFamilyAdpter(this, homeList);
                lvList.setAdapter(adpter);
                adpter.notifyDataSetChanged();
                lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped name gets the same length tiers as the other district
                        // updates.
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
                        // nowHome joins the current province and city with the tapped district
                        // name. For example, "P", "C" and "D" give "PD…" order "PCD".
                        nowHome = province + city + homeList.get(i);
                        getSameUsers();
                        // In this branch the district arrow's background is switched to down_trans
                        // after a pick.
                        ivTownPull.setBackgroundResource(R.mipmap.down_trans);
                        llPopup.setVisibility(View.GONE);
                    }
                });
                // isTown was true on entry, so it becomes false once the listener is set.
                isTown = isTown ? false : true;
            } else {
                // Set to false up front. The item handler below sets it back to true.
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
                        // Same join as the other branch: province, city, then the tapped district
                        // name.
                        nowHome = province + city + homeList.get(i);
                        getSameUsers();
                        // Sets isTown back to true after the pick, so the next tap opens the list
                        // again.
                        isTown = !isTown;
                        llPopup.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            // isTown is false here, so this sets it to true, hides the popup and empties the shown
            // lists.
            isTown = isTown ? false : true;
            llPopup.setVisibility(View.GONE);
            homeList.clear();
            homeIdList.clear();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the injected views. Callbacks still in flight after this see
        // isDestroyed() and leave the cleared fields alone.
        ButterKnife.reset(SelectHomeActivity.this);
    }

    //上一步
    public void pre(View view) {
        // Saves nowHome under "impression_familyhome" even when it is empty. It then opens
        // ImpressionOccupationActivity and finishes, so this screen leaves the back stack.
        SharedPreferencesManager.getInstance().putString("impression_familyhome", nowHome);
        ActivityUtil.gotoActivityWithoutBundle(SelectHomeActivity.this, ImpressionOccupationActivity.class);
        // Called right after starting the next activity so the left-in, right-out animation
        // applies to that switch.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    //下一步
    public void next(View view) {
        // nowHome stays "" until a completed choice has started a users search, so leaving forward
        // is blocked until then and a short toast is shown.
        if (nowHome.equals("")) {
            Toast.makeText(SelectHomeActivity.this, "老家不能为空哦！", Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferencesManager.getInstance().putString("impression_familyhome", nowHome);
            // Forward step: opens HeightAndWeightActivity with the right-in, left-out animation,
            // mirroring the backward one in pre.
            ActivityUtil.gotoActivityWithoutBundle(SelectHomeActivity.this, HeightAndWeightActivity.class);
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            finish();
        }
    }

    //回到印象页面
    public void backImpression(View view) {
        // Stores nowHome as pre does, then returns to HomeMainActivity and finishes.
        SharedPreferencesManager.getInstance().putString("impression_familyhome", nowHome);
        ActivityUtil.gotoActivityWithoutBundle(SelectHomeActivity.this,HomeMainActivity.class);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    private void getSameUsers() {
        // Starts from an empty map, so region keys left by the province, city and district
        // requests are not sent with this query.
        manager.clearParamMap();
        int timeStamp = (int) System.currentTimeMillis();
        // Among the filters only nowHome carries a value; the others are sent as empty strings or
        // 0.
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
        manager.addQueryParam("ts", timeStamp);
        // The hashed text is ts, nowHome, page and pageSize concatenated, then the suffix. For
        // example, ts 123, nowHome "PC", page 1 and pageSize 10 give "123PC110" before the suffix.
        manager.addQueryParam("sign", MD5Util.MD5(timeStamp + nowHome + page + pageSize + "SIGN_SALT_PLACEHOLDER"));
        manager.create().getSameImpressionUsers(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && !isDestroyed()) {
                    // Old avatars are removed first, so each result replaces the row. An empty
                    // result leaves the row empty.
                    llPeople.removeAllViews();
                    if (jsonArrayResult.getData().size() != 0) {
                        int listSize = jsonArrayResult.getData().size();
                        for (int i = 0; i < listSize; i++) {
                            try {
                                // Each element is parsed into a ContactUser. Any exception while
                                // building its avatar is logged, and only that user is skipped.
                                final ContactUser contactUser = (ContactUser) JsonUtil.parse(jsonArrayResult.getData().get(i).toString(), ContactUser.class);
                                CircleImageView headIcon = new CircleImageView(SelectHomeActivity.this);
                                // White border 4 wide, with the image loaded from the user's image
                                // address into the circle view.
                                headIcon.setBorderColorResource(R.color.white);
                                headIcon.setBorderWidth(4);
                                ImageUtil.loadCircleImage(SelectHomeActivity.this,contactUser.getUserImg(),headIcon);
                                // Each avatar is 150 by 150 pixels with weight 1. Every avatar
                                // after the first gets a 22-pixel left margin, so three avatars
                                // have margins 0, 22 and 22.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150, 1);
                                if (i > 0) {
                                    params.leftMargin = 22;
                                }
                                headIcon.setLayoutParams(params);
                                headIcon.setOnClickListener(new View.OnClickListener() {//注册监听事件
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        // Tapping an avatar opens DetailedInformActivity with this
                                        // user under the key "user". contactUser is final so the
                                        // listener can capture it.
                                        bundle.putSerializable("user", contactUser);
                                        ActivityUtil.gotoActivityWithBundle(SelectHomeActivity.this, DetailedInformActivity.class, bundle);
                                    }
                                });
                                llPeople.addView(headIcon);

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
                // A failed search is only logged, and the row keeps the avatars it already showed.
                Logger.e(error.toString());
            }
        });
    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The back key does what pre does: it saves nowHome, opens ImpressionOccupationActivity
        // with the backward animation and finishes. Returning true stops the system from also
        // handling the key; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferencesManager.getInstance().putString("impression_familyhome", nowHome);
            ActivityUtil.gotoActivityWithoutBundle(SelectHomeActivity.this, ImpressionOccupationActivity.class);
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
