/*
 * Collects a user's height and weight on one step of a flow, prefilled from shared preferences,
 * and shows avatars of users the server returns for those values. Both text watchers parse input
 * into the height and weight fields and, once the text reaches three characters, call
 * getSameUsers, whose callback rebuilds the avatar row in llPeople. The pre, back-key and
 * backImpression exits save both values unchecked and leave for another screen, while next saves
 * them only after checking neither is 0 or -1. SharedPreferencesManager.init runs before every
 * getInstance use, so it comes first in onCreate.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class HeightAndWeightActivity extends AppCompatActivity {

    @InjectView(R.id.et_height)
    protected EditText etHeight;
    @InjectView(R.id.et_weight)
    protected EditText etWeight;
    @InjectView(R.id.ll_people)
    protected LinearLayout llPeople;
    private HttpManager manager;
    /**
     * Fixed paging values sent with every search and folded into its sign.
     */
    private int page=1;
    private int pageSize=10;
    /**
     * Both 0 and -1 count as unset when next checks them.
     */
    private int height=0;//身高
    private int weight=0;//体重

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height_and_weight);
        ButterKnife.inject(this);

        SharedPreferencesManager.init(this);
        height=SharedPreferencesManager.getInstance().getInt("impression_height");
        weight=SharedPreferencesManager.getInstance().getInt("impression_weight");

        // A stored -1 leaves the box empty instead of showing "-1"; any other value, 0 included,
        // is shown as digits.
        if(height==-1){
            etHeight.setText("");
        }else {
            etHeight.setText(""+height);
        }

        if(weight==-1){
            etWeight.setText("");
        }else {
            etWeight.setText(""+weight);
        }
        // The watchers are attached after the prefill, so filling the boxes from preferences does
        // not start a search.
        etHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.equals("")) {
                    height = SharedPreferencesManager.getInstance().getInt("impression_height");
                }else{
                    try {
                        // Input that cannot be parsed as an int sets height to 0, which next
                        // rejects.
                        height = Integer.parseInt(s.toString());
                    }catch (Exception e){
                        height=0;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only a length of exactly three starts a search: typing "170" searches on the
                // third digit, while "17" or "1700" do not.
                if(etHeight.getText().length()==3){
                    getSameUsers();
                }

            }
        });
        etWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As with height, an unparsable weight is logged and sets weight to 0, which
                // next() rejects as empty.
                if (s.equals("")){
                    weight = SharedPreferencesManager.getInstance().getInt("impression_weight");
                }else {
                    try {
                        weight = Integer.parseInt(s.toString());
                    } catch (Exception e) {
                       Logger.e(e,toString());
                       weight=0;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike height, any length over two searches, so "65" does not but "120" and
                // "1200" both do.
                if(etWeight.getText().length()>2){
                    getSameUsers();
                }
            }
        });
    }

    /**
     * Saves both values so the screen can be refilled later, then returns to SelectHomeActivity
     * with the backward slide.
     */
    public void pre(View view){
        SharedPreferencesManager.getInstance().putInt("impression_height",height);
        SharedPreferencesManager.getInstance().putInt("impression_weight",weight);
        ActivityUtil.gotoActivityWithoutBundle(this,SelectHomeActivity.class);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    /**
     * The checks run in order, so with both values unset only the height toast is shown.
     */
    public void next(View view){
        if(height==-1||height==0){
            Toast.makeText(this,"身高不能为空哦！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(weight==-1||weight==0){
            Toast.makeText(this,"体重不能为空哦！",Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferencesManager.getInstance().putInt("impression_height",height);
        SharedPreferencesManager.getInstance().putInt("impression_weight",weight);
        ActivityUtil.gotoActivityWithoutBundle(this,NewCharacterActivity.class);
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        finish();
    }

    /**查询身高体重相同的用户*/
    private void getSameUsers(){
        // The shared HttpManager singleton keeps earlier params, so the map is cleared first; the
        // other profile filters are sent blank and only height and weight narrow the search.
        manager =HttpManager.getInstance();
        manager.clearParamMap();
        // currentTimeMillis is narrowed to int, keeping its low 32 bits; the same value goes into
        // both ts and sign.
        int timeStamp=(int)System.currentTimeMillis();
        manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        manager.addQueryParam("birthday","");
        manager.addQueryParam("nowHome","");
        manager.addQueryParam("familyHome","");
        manager.addQueryParam("workYears","");
        manager.addQueryParam("constellation","");
        manager.addQueryParam("single","");
        manager.addQueryParam("height",height);
        manager.addQueryParam("weight",weight);
        manager.addQueryParam("page",page);
        manager.addQueryParam("pageSize",pageSize);
        manager.addQueryParam("ts",timeStamp);
        // The three ints are added numerically before the salt is appended: page 1, pageSize 10
        // and ts 5000 give "5011" followed by the salt.
        manager.addQueryParam("sign", MD5Util.MD5(page+timeStamp+pageSize+ "YOUR_SIGN_SALT"));
        manager.create().getSameImpressionUsers(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                final int code=data.getCode();
                try{
                if(code==ErrorCode.SUCCESS_CODE){
                    // The row is emptied before the size check, so a reply with no users clears
                    // avatars from the previous search.
                    llPeople.removeAllViews();
                    if(data.getData().size()==0){
                        return;
                    }
                    int size=data.getData().size();
                    for(int i=0;i<size;i++){
                        // Each entry has its own try, so one that fails to parse or load is logged
                        // and skipped while the rest are still added.
                        try{
                            final ContactUser contactUser=(ContactUser) JsonUtil.parse(data.getData().get(i).toString(),ContactUser.class);
                            final CircleImageView circleImageView=new CircleImageView(HeightAndWeightActivity.this);
                            circleImageView.setBorderColorResource(R.color.white);
                            circleImageView.setBorderWidth(4);
                            ImageUtil.loadCircleImage(HeightAndWeightActivity.this,contactUser.getUserImg(),circleImageView);
                            // Every avatar is 150 by 150 pixels with layout weight 1, and each one
                            // after the first is spaced 22 pixels from its neighbour.
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(150,150,1);
                            if(i>0){
                                params.leftMargin=22;
                            }
                            circleImageView.setLayoutParams(params);
                            circleImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle=new Bundle();
                                    // The clicked ContactUser goes to DetailedInformActivity as
                                    // the serializable "user" extra; this activity is not
                                    // finished.
                                    bundle.putSerializable("user",contactUser);
                                    ActivityUtil.gotoActivityWithBundle(HeightAndWeightActivity.this, DetailedInformActivity.class,bundle);
                                }
                            });
                            llPeople.addView(circleImageView);
                        }catch (Exception e){
                            Logger.e(e.toString());
                        }
                    }
                }
                }catch (Exception e){
                    Logger.e(e.toString());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request is only logged, so the avatar row keeps whatever the last
                // successful search showed.
                super.failure(error);
                Logger.e(error.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and nulls the three injected view fields through the
        // injector's reset.
        ButterKnife.reset(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like pre; returning true consumes the key so the default back handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferencesManager.getInstance().putInt("impression_height",height);
            SharedPreferencesManager.getInstance().putInt("impression_weight",weight);
            ActivityUtil.gotoActivityWithoutBundle(this, SelectHomeActivity.class);
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Same save as pre, but leaves for HomeMainActivity instead of SelectHomeActivity.
     */
    public void backImpression(View view){
        SharedPreferencesManager.getInstance().putInt("impression_height",height);
        SharedPreferencesManager.getInstance().putInt("impression_weight",weight);
        ActivityUtil.gotoActivityWithoutBundle(this,HomeMainActivity.class);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

}
