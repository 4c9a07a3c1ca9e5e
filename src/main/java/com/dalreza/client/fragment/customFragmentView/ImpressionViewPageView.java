/*
 * Builds a home-page card from a server list of impressions and sends taps on it to other screens.
 * The constructor initialises preferences, then initView inflates the layout, sets the apply label
 * from the stored status, starts loadData and attaches the button listeners. loadData sends a
 * signed, paged query. Its callback parses each element into impressionList and binds indexes 0 to
 * 4 to the five slots through setImpData. A refresh event clears the list and reloads, while the
 * apply button opens the first unfinished step of the impression draft kept in shared preferences.
 */
package com.dalreza.client.fragment.customFragmentView;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.activity.HeightAndWeightActivity;
import com.dalreza.client.activity.ImpressionContentActivity;
import com.dalreza.client.activity.ImpressionCuriosityActivity;
import com.dalreza.client.activity.ImpressionHobbyActivity;
import com.dalreza.client.activity.ImpressionListActivity;
import com.dalreza.client.activity.ImpressionNameActivity;
import com.dalreza.client.activity.ImpressionOccupationActivity;
import com.dalreza.client.activity.ImpressionStoryActivity;
import com.dalreza.client.activity.ImpressionUploadImgActivity;
import com.dalreza.client.activity.ImpressionWorkActivity;
import com.dalreza.client.activity.NewCharacterActivity;
import com.dalreza.client.activity.NowFamilyActivity;
import com.dalreza.client.activity.SelectHomeActivity;
import com.dalreza.client.activity.TimeSelectActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.FragChangePersonMsgEvent;
import com.dalreza.client.eventbus.event.ImpressionApplyEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Impression;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.MaterialRippleLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Home-page card that shows up to five impressions from the server plus an apply button whose
 * label follows the stored impression status. It registers itself for events in the constructor,
 * so it receives the apply and refresh events while it is on a screen.
 */
public class ImpressionViewPageView extends LinearLayout {

    /**
     * Used for inflating, building intents, showing toasts and initialising preferences.
     */
    private Context mContext;
    private int page = 1;
    /**
     * Six items are requested but only indexes 0 to 4 have slots, so a sixth result is parsed into
     * impressionList and never shown.
     */
    private int pageSize = 6;//获取条数
    /**
     * Query value derived from the stored "sex": sex 1 gives 2, any other value gives 1.
     */
    private int gender = 1;

    /**
     * Copied from "impression_status" once in initView. A value of 0 or 2 lets the apply click
     * open the editing flow; any other value shows a toast.
     */
    private int status = 0;

    /**
     * Filled only by the success callback, which appends. Slot i shows element i, so the list has
     * to be emptied before a reload.
     */
    private List<Impression> impressionList;
    private MaterialRippleLayout mrlFirstImp,mrlSecondImp,mrlThirdImp,mrlFourImp,mrlFiveImp,mrlMoreImp,mrlApply;
    private ImageView ivFir,ivSec,ivThr,ivFou,ivFiv,ivApply;
    private TextView tvFirTitle,tvSecTitle,tvThrTitle,tvFouTitle,tvFivTitle,
            tvFirAge,tvSecAge,tvThrAge,tvFouAge,tvFivAge,tvMoreOther,tvApply;

    public ImpressionViewPageView(Context context) {
        super(context);
        this.mContext = context;
        EventBusHelper eventBusHelper = new EventBusHelper();
        eventBusHelper.registerWhileAttached(this);//订阅
        // Must come before initView, because initView and loadData both read through
        // SharedPreferencesManager.getInstance().
        SharedPreferencesManager.init(mContext);
        impressionList = new ArrayList<>();
        initView();
    }

