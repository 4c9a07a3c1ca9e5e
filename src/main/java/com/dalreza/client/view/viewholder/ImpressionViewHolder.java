/*
 * Builds the panel that lists profile entries for one gender and shows the current user's
 * application state, then keeps that panel up to date through pull gestures. bindInnerViews looks
 * up the widgets, derives the gender to request from the stored sex, and wires the pull-to-refresh
 * list. It then starts three independent network calls: a page of entries, one news item for the
 * title area, and the user's status, which chooses how the apply button looks and where it leads.
 * The first three entries of page one fill fixed header slots, and the rest go into IndexList,
 * which the adapter shows. Each pull gesture runs GetDataTask, which waits briefly and then either
 * reloads page one and the title or appends the next page.
 */
package com.dalreza.client.view.viewholder;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.umeng.analytics.MobclickAgent;
import com.dalreza.client.R;
import com.dalreza.client.activity.HeightAndWeightActivity;
import com.dalreza.client.activity.ImpressionContentActivity;
import com.dalreza.client.activity.ImpressionCuriosityActivity;
import com.dalreza.client.activity.ImpressionHobbyActivity;
import com.dalreza.client.activity.ImpressionNameActivity;
import com.dalreza.client.activity.ImpressionOccupationActivity;
import com.dalreza.client.activity.ImpressionStoryActivity;
import com.dalreza.client.activity.ImpressionUploadImgActivity;
import com.dalreza.client.activity.ImpressionWorkActivity;
import com.dalreza.client.activity.NewCharacterActivity;
import com.dalreza.client.activity.NewsShowSecondActivity;
import com.dalreza.client.activity.NowFamilyActivity;
import com.dalreza.client.activity.SelectHomeActivity;
import com.dalreza.client.activity.TimeSelectActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Impression;
import com.dalreza.client.model.News;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.ImpressionAdapter;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshBase;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The class is its own refresh listener, so pull gestures on mPullListView reach
 * onPullDownToRefresh and onPullUpToRefresh. All paging state and widget references live in
 * fields, because the network callbacks and GetDataTask run later and reach them through the
 * enclosing instance.
 */
public class ImpressionViewHolder extends PartInnerViewHolder implements PullToRefreshBase.OnRefreshListener<ListView> {

    private View headerView;
    private View footerView;
    private TextView tvHint;
    private ImpressionAdapter adapter;
    private ListView rlvList;
    private LinearLayout llFirst,llSecond,llThree,llApply,llFirstOccur,llSecondOccur,llThreeOccur;
    private TextView tvTitle,tvApply,tvFirstName,tvSecondName,tvThirdName,tvFirstType,tvSecondType,tvThreeType,tvFirstState,tvSecondState,tvThirdState;
    private TextView tvFirstAge, tvSecondAge, tvThirdAge, tvFirstStar, tvSecondStar, tvThirdStar, tvFirstOccur, tvSecondOccur, tvThirdOccur, tvFirstContent, tvSecondContent, tvThirdContent;
    private ImageView ivFirst,ivSecond,ivTitle,ivApply,ivThird;
    private RelativeLayout rlTitle;
    /**
     * Last page requested. It is set to 1 by the first load and by every pull-down, and it is
     * incremented before each load-more request, so it already holds the new page number while
     * that request is in flight.
     */
    private int page = 1;
    /**
     * Sent with every list request and added into the sign sum, so changing it changes both the
     * page length and the signed text.
     */
    private int pageSize = 10;
    /**
     * Backing list the adapter was built on. It holds entries from index 3 onward of page one plus
     * every entry of later pages, because entries 0 to 2 go into the header slots. Changes become
     * visible only after adapter.notifyDataSetChanged.
     */
    private List<Impression> IndexList;
    /**
     * Latest status from the status request. Values 0 to 3 each have a branch, and any other value
     * leaves the apply area as inflated.
     */
    private int status = 0;
    private PullToRefreshListView mPullListView;
    private static final int mLoadDataCount = 100;
    private boolean hasMoreData = true;
    /**
     * Chooses the branch in GetDataTask.onPostExecute: true reloads from page one, false appends
     * the next page. The branch reads the value when onPostExecute runs, not when the task was
     * started.
     */
    private boolean mIsStart = false;
    private int mCurIndex = 0;
    /**
     * Gender sent to the list endpoint: 2 when the stored sex is 1, 1 when it is 2. Any other
     * stored sex leaves the field's default of 0.
     */
    private int gender;
    /**
     * Spinner in the list footer. It is shown while more pages may follow and hidden once an empty
     * page arrives.
     */
    private ProgressBar progress;

