/*
 * Lets the user pick one of three status values, shows matching users as round avatars and passes
 * the choice to the next step. The choice is held in single (1, 2 or 0). onCreate restores it from
 * the stored impression_single value, the three click handlers change it, and only next saves it
 * back. Each change calls getSameUsers, which sends a signed request carrying the token on the
 * shared HttpManager and refills llPeople with avatars that open DetailedInformActivity. The other
 * handlers move to the previous step, the next step or home.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

public class EmotionStatusActivity extends BaseActivity {


    @InjectView(R.id.iv_single)
    protected ImageView ivSingle;

    @InjectView(R.id.iv_wantlove)
    protected ImageView ivWantlove;

    @InjectView(R.id.iv_love)
    protected ImageView ivLovel;

    @InjectView(R.id.ll_people)
    protected LinearLayout llPeople;

    /**
     * rlcontent1 is shown for single values 1 and 2, and rlcontent2 for 0. Exactly one of them is
     * visible after any choice.
     */
    @InjectView(R.id.rl_content1)
    protected RelativeLayout rlcontent1;

    @InjectView(R.id.rl_content2)
    protected RelativeLayout rlcontent2;

    /**
     * Used only by the request sent from onCreate. getSameUsers makes a new local view for each
     * avatar.
     */
    private CircleImageView imageView;
    /**
     * Starts at 1, which is the value the request in onCreate sends when no stored status matched.
     */
    private int single = 1;
    /**
     * Paging stays at page 1 with 10 per page, because nothing here changes either value.
     */
    private int page = 1;
    private int pageSize = 10;
    private HttpManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotion_status);
        ButterKnife.inject(this);
        // Sets up the preferences store before getInstance is used just below.
        SharedPreferencesManager.init(this);
        // Restores the value saved by next. The values 1, 2 and 0 each reapply the matching panel
        // and fetch users, as the click handlers do.
        int status = SharedPreferencesManager.getInstance().getInt("impression_single");
        if(status == 1){
            rlcontent1.setVisibility(View.VISIBLE);
            rlcontent2.setVisibility(View.GONE);
            single = 1;
            getSameUsers();
        }else if(status == 2){
            rlcontent1.setVisibility(View.VISIBLE);
            rlcontent2.setVisibility(View.GONE);
            single = 2;
            getSameUsers();
        }else if(status == 0){
            rlcontent1.setVisibility(View.GONE);
            rlcontent2.setVisibility(View.VISIBLE);
            single = 0;
            getSameUsers();
        }

        // This second request is sent only when no branch above has already run getSameUsers.
        if (status == 0 || status == 1 || status == 2) {
            return;
        }
        // Reached for any stored value other than 0, 1 or 2. Unlike getSameUsers, this request
        // sends no constellation parameter, and its callback does not clear llPeople first.
        manager = HttpManager.getInstance();
        manager.clearParamMap();
        int timeStamp = (int) System.currentTimeMillis();
        manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        manager.addQueryParam("birthday", "");
        manager.addQueryParam("nowHome", "");
        manager.addQueryParam("familyHome", "");
        manager.addQueryParam("workYears", "");
        // Sends the default single of 1, as no branch above ran.
        manager.addQueryParam("single", single);
        manager.addQueryParam("height", 0);
        manager.addQueryParam("weight",0);
        manager.addQueryParam("page",page);
        manager.addQueryParam("pageSize",pageSize);
        manager.addQueryParam("ts", timeStamp);
        // page, timeStamp and pageSize are ints, so Java adds them before concatenating: page 1,
        // ts 1000 and pageSize 10 are hashed as "1011" followed by the fixed string.
        manager.addQueryParam("sign", MD5Util.MD5(page+ timeStamp +pageSize + "SIGN_SECRET_PLACEHOLDER"));
        manager.create().getSameImpressionUsers(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                // llPeople is null after ButterKnife.reset in onDestroy, so a response that
                // arrives after teardown adds nothing.
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && llPeople != null) {
                    if (jsonArrayResult.getData().size() != 0) {
                        int size = jsonArrayResult.getData().size();
                        for (int i = 0; i < size; i++) {
                            try {
                                final ContactUser contactUser = (ContactUser) JsonUtil.parse(jsonArrayResult.getData().get(i).toString(), ContactUser.class);
                                // Reassigns the imageView field on each pass. The listener
                                // captures contactUser, so each avatar still opens its own user.
                                imageView = new CircleImageView(EmotionStatusActivity.this);
                                imageView.setBorderColorResource(R.color.white);
                                imageView.setBorderWidth(4);
                                ImageUtil.loadCircleImage(EmotionStatusActivity.this,contactUser.getUserImg(),imageView);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150, 1);
                                if (i > 0) {
                                    params.leftMargin = 22;
                                }
                                imageView.setLayoutParams(params);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("user",contactUser);
                                        ActivityUtil.gotoActivityWithBundle(EmotionStatusActivity.this, DetailedInformActivity.class,bundle);
                                    }
                                });
                                llPeople.addView(imageView);
                            }catch (Exception e){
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
     * Each status tap reapplies its panel and refetches users. The choice is only stored when next
     * runs.
     */
    public void onSingle(View v){
        rlcontent1.setVisibility(View.VISIBLE);
        rlcontent2.setVisibility(View.GONE);
        single = 1;
        getSameUsers();

    }

    public void wantToLove(View v){
        rlcontent1.setVisibility(View.VISIBLE);
        rlcontent2.setVisibility(View.GONE);
        single = 2;
        getSameUsers();

    }

    public void onLove(View v){
        rlcontent1.setVisibility(View.GONE);
        rlcontent2.setVisibility(View.VISIBLE);
        single = 0;
        getSameUsers();
    }

    /**
     * Rebuilds the query on the shared manager after clearing what earlier requests left. The
     * filters are empty strings or zeros, so single is the only value that changes between calls.
     */
    private void getSameUsers(){
        manager = HttpManager.getInstance();
        manager.clearParamMap();
        int timeStamp = (int) System.currentTimeMillis();
        manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        manager.addQueryParam("birthday", "");
        manager.addQueryParam("nowHome", "");
        manager.addQueryParam("familyHome", "");
        manager.addQueryParam("workYears", "");
        manager.addQueryParam("constellation", "");
        manager.addQueryParam("single", single);
        manager.addQueryParam("height", 0);
        manager.addQueryParam("weight",0);
        manager.addQueryParam("page",page);
        manager.addQueryParam("pageSize",pageSize);
        manager.addQueryParam("ts", timeStamp);
        // Signed like the request in onCreate: the three ints are summed first, then the fixed
        // string is appended.
        manager.addQueryParam("sign", MD5Util.MD5(page+ timeStamp +pageSize + "SIGN_SECRET_PLACEHOLDER"));
        manager.create().getSameImpressionUsers(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE && llPeople != null) {
                    // Old avatars are removed only on a success code. A failure or any other code
                    // leaves the previous avatars on screen.
                    llPeople.removeAllViews();
                    if (jsonArrayResult.getData().size() != 0) {
                        int size = jsonArrayResult.getData().size();
                        for (int i = 0; i < size; i++) {
                            try {
                                final ContactUser contactUser = (ContactUser) JsonUtil.parse(jsonArrayResult.getData().get(i).toString(), ContactUser.class);
                                CircleImageView imageView = new CircleImageView(EmotionStatusActivity.this);
                                imageView.setBorderColorResource(R.color.white);
                                imageView.setBorderWidth(4);
                                ImageUtil.loadCircleImage(EmotionStatusActivity.this,contactUser.getUserImg(),imageView);
                                // Each avatar is 150 by 150 pixels with weight 1, with a 22-pixel
                                // gap before every avatar except the first. For three users the
                                // left margins are 0, 22 and 22.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150, 1);
                                if (i > 0) {
                                    params.leftMargin = 22;
                                }
                                imageView.setLayoutParams(params);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        // The user goes into the bundle as a Serializable under
                                        // the key user.
                                        bundle.putSerializable("user",contactUser);
                                        ActivityUtil.gotoActivityWithBundle(EmotionStatusActivity.this, DetailedInformActivity.class,bundle);
                                    }
                                });
                                llPeople.addView(imageView);
                            }catch (Exception e){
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

    public void pre(View v){
        // Opens ConstellationActivity without saving the current choice.
        ActivityUtil.gotoActivityWithoutBundle(this, ConstellationActivity.class);
    }

    public void next(View v){
        // Saving here lets onCreate restore this choice on the next visit.
        SharedPreferencesManager.getInstance().putInt("impression_single", single);
        ActivityUtil.gotoActivityWithoutBundle(this, HeightAndWeightActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to ConstellationActivity and finishes this screen, and the current choice is
        // not saved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, ConstellationActivity.class);
            startActivity(intent);
            EmotionStatusActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Goes to HomeMainActivity at location view_impression and finishes this screen.
     */
    public void backImpression(View v){
        Intent intent = new Intent(EmotionStatusActivity.this, HomeMainActivity.class);
        intent.putExtra("location","view_impression");
        startActivity(intent);
        EmotionStatusActivity.this.finish();
    }


}
