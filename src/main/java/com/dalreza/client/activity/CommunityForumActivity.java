/*
 * Shows the community forum screen: a slider of recommended forums above a grid of forum
 * categories with a total for each category. onCreate sends two signed requests on the shared
 * HttpManager, then binds the grid, slider and scroll views, builds the adapter over the counts
 * list and wires grid clicks. The recommend callback adds one slide per forum, and each slide
 * opens ForumDetailActivity. The counts callback appends nine totals to the list the adapter
 * already holds and then refreshes it. Grid clicks, the back key and the notice entry move the
 * user to other screens.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.dalreza.client.R;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.CommunityForumAdapter;
import com.dalreza.client.view.widget.sliderlayout.BaseSliderView;
import com.dalreza.client.view.widget.sliderlayout.DescriptionAnimation;
import com.dalreza.client.view.widget.sliderlayout.SliderLayout;
import com.dalreza.client.view.widget.sliderlayout.TextSliderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommunityForumActivity extends BaseActivity {
    /**
     * Red dot on the notice entry: shown only when the launching intent carries isNotice as true,
     * and hidden when onNotice runs.
     */
    @InjectView(R.id.iv_dynamic)
    protected ImageView ivRed;

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    private GridView gvCommunity;
    private CommunityForumAdapter adapter;
    private List<Map<String,Object>> list;
    private SliderLayout sliderLayout;
    private ScrollView scrollView;
    private Boolean isNotice = false;
    /**
     * Category totals in type order 1 to 9. initData hands this same list object to the adapter
     * and the counts callback fills it later, so the field must not be replaced.
     */
    private List<Integer> counts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_forum);
        ButterKnife.inject(this);
        // The extra is read only if present, so an intent without it leaves isNotice false and the
        // dot hidden.
        if(getIntent().hasExtra("isNotice")){
            isNotice = getIntent().getBooleanExtra("isNotice",isNotice);
        }

        if(isNotice){
            ivRed.setVisibility(View.VISIBLE);
        }else{
            ivRed.setVisibility(View.GONE);
        }


        // Created before any request so that the counts callback and initData share one list.
        counts = new ArrayList<>();
        HttpManager manager = HttpManager.getInstance();
        // The manager is a shared instance, so parameters left by earlier requests are cleared
        // first.
        manager.clearParamMap();
        // The int cast keeps only the low 32 bits of the millisecond clock, so ts can be negative.
        // The same value goes into both ts and the sign.
        int timeStamp = (int) System.currentTimeMillis();
        manager.addQueryParam("ts",timeStamp);
        // The leading empty string forces string concatenation: ts 1000 is hashed as "1000"
        // followed by the fixed string.
        manager.addQueryParam("sign",MD5Util.MD5(""+timeStamp+ "SIGN_SECRET_PLACEHOLDER"));
        manager.create().getRecommendForums(manager.getQueryMap(),new CustomCallback<JsonArrayResult>(){
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                // Each array element becomes one slide. A failure on one element is logged and the
                // loop goes on to the next.
                int length = jsonArrayResult.getData().size();
                for (int i = 0;i<length;i++){
                    try {
                        JSONObject jsonObject = new JSONObject(jsonArrayResult.getData().get(i).toString());
                        final Forum forum =  (Forum) JsonUtil.parse(jsonObject.toString(),Forum.class);
                        // getJSONArray throws if imgs is missing, and that skips this slide
                        // because addSlider has not run yet.
                        forum.setImgs(jsonObject.getJSONArray("imgs").toString());
                        TextSliderView textSliderView = new TextSliderView(getApplicationContext());
                        textSliderView.description(forum.getTitle())
                                .image(forum.getImg())
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSliderView slider ,int postion) {
                                        MobclickAgent.onEvent(CommunityForumActivity.this,"recommend");
                                        Intent intent = new Intent(CommunityForumActivity.this,ForumDetailActivity.class);
                                        // forum is a final local per iteration, so each slide
                                        // opens its own forum. fromCommF is always true from here.
                                        intent.putExtra("forum",forum);
                                        intent.putExtra("fromCommF",true);
                                        startActivity(intent);
                                    }
                                },i);

                        textSliderView.bundle(new Bundle());
                        textSliderView.getBundle().putString("extra", forum.getTitle());
                        sliderLayout.addSlider(textSliderView);
                        // Indicator, animation and duration are reapplied for each slide added,
                        // with the same values every time.
                        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
                        sliderLayout.setCustomAnimation(new DescriptionAnimation());
                        sliderLayout.setDuration(4000);
                    } catch (JSONException e) {
                        Logger.e(e.toString());
                    }catch (Exception e){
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

        // A fresh timestamp and a cleared map give the counts request its own ts and sign.
        int countTimeStamp = (int) System.currentTimeMillis();
        manager.clearParamMap();
        manager.addQueryParam("ts",countTimeStamp);
        manager.addQueryParam("sign",MD5Util.MD5(""+countTimeStamp+"SIGN_SECRET_PLACEHOLDER"));
        manager.create().getForumCounts(manager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                try {
                    // Keys are read from type1Counts to type9Counts, so list index i holds the
                    // total for type i+1. A missing key throws before notifyDataSetChanged and
                    // leaves only the counts added so far.
                    JSONObject jsonObject = new JSONObject(jsonResult.getData().toString());
                   counts.add(jsonObject.getInt("type1Counts"));
                    counts.add(jsonObject.getInt("type2Counts"));
                    counts.add(jsonObject.getInt("type3Counts"));
                    counts.add(jsonObject.getInt("type4Counts"));
                    counts.add(jsonObject.getInt("type5Counts"));
                    counts.add(jsonObject.getInt("type6Counts"));
                    counts.add(jsonObject.getInt("type7Counts"));
                    counts.add(jsonObject.getInt("type8Counts"));
                    counts.add(jsonObject.getInt("type9Counts"));
                    // The adapter holds this same list, so notifying it is enough for the grid to
                    // show the totals.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Logger.e(e.toString());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.getUrl());
            }
        });

        // initData needs gvCommunity and scrollView from initView, and initEvent needs
        // gvCommunity, so the three calls must run in this order.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        gvCommunity = (GridView) findViewById(R.id.gv_community);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        scrollView = (ScrollView) findViewById(R.id.scroll);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    private void initEvent() {
        gvCommunity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //友盟点击统计
                umengStatistics(position+1);


                Intent intent = new Intent(CommunityForumActivity.this, MyCommunityActivity.class);
                // Grid positions start at 0 while types start at 1: tapping the first cell sends
                // type 1 to both the event and MyCommunityActivity.
                intent.putExtra("type", position + 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Maps types 1 to 9 to the event ids community_1 to community_9. Any other type leaves the tag
     * empty, and that empty id is still sent.
     */
    private void umengStatistics(int type){
        String tag = "";
        if(type == 1){
            tag = "community_1";
        }else if(type == 2){
            tag = "community_2";
        }else if(type == 3){
            tag = "community_3";
        }else if(type == 4){
            tag = "community_4";
        }else if(type == 5){
            tag = "community_5";
        }else if(type == 6){
            tag = "community_6";
        }else if(type == 7){
            tag = "community_7";
        }else if(type == 8){
            tag = "community_8";
        }else if(type == 9){
            tag = "community_9";
        }
        MobclickAgent.onEvent(this, tag);
    }

    private void initData() {
        list = new ArrayList<>();
        adapter = new CommunityForumAdapter(this,counts);
        gvCommunity.setAdapter(adapter);
        // Scrolls to 20 pixels below the top once the grid has its adapter.
        scrollView.smoothScrollTo(0,20);
    }

    /**
     * Does the same as the back key: it opens HomeMainActivity at location view_yulin and finishes
     * this screen.
     */
    public void returnToFore(View v){
        Intent intent = new Intent(CommunityForumActivity.this, HomeMainActivity.class);
        intent.putExtra("location","view_yulin");
        startActivity(intent);
        CommunityForumActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the default back handling never runs for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(CommunityForumActivity.this, HomeMainActivity.class);
            intent.putExtra("location","view_yulin");
            startActivity(intent);
            CommunityForumActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onNotice(View v){
        Intent intent = new Intent(CommunityForumActivity.this,NewsNoticeActivity.class);
        // Only the view is hidden: isNotice and the intent extra are unchanged, so a recreated
        // activity shows the dot again.
        ivRed.setVisibility(View.GONE);
        startActivity(intent);
    }
}