    /**
     * Inflates the inner, header and footer layouts once, with no parent. The header and footer
     * are attached to the list in bindInnerViews, not here, so these views exist before any widget
     * lookup runs.
     */
    public ImpressionViewHolder(LayoutInflater inflater, View view) {
        super(inflater, view);
        innerRootView = inflater.inflate(R.layout.view_new_impression_index, null);
        headerView = inflater.inflate(R.layout.header_new_impression_index_view, null);
        footerView = inflater.inflate(R.layout.pull_to_load_footer, null);
        innerRootView.setTag(false);
    }

    @Override
    protected View getInnerRootView() {
        return innerRootView;
    }

    @Override
    protected void bindInnerViews() {
        // A new list on each bind. The adapter created below wraps this new object, so any list
        // held by an earlier adapter no longer receives updates.
        IndexList = new ArrayList<>();
        // Only the pull-to-refresh list sits in innerRootView. Every other widget is looked up in
        // headerView or footerView, because those layouts were inflated separately.
        mPullListView = (PullToRefreshListView)innerRootView.findViewById(R.id.rlv_index);
        rlTitle = (RelativeLayout) headerView.findViewById(R.id.rl_title);
        llFirst = (LinearLayout) headerView.findViewById(R.id.llfirst);
        llSecond = (LinearLayout) headerView.findViewById(R.id.llsecond);
        llThree = (LinearLayout) headerView.findViewById(R.id.llthree);
        llApply = (LinearLayout) headerView.findViewById(R.id.ll_apply);
        tvApply = (TextView) headerView.findViewById(R.id.tv_apply_content);
        ivApply = (ImageView) headerView.findViewById(R.id.iv_apply);
        ivTitle = (ImageView) headerView.findViewById(R.id.iv_title);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        ivFirst = (ImageView) headerView.findViewById(R.id.iv_first);
        ivSecond = (ImageView) headerView.findViewById(R.id.iv_second);
        ivThird = (ImageView) headerView.findViewById(R.id.iv_three);

        tvFirstName = (TextView) headerView.findViewById(R.id.tv_first_name);
        tvSecondName = (TextView) headerView.findViewById(R.id.tv_second_name);
        tvThirdName = (TextView) headerView.findViewById(R.id.tv_three_name);

        tvFirstType = (TextView) headerView.findViewById(R.id.tv_first_type);
        tvSecondType = (TextView) headerView.findViewById(R.id.tv_second_type);
        tvThreeType = (TextView) headerView.findViewById(R.id.tv_three_type);

        tvFirstState = (TextView) headerView.findViewById(R.id.tv_first_state);
        tvSecondState = (TextView) headerView.findViewById(R.id.tv_second_state);
        tvThirdState = (TextView) headerView.findViewById(R.id.tv_three_state);

        tvFirstAge = (TextView) headerView.findViewById(R.id.tv_first_age);
        tvSecondAge = (TextView) headerView.findViewById(R.id.tv_second_age);
        tvThirdAge = (TextView) headerView.findViewById(R.id.tv_three_age);

        tvFirstStar = (TextView) headerView.findViewById(R.id.tv_first_constellation);
        tvSecondStar = (TextView) headerView.findViewById(R.id.tv_second_constellation);
        tvThirdStar = (TextView) headerView.findViewById(R.id.tv_three_constellation);

        llFirstOccur = (LinearLayout) headerView.findViewById(R.id.ll_first_occur);
        llSecondOccur = (LinearLayout) headerView.findViewById(R.id.ll_second_occur);
        llThreeOccur = (LinearLayout) headerView.findViewById(R.id.ll_three_occur);

        tvFirstOccur = (TextView) headerView.findViewById(R.id.tv_first_occupation);
        tvSecondOccur = (TextView) headerView.findViewById(R.id.tv_second_occupation);
        tvThirdOccur = (TextView) headerView.findViewById(R.id.tv_three_occupation);

        tvFirstContent = (TextView) headerView.findViewById(R.id.tv_first_content);
        tvSecondContent = (TextView) headerView.findViewById(R.id.tv_second_content);
        tvThirdContent = (TextView) headerView.findViewById(R.id.tv_three_content);
        // Footer widgets are reused as the load-more indicator. The callbacks switch progress and
        // tvHint between the loading state and the no-more-data state.
        progress = (ProgressBar)footerView.findViewById(R.id.pull_to_load_footer_progressbar);
        tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);

        // Runs before the first getInstance call below, which reads the stored sex. The callbacks
        // later read the token and the draft keys through the same manager.
        SharedPreferencesManager.init(innerRootView.getContext());

        // list shows the opposite gender of the current user
        int sex = SharedPreferencesManager.getInstance().getInt("sex");
        // Worked case: a stored sex of 1 gives gender 2, and a stored sex of 2 gives gender 1. Any
        // other stored value is left unmatched.
        if (sex == 1){
            gender = 2;
        }else if (sex == 2){
            gender = 1;
        }