    private void initView() {
        // With attachToRoot true the layout's children are added to this LinearLayout and the
        // returned view is this, so the lookups below search this view's own tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_impressionviewpage, this, true);
        mrlFirstImp = (MaterialRippleLayout)view.findViewById(R.id.mrl_first_impression);
        mrlSecondImp = (MaterialRippleLayout)view.findViewById(R.id.mrl_second_impression);
        mrlThirdImp = (MaterialRippleLayout)view.findViewById(R.id.mrl_third_impression);
        mrlFourImp = (MaterialRippleLayout)view.findViewById(R.id.mrl_four_impression);
        mrlFiveImp = (MaterialRippleLayout)view.findViewById(R.id.mrl_five_impression);
        mrlApply = (MaterialRippleLayout) view.findViewById(R.id.mrl_apply_impression);

        mrlMoreImp = (MaterialRippleLayout)view.findViewById(R.id.mrl_more_impression);
        ivFir = (ImageView)view.findViewById(R.id.iv_first_header);
        ivSec = (ImageView)view.findViewById(R.id.iv_second_header);
        ivThr =(ImageView)view.findViewById(R.id.iv_third_header);
        ivFou =(ImageView)view.findViewById(R.id.iv_four_header);
        ivFiv =(ImageView)view.findViewById(R.id.iv_five_header);
        tvFirTitle =(TextView)view.findViewById(R.id.tv_first_name);
        tvSecTitle =(TextView) view.findViewById(R.id.tv_second_name);
        tvThrTitle =(TextView)view.findViewById(R.id.tv_third_name);
        tvFouTitle =(TextView)view.findViewById(R.id.tv_four_name);
        tvFivTitle =(TextView)view.findViewById(R.id.tv_five_name);
        tvFirAge =(TextView) view.findViewById(R.id.tv_first_age);
        tvSecAge =(TextView)view.findViewById(R.id.tv_second_age);
        tvThrAge =(TextView)view.findViewById(R.id.tv_third_age);
        tvFouAge =(TextView) view.findViewById(R.id.tv_four_age);
        tvFivAge =(TextView)view.findViewById(R.id.tv_five_age);
        tvMoreOther =(TextView)view.findViewById(R.id.tv_more_other);

        tvApply = (TextView) view.findViewById(R.id.tv_apply);
        ivApply = (ImageView) view.findViewById(R.id.iv_apply);

        if(SharedPreferencesManager.getInstance().getInt("sex") == 1){
            gender = 2;
            tvMoreOther.setText("去看看其他妹子吧");
        }else{
            gender = 1;
            tvMoreOther.setText("去看看其他人吧");
        }

        // Status 0 and 2 show an apply label with its icon, and 1 shows an in-progress label with
        // the icon hidden. Any other value keeps the layout's own text and icon.
        status = SharedPreferencesManager.getInstance().getInt("impression_status");
        if(status == 0){
            tvApply.setText("立即申请");
            ivApply.setVisibility(VISIBLE);
        }else if(status == 1){
            tvApply.setText("申请中");
            ivApply.setVisibility(GONE);
        }else if(status == 2){
            tvApply.setText("我要申请");
            ivApply.setVisibility(VISIBLE);
        }

        // loadData only queues the request. The slots get their click listeners later from
        // setImpData, while pressEvent covers the apply and more buttons straight away.
        loadData();
        pressEvent();
    }

    /**
     * Switches the button to the same in-progress look that status 1 gives at start, without
     * re-reading preferences.
     */
    public void onEventMainThread(ImpressionApplyEvent event){ //印象申请
        tvApply.setText("申请中");
        ivApply.setVisibility(GONE);
    }

    /**
     * Clearing first matters because the callback appends: with 5 old items kept, 5 new ones would
     * land at indexes 5 to 9 and the slots would still show the old ones.
     */
    public void onEventMainThread(FragChangePersonMsgEvent event){ //刷新印象页面
        impressionList.clear();
        loadData();
    }

