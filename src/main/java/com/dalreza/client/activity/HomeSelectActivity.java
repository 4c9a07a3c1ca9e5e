/*
 * Lets the user pick a province, a city and an optional district through three cascading spinners,
 * then joins the chosen names into one hometown string. It shows avatars of users whose nowHome
 * matches that string, and on next it stores the string in shared preferences. onCreate fires a
 * chain of signed requests: provinces, then cities of the first province, then districts of the
 * first city, then matching users. The province and city listeners rerun the later links when the
 * user picks another entry. All requests go through one HttpManager whose query map persists
 * between calls and is cleared only at startup and by getSameUsers.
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
 * The click handlers that take a View, the dropdown dismiss listeners and the network callbacks
 * all toggle the visibility of the same rows, so a row one of them hides is shown again by
 * another.
 */
public class HomeSelectActivity extends BaseActivity {

    // Appended to the request parameters before hashing them into the signature
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * Set by ButterKnife.inject in onCreate and nulled by ButterKnife.reset in onDestroy;
     * callbacks check for null because a response may arrive after the activity is gone.
     */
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
     * Province names and ids are filled in the same loop, and a position from nsProvince is used
     * as an index into both lists; the city and town pairs follow the same pattern.
     */
    private List<String> provinceIdList;
    private List<String> provinceList;
    private List<String> cityIdList;
    private List<String> cityList;
    private List<String> townIdList;
    private List<String> townList;
    /**
     * Shared singleton whose query map keeps every key added until clearParamMap, so each request
     * also carries any keys earlier requests left behind.
     */
    private HttpManager manager;
    /**
     * Neither value is changed in this class, so the user search always asks for page 1 with 10
     * results.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Names of the current selection; nowHome joins them with no separator, and an empty nowHome
     * blocks next.
     */
    private String province="";
    private String city="";
    private String town="";
    private String nowHome="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impression_home);
        // Injection must follow setContentView, since the views are looked up in the inflated
        // layout, and must come before the listener setup below, which dereferences those fields.
        ButterKnife.inject(this);
        manager = HttpManager.getInstance();
        provinceIdList = new ArrayList<>();
        provinceList = new ArrayList<>();
        cityIdList = new ArrayList<>();
        cityList = new ArrayList<>();
        townList = new ArrayList<>();
        townIdList = new ArrayList<>();
        // Starts the chain from an empty map carrying the stored token header. The province
        // request is signed with the MD5 of the timestamp followed by SIGN_KEY; for example, ts
        // 4200 hashes the string "4200" plus the key.
        manager.clearParamMap();
        manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        int timeStamp = (int) System.currentTimeMillis();
        manager.addQueryParam("ts", timeStamp);
        manager.addQueryParam("sign", MD5Util.MD5(timeStamp + SIGN_KEY));
        // The callbacks are nested: each success handler starts the next request, so when any step
        // fails it is only logged and the later steps never run.
        manager.create().getProvinces(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // On any code other than SUCCESS_CODE, nothing is shown and no city request
                // follows.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    // The outer catch also covers an empty province response: provinceList.get(0)
                    // throws, the error is logged and the chain stops before any city request.
                    try {
                        provinceIdList.clear();
                        provinceList.clear();
                        int dataCount = data.getData().size();
                        for (int i = 0; i < dataCount; i++) {
                            try {
                                // Each element is turned back into text and reparsed; a
                                // JSONException on one entry is logged and the loop moves on to
                                // the next.
                                JSONObject obj = new JSONObject(data.getData().get(i).toString());
                                provinceList.add(obj.getString("provinceName"));
                                provinceIdList.add(obj.getString("provinceId"));
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            }
                        }
                        // The first province becomes the current one, and its id drives the
                        // follow-up city request.
                        nsProvince.setSelectedIndex(0);
                        nsProvince.attachDataSource(provinceList);
                        province = provinceList.get(0);
                        int timeStamp = (int) System.currentTimeMillis();
                        // These parameters are added to the map left over from the province call,
                        // which is not cleared; the new ts and sign replace the province call's.
                        manager.addQueryParam("provinceId", provinceIdList.get(0));
                        manager.addQueryParam("ts", timeStamp);
                        // City and town signatures hash the timestamp, the chosen id and SIGN_KEY
                        // in that order; for example, ts 4200 and id "13" hash "420013" plus the
                        // key.
                        manager.addQueryParam("sign", MD5Util.MD5(timeStamp + provinceIdList.get(0) + SIGN_KEY));
                        manager.create().getCitys(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                            @Override
                            public void success(JsonArrayResult data, Response response) {
                                super.success(data, response);
                                // The nsCity check drops the response once onDestroy has nulled
                                // the views.
                                if (data.getCode() == ErrorCode.SUCCESS_CODE && nsCity != null) {
                                    cityIdList.clear();
                                    cityList.clear();
                                    int dataCount = data.getData().size();
                                    for (int i = 0; i < dataCount; i++) {
                                        try {
                                            JSONObject obj = new JSONObject(data.getData().get(i).toString());
                                            cityList.add(obj.getString("cityName"));
                                            cityIdList.add(obj.getString("cityId"));
                                        } catch (JSONException e) {
                                            Logger.e(e.toString());
                                        }
                                    }
                                    nsCity.setSelectedIndex(0);
                                    nsCity.attachDataSource(cityList);
                                    // If the city list is empty, the chain stops here and no town
                                    // request is sent.
                                    if (cityList.isEmpty()) {
                                        return;
                                    }
                                    // Font size shrinks as the name grows: up to 5 characters
                                    // gives 20, 6 or 7 gives 16, exactly 8 gives 15, and 9 or more
                                    // gives 12, so a 7-character name sets 16. The same scale is
                                    // repeated for city and district names below.
                                    city=cityList.get(0);
                                    if (city.length()>5&&city.length()<8){
                                        nsCity.setTextSize(16);
                                    }else if (city.length()>=8&&city.length()<9){
                                        nsCity.setTextSize(15);
                                    }else if (city.length()>=9){
                                        nsCity.setTextSize(12);
                                    }else {
                                        nsCity.setTextSize(20);
                                    }
                                    int timeStamp = (int) System.currentTimeMillis();
                                    manager.addQueryParam("cityId", cityIdList.get(0));
                                    manager.addQueryParam("ts", timeStamp);
                                    manager.addQueryParam("sign", MD5Util.MD5(timeStamp + cityIdList.get(0) + SIGN_KEY));
                                    manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                                        @Override
                                        public void success(JsonArrayResult data, Response response) {
                                            super.success(data, response);
                                            // Districts are optional: an empty list hides the town
                                            // row and makes the hometown province plus city, so
                                            // "A" and "B" give "AB".
                                            if (data.getCode() == ErrorCode.SUCCESS_CODE && rlTown != null) {
                                                townIdList.clear();
                                                townList.clear();
                                                if (data.getData().size() == 0) {
                                                    rlTown.setVisibility(View.INVISIBLE);
                                                    nowHome = province + city;
                                                    getSameUsers();
                                                } else {
                                                    rlTown.setVisibility(View.VISIBLE);
                                                    int dataCount = data.getData().size();
                                                    for (int i = 0; i < dataCount; i++) {
                                                        try {
                                                            JSONObject obj = new JSONObject(data.getData().get(i).toString());
                                                            // Ids are added before names here, the reverse of
                                                            // the province and city loops.
                                                            townIdList.add(obj.getString("districtId"));
                                                            townList.add(obj.getString("districtName"));
                                                        } catch (JSONException e) {
                                                            Logger.e(e.toString());
                                                        }
                                                    }
                                                    nsTown.setSelectedIndex(0);
                                                    nsTown.attachDataSource(townList);
                                                    // When districts are present, the hometown also gets
                                                    // the first district name appended, and then the
                                                    // user search runs.
                                                    town=townList.get(0);
                                                    if (town.length()>5&&town.length()<8){
                                                        nsTown.setTextSize(16);
                                                    }else if (town.length()>=8&&town.length()<9){
                                                        nsTown.setTextSize(15);
                                                    }else if (town.length()>=9){
                                                        nsTown.setTextSize(12);
                                                    }else {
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

                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                }
            }
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });
        // Each dismiss listener undoes what the matching select handler did when its dropdown
        // opened: rows that were hidden become visible again and the arrow returns to the down
        // image.
        nsProvince.setOnDismissListener(new NiceSpinner.DismissListener() {
            @Override
            public void onDismissListener() {
                rlCity.setVisibility(View.VISIBLE);
                ivProvincePull.setBackgroundResource(R.mipmap.down_trans);
            }
        });
        nsCity.setOnDismissListener(new NiceSpinner.DismissListener() {
            @Override
            public void onDismissListener() {
                ivCityPull.setBackgroundResource(R.mipmap.down_trans);
                // The town row reappears only when districts are loaded, so a city without
                // districts keeps it hidden.
                if (townList.size()==0){
                    rlTown.setVisibility(View.INVISIBLE);
                }else{
                    rlTown.setVisibility(View.VISIBLE);
                }
            }
        });
        nsTown.setOnDismissListener(new NiceSpinner.DismissListener() {
            @Override
            public void onDismissListener() {
                ivTownPull.setBackgroundResource(R.mipmap.down_trans);
                // Restores the content and count panes that selectTown hides while the district
                // dropdown is open.
                llContent.setVisibility(View.VISIBLE);
                llCount.setVisibility(View.VISIBLE);
            }
        });
        // Picking a province repeats the cascade from cities onward for that province. The
        // province scale has no 12 step, so a name of 8 or more characters gives 15.
        nsProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                province=provinceList.get(position);
                if (province.length()>5&&province.length()<8){
                    nsProvince.setTextSize(16);
                }else if (province.length()>=8){
                    nsProvince.setTextSize(15);
                }else {
                    nsProvince.setTextSize(20);
                }
                int timeStamp = (int) System.currentTimeMillis();
                // The map is not cleared first, so any keys still in it from an earlier request
                // are sent along with the new provinceId, ts and sign.
                manager.addQueryParam("provinceId", provinceIdList.get(position));
                manager.addQueryParam("ts", timeStamp);
                manager.addQueryParam("sign", MD5Util.MD5(timeStamp + provinceIdList.get(position) + SIGN_KEY));
                manager.create().getCitys(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        if (data.getCode() == ErrorCode.SUCCESS_CODE && nsCity != null) {
                            cityIdList.clear();
                            cityList.clear();
                            int dataCount = data.getData().size();
                            for (int i = 0; i < dataCount; i++) {
                                try {
                                    JSONObject obj = new JSONObject(data.getData().get(i).toString());
                                    cityList.add(obj.getString("cityName"));
                                    cityIdList.add(obj.getString("cityId"));
                                } catch (JSONException e) {
                                    Logger.e(e.toString());
                                }
                            }
                            nsCity.setSelectedIndex(0);
                            nsCity.attachDataSource(cityList);
                            // With no cities, the town list, town and nowHome keep their previous
                            // values, so next can still store the old hometown.
                            if (cityList.isEmpty()) {
                                return;
                            }
                            city=cityList.get(0);
                            if (city.length()>5&&city.length()<8){
                                nsCity.setTextSize(16);
                            }else if (city.length()>=8&&city.length()<9){
                                nsCity.setTextSize(15);
                            }else if (city.length()>=9){
                                nsCity.setTextSize(12);
                            }else {
                                nsCity.setTextSize(20);
                            }
                            int timeStamp = (int) System.currentTimeMillis();
                            manager.addQueryParam("cityId", cityIdList.get(0));
                            manager.addQueryParam("ts", timeStamp);
                            manager.addQueryParam("sign", MD5Util.MD5(timeStamp + cityIdList.get(0) + SIGN_KEY));
                            manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                                @Override
                                public void success(JsonArrayResult data, Response response) {
                                    super.success(data, response);
                                    // As in onCreate, an empty district list yields province plus
                                    // city, and a non-empty one appends the first district; either
                                    // way getSameUsers refreshes the avatars.
                                    if (data.getCode() == ErrorCode.SUCCESS_CODE && rlTown != null) {
                                        townIdList.clear();
                                        townList.clear();
                                        if (data.getData().size() == 0) {
                                            rlTown.setVisibility(View.INVISIBLE);
                                            nowHome = province + city;
                                            getSameUsers();
                                        } else {
                                            rlTown.setVisibility(View.VISIBLE);
                                            int dataCount = data.getData().size();
                                            for (int i = 0; i < dataCount; i++) {
                                                try {
                                                    JSONObject obj = new JSONObject(data.getData().get(i).toString());
                                                    townIdList.add(obj.getString("districtId"));
                                                    townList.add(obj.getString("districtName"));
                                                } catch (JSONException e) {
                                                    Logger.e(e.toString());
                                                }
                                            }
                                            nsTown.setSelectedIndex(0);
                                            nsTown.attachDataSource(townList);
                                            town=townList.get(0);
                                            if (town.length()>5&&town.length()<8){
                                                nsTown.setTextSize(16);
                                            }else if (town.length()>=8&&town.length()<9){
                                                nsTown.setTextSize(15);
                                            }else if (town.length()>=9){
                                                nsTown.setTextSize(12);
                                            }else {
                                                nsTown.setTextSize(20);
                                            }
                                            nowHome = province + city+town;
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
        // Picking a city reloads only its districts. Unlike the cascades above, the town field is
        // left unchanged when districts come back; the town row is shown again.
        nsCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both cityList and cityIdList, so both must hold the entries
                // of the list currently attached to nsCity.
                city=cityList.get(position);
                if (cityList.get(position).length()>5&&cityList.get(position).length()<8){
                    nsCity.setTextSize(16);
                }else if (cityList.get(position).length()>=8&&cityList.get(position).length()<9){
                    nsCity.setTextSize(15);
                }else if (cityList.get(position).length()>=9){
                    nsCity.setTextSize(12);
                }else {
                    nsCity.setTextSize(20);
                }
                int timeStamp = (int) System.currentTimeMillis();
                manager.addQueryParam("cityId", cityIdList.get(position));
                manager.addQueryParam("ts", timeStamp);
                manager.addQueryParam("sign", MD5Util.MD5(timeStamp + cityIdList.get(position) + SIGN_KEY));
                // Only the district request and the user search run from here; a failed district
                // request is just logged and the avatars stay as they were.
                manager.create().getTowns(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        if (data.getCode() == ErrorCode.SUCCESS_CODE && rlTown != null) {
                            townIdList.clear();
                            townList.clear();
                            if (data.getData().size() == 0) {
                                rlTown.setVisibility(View.INVISIBLE);
                                nowHome = province + city;
                                manager.clearParamMap();
                                getSameUsers();
                            } else {
                                rlTown.setVisibility(View.VISIBLE);
                                int dataCount = data.getData().size();
                                for (int i = 0; i < dataCount; i++) {
                                    try {
                                        JSONObject obj = new JSONObject(data.getData().get(i).toString());
                                        townIdList.add(obj.getString("districtId"));
                                        townList.add(obj.getString("districtName"));
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                nsTown.setSelectedIndex(0);
                                nsTown.attachDataSource(townList);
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
        nsTown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a district sends no location request; it only resizes the text and
                // reruns the user search with the district name at that position, so "A", "B" and
                // "C" give "ABC".
                if (townList.get(position).length()>5&&townList.get(position).length()<8){
                    nsTown.setTextSize(16);
                }else if (townList.get(position).length()>=8&&townList.get(position).length()<9){
                    nsTown.setTextSize(15);
                }else if (townList.get(position).length()>=9){
                    nsTown.setTextSize(12);
                }else {
                    nsTown.setTextSize(20);
                }
                nowHome = province + city + townList.get(position);
                getSameUsers();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the injected views; pending callbacks check those fields and drop their results.
        ButterKnife.reset(this);
    }

    /**
     * Hides the city row while the province dropdown is open and flips the arrow to the up image;
     * the province dismiss listener restores both.
     */
    public void selectProvince(View view) {
        rlCity.setVisibility(View.INVISIBLE);
        ivProvincePull.setBackgroundResource(R.mipmap.up_trans);
    }

    /**
     * Opens NowHomeActivity without finishing this screen, unlike the back key, which finishes it.
     */
    public void pre(View view) {
        ActivityUtil.gotoActivityWithoutBundle(HomeSelectActivity.this, NowHomeActivity.class);
    }

    public void selectCity(View view) {
        // While the city dropdown is open, the town row is hidden if there is more than one city
        // or if no districts are loaded; with one city and loaded districts it stays visible. The
        // city dismiss listener sets its visibility again afterwards.
        if (cityList.size()>1){
            rlTown.setVisibility(View.INVISIBLE);
        }
        if (townList.size()==0){
            rlTown.setVisibility(View.INVISIBLE);
        }
        ivCityPull.setBackgroundResource(R.mipmap.up_trans);
    }

    public void backImpression(View view) {
        // Returns to HomeMainActivity with location set to view_impression and finishes this
        // screen, discarding the selection.
        Intent intent = new Intent(this, HomeMainActivity.class);
        intent.putExtra("location", "view_impression");
        startActivity(intent);
        this.finish();
    }

    public void next(View view) {
        // nowHome stays empty until the cascade first builds it; while it is empty, this shows a
        // toast and goes nowhere. Otherwise the joined names are saved under impression_familyhome
        // before ConstellationActivity opens.
        if (nowHome.equals("")){
            Toast.makeText(this,"老家不能为空哦！",Toast.LENGTH_SHORT).show();
        }else{
            SharedPreferencesManager.getInstance().putString("impression_familyhome", nowHome);
            ActivityUtil.gotoActivityWithoutBundle(this, ConstellationActivity.class);
        }
    }

    public void selectTown(View view) {
        // While the district dropdown is open, the content and count panes are hidden when there
        // are several districts or none; the town dismiss listener shows them again.
        if (townList.size()>1){
            llContent.setVisibility(View.INVISIBLE);
            llCount.setVisibility(View.INVISIBLE);
        }
        if (townList.size()==0){
            llContent.setVisibility(View.INVISIBLE);
            llCount.setVisibility(View.INVISIBLE);
        }
        ivTownPull.setBackgroundResource(R.mipmap.up_trans);
    }

    private void getSameUsers() {
        // Starts from an empty map, so no location ids from the cascade are sent; nowHome is the
        // only non-empty filter, and the others are blank strings or zero.
        manager.clearParamMap();
        int timeStamp = (int) System.currentTimeMillis();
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
        // The signature covers ts, nowHome, page and pageSize in that order, so ts 4200 and
        // nowHome "AB" hash "4200AB110" plus the key.
        manager.addQueryParam("sign", MD5Util.MD5(timeStamp + nowHome + page + pageSize + SIGN_KEY));
        manager.create().getSameImpressionUsers(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                if (data.getCode() == ErrorCode.SUCCESS_CODE && llPeople != null) {
                    // Old avatars are removed before new ones are added, so each response replaces
                    // the row, and an empty result leaves it empty.
                    llPeople.removeAllViews();
                    if (data.getData().size() != 0) {
                        int dataCount = data.getData().size();
                        for (int i = 0; i < dataCount; i++) {
                            try {
                                // A user that fails to parse or load is logged and skipped, and
                                // the rest are still added.
                                final ContactUser user = JsonUtil.parse(data.getData().get(i).toString(), ContactUser.class);
                                CircleImageView circleImageView = new CircleImageView(HomeSelectActivity.this);
                                circleImageView.setBorderColorResource(R.color.white);
                                circleImageView.setBorderWidth(4);
                                ImageUtil.loadCircleImage(HomeSelectActivity.this, user.getUserImg(), circleImageView);
                                // Each avatar is 150 by 150 pixels with weight 1, and every avatar
                                // after the first gets a 22-pixel left margin as spacing.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        150, 150, 1
                                );
                                if (i > 0) {
                                    layoutParams.leftMargin = 22;
                                }
                                circleImageView.setLayoutParams(layoutParams);
                                // The final user variable is captured, so the click opens
                                // DetailedInformActivity with that user serialized under the key
                                // user.
                                circleImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("user", user);
                                        ActivityUtil.gotoActivityWithBundle(HomeSelectActivity.this, DetailedInformActivity.class, bundle);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to NowHomeActivity and finishes this screen; returning true stops the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, NowHomeActivity.class);
            startActivity(intent);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