        // All list setup is skipped when the layout has no rlv_index view. The callbacks check
        // mPullListView for null again for the same reason.
        if (mPullListView != null) {
            // Pull-up loading is off and scroll loading is on, so the next page is requested when
            // the list is scrolled to its end rather than by a drag.
            final boolean pullLoadEnabled = false;
            final boolean scrollLoadEnabled = true;
            mPullListView.setPullLoadEnabled(pullLoadEnabled);
            mPullListView.setScrollLoadEnabled(scrollLoadEnabled);
            mPullListView.setOnRefreshListener(this);
            rlvList = mPullListView.getRefreshableView();
            // Header and footer are added only when the list has no header yet, so binding again
            // on the same list does not stack duplicate headers and footers.
            if (rlvList.getHeaderViewsCount() == 0){
                rlvList.addHeaderView(headerView);
                rlvList.addFooterView(footerView);
            }
            rlvList.setVerticalScrollBarEnabled(false);
            // The divider is drawn with the transparent colour resource, so rows appear without
            // visible separators while the list keeps its divider setting.
            rlvList.setDivider(innerRootView.getContext().getResources().getDrawable(R.color.trans));
            // The adapter shares IndexList by reference, so the callbacks change the list in place
            // and then call notifyDataSetChanged.
            adapter = new ImpressionAdapter(innerRootView.getContext(), IndexList);
            rlvList.setAdapter(adapter);
        }

        HttpManager manager = HttpManager.getInstance();
        // The cast keeps only the low 32 bits of the millisecond clock, so ts can wrap and be
        // negative. The same truncated value is used for the ts parameter and for the sign.
        int timeStamp = (int) System.currentTimeMillis();
        page = 1;
        manager.clearParamMap();
        manager.addQueryParam("gender", gender);
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", timeStamp);
        // Java adds the three ints before it meets the string, so the hashed text is their sum
        // followed by the key. With page 1, pageSize 10 and ts 5000, the text is "5011" plus the
        // key. Gender is sent as a parameter but is not part of this sum.
        String signStr = MD5Util.MD5(page + pageSize + timeStamp + "SIGN_KEY_PLACEHOLDER");
        manager.addQueryParam("sign", signStr);
        // This callback and the two requests below run independently. The header slots, the title
        // and the apply area may each be filled in any order as responses arrive.
        manager.create().getIndexList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                int code = jsonArrayResult.getCode();
                if (code == ErrorCode.SUCCESS_CODE) {
                    JsonArray jsonArray = jsonArrayResult.getData();
                    // An empty first page ends the loading state and shows the no-more-data hint.
                    // IndexList is not cleared here, so anything already in it stays on screen.
                    if (jsonArray.size() == 0) {
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            progress.setVisibility(View.GONE);
                            tvHint.setVisibility(View.VISIBLE);
                            tvHint.setText(R.string.pull_to_refresh_no_more_data);
                        }
                    } else {
                        // The list is cleared only when the page has entries, just before they are
                        // added, so a failed or empty response never blanks the list.
                        IndexList.clear();
                        for (int i = 0; i < jsonArray.size(); i++){
                            try {
                                // Each array element is turned back into text and parsed into an
                                // Impression. A malformed element throws, and the catch below
                                // skips it.
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                final Impression impression = (Impression) JsonUtil.parse(jsonObject.toString(), Impression.class);
                                if (i == 0){
                                    ImageUtil.loadFullImage(innerRootView.getContext(), impression.getImg(), ivFirst);
                                    tvFirstName.setText(impression.getUserName());
                                    // A type of 0 selects the first label, and any other value
                                    // selects the second.
                                    if (impression.getImpressType() == 0){
                                        tvFirstType.setText("来自线上采访");
                                    }else {
                                        tvFirstType.setText("来自线下采访");
                                    }
                                    // Age is shown as the number followed by a fixed suffix.
                                    tvFirstAge.setText(impression.getUserAge() + "岁");
                                    // An empty occupation hides the whole occupation row. A null
                                    // occupation throws here, so that entry's remaining fields and
                                    // its click listener are skipped, and the catch below logs it.
                                    if (impression.getOccupation().equals("")){
                                        llFirstOccur.setVisibility(View.GONE);
                                    }else {
                                        tvFirstOccur.setText(impression.getOccupation());
                                    }
                                    tvFirstContent.setText(impression.getIntroduction());
                                    // The impression is final and declared inside the loop, so
                                    // each slot's listener captures its own entry and opens the
                                    // detail screen with that entry as the "impression" extra.
                                    llFirst.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(innerRootView.getContext(), ImpressionContentActivity.class);
                                            intent.putExtra("impression", impression);
                                            innerRootView.getContext().startActivity(intent);
                                        }
                                    });
                                }