    private void pressEvent(){
        mrlApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the draft steps in a fixed order and opens the screen for the first empty
                // one. Height and weight count as unset at -1. The character, hobby and curiosity
                // steps count as done when either the answer string or the list is non-empty, and
                // the work step also needs its target empty to count as unset. Once everything is
                // filled, the image upload screen opens too, as both final branches do.
                if(status == 0 || status ==2){
                    //编辑印象
                    if(SharedPreferencesManager.getInstance().getString("impression_name").equals("")){
                        //姓名
                        ActivityUtil.gotoActivityWithoutBundle(mContext, ImpressionNameActivity.class);
                    }else if(SharedPreferencesManager.getInstance().getString("impression_birthday").equals("")){
                        //出生日期
                        ActivityUtil.gotoActivityWithoutBundle(mContext, TimeSelectActivity.class);
                    }else if(SharedPreferencesManager.getInstance().getString("impression_nowhome").equals("")){
                        //居住地址
                        ActivityUtil.gotoActivityWithoutBundle(mContext, NowFamilyActivity.class);
                    }else if(SharedPreferencesManager.getInstance().getString("impression_occupation").equals("")){
                        //职业
                        ActivityUtil.gotoActivityWithoutBundle(mContext, ImpressionOccupationActivity.class);
                    }else if(SharedPreferencesManager.getInstance().getString("impression_familyhome").equals("")){
                        //老家地址
                        ActivityUtil.gotoActivityWithoutBundle(mContext, SelectHomeActivity.class);
                    }else if(SharedPreferencesManager.getInstance().getInt("impression_height") == -1 ||
                            SharedPreferencesManager.getInstance().getInt("impression_weight") == -1){
                        //身高体重
                        ActivityUtil.gotoActivityWithoutBundle(mContext, HeightAndWeightActivity.class);
                    }else if(SharedPreferencesManager.getInstance().getString("new_character_answer").equals("") &&
                             SharedPreferencesManager.getInstance().getListString("new_character_list").size() == 0){
                        //性格
                        ActivityUtil.gotoActivityWithoutBundle(mContext, NewCharacterActivity.class);
                    }else if(SharedPreferencesManager.getInstance().getString("new_hobby_answer").equals("") &&
                             SharedPreferencesManager.getInstance().getListString("new_hobby_list").size() == 0){
                        //兴趣爱好
                        ActivityUtil.gotoActivityWithoutBundle(mContext, ImpressionHobbyActivity.class);
                    }else if(SharedPreferencesManager.getInstance().getString("new_curiosity_answer").equals("") &&
                             SharedPreferencesManager.getInstance().getListString("new_curiosity_list").size() == 0){
                        //好奇心
                        ActivityUtil.gotoActivityWithoutBundle(mContext, ImpressionCuriosityActivity.class);
                    }else if(SharedPreferencesManager.getInstance().getString("new_work_answer").equals("") &&
                             SharedPreferencesManager.getInstance().getListString("new_work_list").size() == 0 &&
                             SharedPreferencesManager.getInstance().getString("new_work_target").equals("")){
                        //工作创造
                        ActivityUtil.gotoActivityWithoutBundle(mContext, ImpressionWorkActivity.class);
                    }else if(SharedPreferencesManager.getInstance().getString("new_story_answer").equals("")){
                        //故事
                        ActivityUtil.gotoActivityWithoutBundle(mContext, ImpressionStoryActivity.class);
                    }else if(SharedPreferencesManager.getInstance().getString("impression_imgs").equals("")){
                        //印象照片
                        ActivityUtil.gotoActivityWithoutBundle(mContext, ImpressionUploadImgActivity.class);
                    }else if(!SharedPreferencesManager.getInstance().getString("impression_imgs").equals("")){
                        ActivityUtil.gotoActivityWithoutBundle(mContext, ImpressionUploadImgActivity.class);
                    }

                }else{
                    // Reached for status 1 and for any value other than 0 or 2.
                    Toast.makeText(mContext, "达人印象正在编辑中哦！敬请期待！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the full impression list whether or not any data has loaded.
        mrlMoreImp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(mContext, ImpressionListActivity.class); //更多印象
            }
        });
    }

    private void loadData(){
        // Recomputed on every load, so a refresh after the stored sex changes queries the other
        // gender and updates the label.
        if(SharedPreferencesManager.getInstance().getInt("sex") == 1){
            gender = 2;
            tvMoreOther.setText("去看看其他妹子吧");
        }else{
            gender = 1;
            tvMoreOther.setText("去看看其他人吧");
        }
        // Seconds since the epoch, cast to int. It is sent as a parameter and also feeds the sign.
        int ts = (int) (System.currentTimeMillis() / 1000);
        // HttpManager.getInstance() gives a new manager with an empty map on every call, so the
        // params are added to the one manager whose map is sent.
        HttpManager manager = HttpManager.getInstance();
        manager.clearParamMap();
        manager.addQueryParam("gender", gender);
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", ts);
        // The expression is evaluated left to right, so page + pageSize + ts is int addition
        // before the string is joined. With page 1, pageSize 6 and ts 100 the MD5 input is "107"
        // followed by the suffix. The query must carry the same three values.
        String sign = MD5Util.MD5(page + pageSize + ts + "SIGN_SALT_PLACEHOLDER");
        manager.addQueryParam("sign", sign);
        // Retrofit 1 runs callbacks on the Android main thread, so the views can be set inside
        // them directly.
        manager.create().getIndexList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>(){
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                // Only the success code binds data. Any other code leaves the slots as they were.
                if(jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE){
                    JsonArray jsonArray = jsonArrayResult.getData();
                    int count = jsonArray.size();
                    for(int i=0; i<count; i++){
                        try {
                            // An element that fails to parse is logged and skipped, so later items
                            // move up a slot. If element 1 fails, element 2 shows in the second
                            // slot.
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            Impression impression = (Impression) JsonUtil.parse(jsonObject.toString(), Impression.class);
                            impressionList.add(impression);
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                    // setImpData returns early for missing indexes. With only 3 results, slots
                    // four and five keep whatever they showed before.
                    setImpData(impressionList, 0, ivFir, tvFirTitle, tvFirAge, mrlFirstImp);
                    setImpData(impressionList, 1, ivSec, tvSecTitle, tvSecAge, mrlSecondImp);
                    setImpData(impressionList, 2, ivThr, tvThrTitle, tvThrAge, mrlThirdImp);
                    setImpData(impressionList, 3, ivFou, tvFouTitle, tvFouAge, mrlFourImp);
                    setImpData(impressionList, 4, ivFiv, tvFivTitle, tvFivAge, mrlFiveImp);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // Failure only logs, and the slots and impressionList stay unchanged.
                Logger.e(error.toString());
            }
        });
    }

    /**
     * Binds one impression to one slot. The click listener opens the entry bound here, so it
     * matches what the slot shows until the next bind.
     */
    private void setImpData(final List<Impression> impData, final int position, ImageView ivImg, TextView tvName, TextView tvAge, MaterialRippleLayout mrlContent){
        // the server may return fewer impressions than there are slots
        if(position >= impData.size()){
            return;
        }
        // The image URL, name and age come from the same list element as the captured impression
        // below.
        ImageUtil.loadAnimationImage(getContext(), impData.get(position).getImg(), ivImg);
        tvName.setText(impData.get(position).getUserName());
        tvAge.setText(impData.get(position).getUserAge() + "岁");
        // Captured as final so the listener opens this exact entry. The cast to Serializable
        // throws ClassCastException at runtime if Impression does not implement it.
        final Impression impression = impData.get(position);
        mrlContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImpressionContentActivity.class);
                intent.putExtra("impression", (Serializable)impression);
                mContext.startActivity(intent);
            }
        });
    }
}