                                if (i == 1){
                                    ImageUtil.loadFullImage(innerRootView.getContext(), impression.getImg(), ivSecond);
                                    tvSecondName.setText(impression.getUserName());
                                    if (impression.getImpressType() == 0){
                                        tvSecondType.setText("来自线上采访");
                                    }else {
                                        tvSecondType.setText("来自线下采访");
                                    }
                                    tvSecondAge.setText(impression.getUserAge() + "岁");
                                    if (impression.getOccupation().equals("")){
                                        llSecondOccur.setVisibility(View.GONE);
                                    }else {
                                        tvSecondOccur.setText(impression.getOccupation());
                                    }
                                    tvSecondContent.setText(impression.getIntroduction());
                                    llSecond.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(innerRootView.getContext(), ImpressionContentActivity.class);
                                            intent.putExtra("impression", impression);
                                            innerRootView.getContext().startActivity(intent);
                                        }
                                    });
                                }

                                if (i == 2){
                                    ImageUtil.loadFullImage(innerRootView.getContext(), impression.getImg(), ivThird);
                                    tvThirdName.setText(impression.getUserName());
                                    if (impression.getImpressType() == 0){
                                        tvThreeType.setText("来自线上采访");
                                    }else {
                                        tvThreeType.setText("来自线下采访");
                                    }
                                    tvThirdAge.setText(impression.getUserAge() + "岁");
                                    if (impression.getOccupation().equals("")){
                                        llThreeOccur.setVisibility(View.GONE);
                                    }else {
                                        tvThirdOccur.setText(impression.getOccupation());
                                    }
                                    tvThirdContent.setText(impression.getIntroduction());
                                    llThree.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(innerRootView.getContext(), ImpressionContentActivity.class);
                                            intent.putExtra("impression", impression);
                                            innerRootView.getContext().startActivity(intent);
                                        }
                                    });
                                }
                                // Entries after the first three go to the adapter list. For a
                                // 10-entry page, indices 0 to 2 fill the header slots and 7
                                // entries land in IndexList.
                                if (i >= 3){
                                    IndexList.add(impression);
                                }
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }
                        // Refreshes the list only after the whole page is processed, so the
                        // adapter redraws once per page rather than once per entry.
                        adapter.notifyDataSetChanged();
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                        }
                        // After a non-empty page the footer shows the loading state, ready for the
                        // scroll-triggered load of page 2.
                        progress.setVisibility(View.VISIBLE);
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText(R.string.pull_to_refresh_header_hint_loading);
                        // Updates the refresh header's label to now, so it reflects this response
                        // rather than only the bind time.
                        setLastUpdateTime();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // A failed first load is only logged. The header slots and the list keep whatever
                // they showed before.
                Logger.e(error.toString());
            }
        });
        // first news item shown as the header title
        HttpManager manager1;
        int t;
        manager1 = HttpManager.getInstance();
        manager1.clearParamMap();
        t = (int) System.currentTimeMillis();
        manager1.addQueryParam("ts", t);
        manager1.addQueryParam("page", 1);
        manager1.addQueryParam("pageSize", 1);
        // As above, Java adds t + 1 + 1 first, so the hashed text is t + 2 followed by the key.
        // For t = 5000 that is "5002" plus the key. The two 1s match the page and pageSize
        // parameters.
        String signStr1 = MD5Util.MD5(t + 1 + 1 + "SIGN_KEY_PLACEHOLDER");
        manager1.addQueryParam("sign", signStr1);
        manager1.create().getSdList(manager1.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                int code = jsonArrayResult.getCode();
                if (code == ErrorCode.SUCCESS_CODE) {
                    JsonArray jsonArray = jsonArrayResult.getData();
                    // Only the element at index 0 is used to fill the title image and text. A
                    // pageSize of 1 asks for just that one entry.
                    if (jsonArray.size() != 0){
                        for (int i = 0, count = jsonArray.size(); i < count; i++){
                            try {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                News news = (News) JsonUtil.parse(jsonObject.toString(), News.class);
                                if (i == 0){
                                    ImageUtil.loadImage(innerRootView.getContext(), news.getIndexImg(), ivTitle);
                                    tvTitle.setText(news.getTitle());
                                }
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            } catch (NoSuchTableException e) {
                                Logger.e(e.toString());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed title request is not logged, and the title area keeps its layout
                // defaults.
                super.failure(error);
            }
        });

        HttpManager manager2 = HttpManager.getInstance();
        int t1 = (int) System.currentTimeMillis();
        manager2.clearParamMap();
        // The token is set as a header only on this request, because the status belongs to the
        // signed-in user. The list and news requests above send no token header.
        manager2.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        manager2.addQueryParam("ts", t1);
        // The sign here covers only ts followed by the key.
        String signStr2 = MD5Util.MD5(t1 + "SIGN_KEY_PLACEHOLDER");
        manager2.addQueryParam("sign", signStr2);
        manager2.create().getImpressionStatus(manager2.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                int code = jsonResult.getCode();
                try {
                    if (code == ErrorCode.SUCCESS_CODE) {
                        // The data is turned back into text and read as a JSON object. A missing
                        // or non-integer status throws a JSONException, which the catch below
                        // prints, leaving the apply area unchanged.
                        JSONObject result = new JSONObject(jsonResult.getData().toString());
                        status = result.getInt("status");
                        // Status 1 shows a fixed toast on tap and opens no screen.
                        if (status == 1){
                            tvApply.setText(R.string.impression_apply);
                            ivApply.setBackgroundResource(R.mipmap.apply_center);
                            ivApply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(innerRootView.getContext(), "正在审核中，请耐心等待哦!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else if (status == 2){
                            // Status 2 changes the text and icon, and a tap always starts again at
                            // the first step, ImpressionNameActivity, whatever drafts are saved.
                            tvApply.setText(R.string.apply_fail);
                            ivApply.setBackgroundResource(R.mipmap.again_apply);
                            ivApply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(innerRootView.getContext(), ImpressionNameActivity.class);
                                    innerRootView.getContext().startActivity(intent);
                                }
                            });
                        }else if (status == 3) {
                            // Status 3 hides the whole apply block, so ivApply gets no click
                            // listener.
                            llApply.setVisibility(View.GONE);
                        }else if(status == 0){
                            // Status 0 chooses between the continue icon and the new icon. Any
                            // single saved draft value is enough for the continue icon. The work,
                            // character, hobby and curiosity answers count only while their saved
                            // lists are empty, and the work answer also needs an empty work
                            // target.
                            tvApply.setText(R.string.new_impression_apply);
                            if (!SharedPreferencesManager.getInstance().getString("impression_name").equals("")){
                                ivApply.setBackgroundResource(R.mipmap.continue_apply);
                            }else if (!SharedPreferencesManager.getInstance().getString("impression_birthday").equals("")){
                                ivApply.setBackgroundResource(R.mipmap.continue_apply);
                            }else if (!SharedPreferencesManager.getInstance().getString("impression_familyhome").equals("")){
                                ivApply.setBackgroundResource(R.mipmap.continue_apply);
                            }else if (!SharedPreferencesManager.getInstance().getString("impression_occupation").equals("")){
                                ivApply.setBackgroundResource(R.mipmap.continue_apply);
                            }else if (!SharedPreferencesManager.getInstance().getString("new_story").equals("")){
                                ivApply.setBackgroundResource(R.mipmap.continue_apply);
                            }else if (!SharedPreferencesManager.getInstance().getString("new_work_answer").equals("") && SharedPreferencesManager.getInstance().getListString("new_work_list").size() == 0 && SharedPreferencesManager.getInstance().getString("new_work_target").equals("")){
                                ivApply.setBackgroundResource(R.mipmap.continue_apply);
                            }else if (!SharedPreferencesManager.getInstance().getString("new_character_answer").equals("") && SharedPreferencesManager.getInstance().getListString("new_character_list").size() == 0){
                                ivApply.setBackgroundResource(R.mipmap.continue_apply);
                            }else if (!SharedPreferencesManager.getInstance().getString("impression_imgs").equals("")){
                                ivApply.setBackgroundResource(R.mipmap.continue_apply);
                            }else if (!SharedPreferencesManager.getInstance().getString("impression_nowhome").equals("")){
                                ivApply.setBackgroundResource(R.mipmap.continue_apply);
                            }else if (!SharedPreferencesManager.getInstance().getString("new_hobby_answer").equals("") && SharedPreferencesManager.getInstance().getListString("new_hobby_list").size() == 0){
                                ivApply.setBackgroundResource(R.mipmap.continue_apply);
                            }else if (!SharedPreferencesManager.getInstance().getString("new_curiosity_answer").equals("") && SharedPreferencesManager.getInstance().getListString("new_curiosity_list").size() == 0){
                                ivApply.setBackgroundResource(R.mipmap.continue_apply);
                            }else {
                                ivApply.setBackgroundResource(R.mipmap.new_apply);
                            }
                            // A tap walks the saved steps in a fixed order and opens the screen
                            // paired with the first missing one. For example, if the name and
                            // birthday are saved but impression_nowhome is empty,
                            // TimeSelectActivity opens.
                            ivApply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The analytics event is sent on every tap with status 0,
                                    // before the routing check, so it counts taps and not
                                    // completed applications.
                                    MobclickAgent.onEvent(innerRootView.getContext(), "apply");
                                    if (SharedPreferencesManager.getInstance().getString("impression_name").equals("")){
                                        Intent intent = new Intent(innerRootView.getContext(), ImpressionNameActivity.class);
                                        innerRootView.getContext().startActivity(intent);
                                    }else if (SharedPreferencesManager.getInstance().getString("impression_birthday").equals("")){
                                        Intent intent = new Intent(innerRootView.getContext(), ImpressionNameActivity.class);
                                        innerRootView.getContext().startActivity(intent);
                                    }else if (SharedPreferencesManager.getInstance().getString("impression_nowhome").equals("")){
                                        Intent intent = new Intent(innerRootView.getContext(), TimeSelectActivity.class);
                                        innerRootView.getContext().startActivity(intent);
                                    }else if (SharedPreferencesManager.getInstance().getString("impression_occupation").equals("")){
                                        Intent intent = new Intent(innerRootView.getContext(), NowFamilyActivity.class);
                                        innerRootView.getContext().startActivity(intent);
                                    }else if (SharedPreferencesManager.getInstance().getString("impression_familyhome").equals("")){
                                        Intent intent = new Intent(innerRootView.getContext(), ImpressionOccupationActivity.class);
                                        innerRootView.getContext().startActivity(intent);
                                    }else if (SharedPreferencesManager.getInstance().getInt("impression_height") == -1 || SharedPreferencesManager.getInstance().getInt("impression_weight") == -1){
                                        Intent intent = new Intent(innerRootView.getContext(), SelectHomeActivity.class);
                                        innerRootView.getContext().startActivity(intent);
                                    }else if (SharedPreferencesManager.getInstance().getString("new_character_answer").equals("") && SharedPreferencesManager.getInstance().getListString("new_character_list").size() == 0){
                                        Intent intent = new Intent(innerRootView.getContext(), HeightAndWeightActivity.class);
                                        innerRootView.getContext().startActivity(intent);
                                    }else if (SharedPreferencesManager.getInstance().getString("new_hobby_answer").equals("") && SharedPreferencesManager.getInstance().getListString("new_hobby_list").size() == 0){
                                        Intent intent = new Intent(innerRootView.getContext(), NewCharacterActivity.class);
                                        innerRootView.getContext().startActivity(intent);
                                    }else if (SharedPreferencesManager.getInstance().getString("new_curiosity_answer").equals("") && SharedPreferencesManager.getInstance().getListString("new_curiosity_list").size() == 0){
                                        Intent intent = new Intent(innerRootView.getContext(), ImpressionHobbyActivity.class);
                                        innerRootView.getContext().startActivity(intent);
                                    }else if (SharedPreferencesManager.getInstance().getString("new_work_answer").equals("") && SharedPreferencesManager.getInstance().getListString("new_work_list").size() == 0 && SharedPreferencesManager.getInstance().getString("new_work_target").equals("")){
                                        Intent intent = new Intent(innerRootView.getContext(), ImpressionCuriosityActivity.class);
                                        innerRootView.getContext().startActivity(intent);
                                    }else if (SharedPreferencesManager.getInstance().getString("new_story_answer").equals("")){
                                        Intent intent = new Intent(innerRootView.getContext(), ImpressionWorkActivity.class);
                                        innerRootView.getContext().startActivity(intent);
                                    }else if (SharedPreferencesManager.getInstance().getString("impression_imgs").equals("")){
                                        Intent intent = new Intent(innerRootView.getContext(), ImpressionStoryActivity.class);
                                        innerRootView.getContext().startActivity(intent);
                                    }else if (!SharedPreferencesManager.getInstance().getString("impression_imgs").equals("")){
                                        Intent intent = new Intent(innerRootView.getContext(), ImpressionUploadImgActivity.class);
                                        innerRootView.getContext().startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });

        // The title area always opens the news screen, whether or not the title request has filled
        // it.
        rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(innerRootView.getContext(), NewsShowSecondActivity.class);
                innerRootView.getContext().startActivity(intent);
            }
        });
        // Sets the refresh header label at bind time, before any response arrives. A successful
        // first page sets it again.
        setLastUpdateTime();
    }

    /**
     * Stamps the pull-to-refresh header with the current time. The null check matches the optional
     * list view from bindInnerViews.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        if (mPullListView != null) {
            mPullListView.setLastUpdatedLabel(text);
        }
    }

    /**
     * Returns an empty string for 0. Any other time is formatted as month-day and hour:minute,
     * using the default locale and time zone. A new formatter is built on each call.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return mDateFormat.format(new Date(time));
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void resetView() {

    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        mIsStart = true;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        mIsStart = false;
        new GetDataTask().execute();
    }

    /**
     * Delays the refresh work. doInBackground sleeps on a worker thread and returns the field list
     * itself. onPostExecute then runs on the UI thread, where it builds and sends the requests and
     * the callbacks change the widgets.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Impression>> {
        @Override
        protected List<Impression> doInBackground(Void... params) {
            try {
                // A 1.5 second pause before the requests start. An interrupt only ends the sleep
                // early, and the list is still returned.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            return IndexList;
        }

        @Override
        protected void onPostExecute(final List<Impression> IndexList) {
            // The flag is read here, on the UI thread, after the delay.
            if (mIsStart) {
                // Pull-down always restarts paging, so the next scroll-load asks for page 2.
                page = 1;
                HttpManager manager1 = HttpManager.getInstance();
                int timeStamp1 = (int) System.currentTimeMillis();
                manager1.clearParamMap();
                manager1.addQueryParam("gender", gender);
                manager1.addQueryParam("page", page);
                manager1.addQueryParam("pageSize", pageSize);
                manager1.addQueryParam("ts", timeStamp1);
                // Here gender is part of the sum. With gender 2, page 1, pageSize 10 and ts 5000,
                // the hashed text is "5013" followed by the key.
                String signStr1 = MD5Util.MD5(gender + page + pageSize + timeStamp1 + "SIGN_KEY_PLACEHOLDER");
                manager1.addQueryParam("sign", signStr1);
                manager1.create().getIndexList(manager1.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult jsonArrayResult, Response response) {
                        super.success(jsonArrayResult, response);
                        int code = jsonArrayResult.getCode();
                        // A non-success code still ends the pull-down, so the refresh header does
                        // not stay spinning.
                        if (code != ErrorCode.SUCCESS_CODE && mPullListView != null) {
                            mPullListView.onPullDownRefreshComplete();
                        }
                        if (code == ErrorCode.SUCCESS_CODE) {
                            JsonArray jsonArray = jsonArrayResult.getData();
                            // An empty page ends the pull-down and keeps the current entries and
                            // header slots.
                            if (jsonArray.size() == 0) {
                                if (mPullListView != null) {
                                    mPullListView.onPullDownRefreshComplete();
                                }
                            } else {
                                if (mPullListView != null) {
                                    mPullListView.onPullDownRefreshComplete();
                                    // Re-enables scroll loading, which a load-more earlier may
                                    // have turned off by reaching the end or failing.
                                    mPullListView.setHasMoreData(true);
                                }
                                progress.setVisibility(View.VISIBLE);
                                tvHint.setVisibility(View.VISIBLE);
                                tvHint.setText(R.string.pull_to_refresh_header_hint_loading);
                                // This IndexList is the task's parameter, the same object
                                // doInBackground returned, so clearing it clears the adapter's
                                // list.
                                IndexList.clear();
                                for (int i = 0; i < jsonArray.size(); i++){
                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                        final Impression impression = (Impression) JsonUtil.parse(jsonObject.toString(), Impression.class);
                                        // This path uses loadImage rather than loadFullImage, and
                                        // it leaves the type labels as they were set by the first
                                        // load.
                                        if (i == 0){
                                            ImageUtil.loadImage(innerRootView.getContext(), impression.getImg(), ivFirst);
                                            tvFirstName.setText(impression.getUserName());
                                            tvFirstAge.setText(impression.getUserAge() + "岁");
                                            if (impression.getOccupation().equals("")){
                                                llFirstOccur.setVisibility(View.GONE);
                                            }else {
                                                tvFirstOccur.setText(impression.getOccupation());
                                            }
                                            tvFirstContent.setText(impression.getIntroduction());
                                            llFirst.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(innerRootView.getContext(), ImpressionContentActivity.class);
                                                    intent.putExtra("impression", impression);
                                                    innerRootView.getContext().startActivity(intent);
                                                }
                                            });
                                        }

                                        if (i == 1){
                                            ImageUtil.loadImage(innerRootView.getContext(), impression.getImg(), ivSecond);
                                            tvSecondName.setText(impression.getUserName());
                                            tvSecondAge.setText(impression.getUserAge() + "岁");
                                            if (impression.getOccupation().equals("")){
                                                llSecondOccur.setVisibility(View.GONE);
                                            }else {
                                                tvSecondOccur.setText(impression.getOccupation());
                                            }
                                            tvSecondContent.setText(impression.getIntroduction());
                                            llSecond.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(innerRootView.getContext(), ImpressionContentActivity.class);
                                                    intent.putExtra("impression", impression);
                                                    innerRootView.getContext().startActivity(intent);
                                                }
                                            });
                                        }
                                        if (i == 2){
                                            ImageUtil.loadImage(innerRootView.getContext(), impression.getImg(), ivThird);
                                            tvThirdName.setText(impression.getUserName());
                                            tvThirdAge.setText(impression.getUserAge() + "岁");
                                            if (impression.getOccupation().equals("")){
                                                llThreeOccur.setVisibility(View.GONE);
                                            }else {
                                                tvThirdOccur.setText(impression.getOccupation());
                                            }
                                            tvThirdContent.setText(impression.getIntroduction());
                                            llThree.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(innerRootView.getContext(), ImpressionContentActivity.class);
                                                    intent.putExtra("impression", impression);
                                                    innerRootView.getContext().startActivity(intent);
                                                }
                                            });
                                        }
                                        // As in the first load, only entries from index 3 onward
                                        // go to the adapter list. For a 10-entry page that is 7
                                        // entries.
                                        if (i >= 3){
                                            IndexList.add(impression);
                                        }
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                // One redraw after the whole page, followed by a fresh
                                // last-updated label.
                                adapter.notifyDataSetChanged();
                                setLastUpdateTime();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                        if (mPullListView != null) {
                            mPullListView.onPullDownRefreshComplete();
                        }
                    }
                });
                // The title is refreshed alongside the list on every pull-down. Its request is
                // built after the list request has been sent, and the parameter map is cleared
                // first.
                HttpManager manager = HttpManager.getInstance();
                manager.clearParamMap();
                int t = (int) System.currentTimeMillis();
                manager.addQueryParam("ts", t);
                manager.addQueryParam("page", 1);
                manager.addQueryParam("pageSize", 1);
                // Same signed text as the first title request: t + 2 followed by the key.
                String signStr = MD5Util.MD5(t + 1 + 1 + "SIGN_KEY_PLACEHOLDER");
                manager.addQueryParam("sign", signStr);
                manager.create().getSdList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult jsonArrayResult, Response response) {
                        super.success(jsonArrayResult, response);
                        int code = jsonArrayResult.getCode();
                        if (code == ErrorCode.SUCCESS_CODE) {
                            JsonArray jsonArray = jsonArrayResult.getData();
                            if (jsonArray.size() != 0){
                                for (int i = 0, count = jsonArray.size(); i < count; i++){
                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                        News news = (News) JsonUtil.parse(jsonObject.toString(), News.class);
                                        if (i == 0){
                                            ImageUtil.loadImage(innerRootView.getContext(), news.getIndexImg(), ivTitle);
                                            tvTitle.setText(news.getTitle());
                                        }
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (NoSuchTableException e) {
                                        Logger.e(e.toString());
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
                        // A failed title request also ends the pull-down. The pull-down can
                        // therefore be ended by either request, whichever finishes first.
                        if (mPullListView != null) {
                            mPullListView.onPullDownRefreshComplete();
                        }
                    }
                });
            } else {
                // The page number advances before the request is sent. After page 1, the first
                // scroll-load asks for page 2.
                page += 1;
                progress.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                HttpManager manager = HttpManager.getInstance();
                int timeStamp = (int) System.currentTimeMillis();
                manager.clearParamMap();
                manager.addQueryParam("gender", gender);
                manager.addQueryParam("page", page);
                manager.addQueryParam("pageSize", pageSize);
                manager.addQueryParam("ts", timeStamp);
                // With gender 2, page 2, pageSize 10 and ts 5000, the hashed text is "5014"
                // followed by the key.
                String signStr = MD5Util.MD5(gender+page + pageSize + timeStamp + "SIGN_KEY_PLACEHOLDER");
                manager.addQueryParam("sign", signStr);
                manager.create().getIndexList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult jsonArrayResult, Response response) {
                        super.success(jsonArrayResult, response);
                        int code = jsonArrayResult.getCode();
                        if (code != ErrorCode.SUCCESS_CODE && mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                        }
                        if (code == ErrorCode.SUCCESS_CODE) {
                            JsonArray jsonArray = jsonArrayResult.getData();
                            // An empty page marks the end of data. setHasMoreData(false) stops
                            // further scroll-loads until a pull-down sets it back to true.
                            if (jsonArray.size() == 0) {
                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    mPullListView.setHasMoreData(false);
                                    progress.setVisibility(View.GONE);
                                    tvHint.setVisibility(View.VISIBLE);
                                    tvHint.setText(R.string.pull_to_refresh_no_more_data);
                                }
                            } else {
                                // Every entry of a later page is appended to the list. None of
                                // them go to the header slots, so the header keeps page one's
                                // first three.
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                        final Impression impression = (Impression) JsonUtil.parse(jsonObject.toString(), Impression.class);
                                        IndexList.add(impression);
                                    }catch (Exception e){
                                        Logger.e(e.toString());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (mPullListView != null){
                                    mPullListView.onPullUpRefreshComplete();
                                    // Ending the load-more and allowing the next one happen only
                                    // after the new rows are in the adapter.
                                    mPullListView.setHasMoreData(true);
                                }
                                setLastUpdateTime();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed load-more also marks the end of data, so scrolling stops
                        // requesting pages until a pull-down re-enables it.
                        super.failure(error);
                        Logger.e(error.toString());
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.setHasMoreData(false);
                        }
                    }
                });
            }
            // Called after both branches have sent their requests. The responses arrive later,
            // after this method has returned.
            super.onPostExecute(IndexList);
        }
    }
}
