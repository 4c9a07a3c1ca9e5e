/*
 * Shows the comments on one article, chosen by the oeyId extra, as a paged list with a header that
 * holds the article title and image, and lets the user reply to a single comment. onCreate binds
 * the views, builds the header, footer and adapter, and fetches page 1. A pull-down reloads page 1
 * and a pull-up appends the next page, both after a short GetDataTask delay. The static
 * evaluateList and adapter are shared state: each load fills the list and then notifies the
 * adapter. searchId must run before send, because it sets the comment and user ids that send posts
 * along with the typed text, and a successful reply reloads page 1.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Evaluate;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.BaseRequest;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.DeviceUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.EvaluateAdapter;
import com.dalreza.client.view.widget.RefreshListView;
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
 * 文章评论页面
 */
public class WeekendsEvaluateActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Filled by the generated view injector in onCreate and set to null again in onDestroy.
     */
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.lv_card)
    protected RefreshListView rlv_weeks;
    @InjectView(R.id.plv_reply)
    protected PullToRefreshListView mPullListView;
    @InjectView(R.id.rl_input)
    protected RelativeLayout rlInput;
    @InjectView(R.id.llMsg)
    protected LinearLayout llMsg;
    @InjectView(R.id.et_message)
    protected EditText etMessage;
    @InjectView(R.id.rl_hint)
    protected RelativeLayout rlHint;

    /**
     * The inner ListView of mPullListView, taken from getRefreshableView. It carries the header,
     * footer, adapter and item click listener.
     */
    private ListView plv_reply;
    /**
     * Progress bar and hint text inside the list footer. The load callbacks switch them to show
     * loading, more data or no more data.
     */
    private ProgressBar progress;
    private TextView tvHint;
    /**
     * Because this field and evaluateList are static, one adapter and one list are shared by every
     * instance of this activity class. onCreate replaces both, and back, the back key and
     * onTrimMemory clear them.
     */
    public static EvaluateAdapter adapter;
    /**
     * page is the last page loaded. A pull-down sets it to 1, and a pull-up adds 1 before its
     * request and takes it back on a non-success code.
     */
    private int page=1,pageSize=10;//默认显示第一页并且每页10条数据
    private int oeyId;//文章id
    private String titleImg="";//文章缩略图
    private String title="";//文章标题
    public static List<Evaluate> evaluateList;
    /**
     * searchId sets toYulin and oecmtId, and the text watcher sets reply; send signs and posts all
     * three.
     */
    private String toYulin="";//被评论用户id
    private String reply="";//回复内容
    private int oecmtId;//评论id
    /**
     * The measured size of the header image as read in onCreate, passed to getSmallImagePath to
     * choose the thumbnail size.
     */
    private int width;
    private int height;
    /**
     * Passed back unchanged to WeekendDetailsActivity when leaving through back or the back key.
     */
    private boolean fromMyWeeks =false;//是否从我的周末页面进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekends_evaluate);
        ButterKnife.inject(this);

        // Makes the toolbar background fully opaque (alpha 255) before the theme colour is set.
        toolbar.getBackground().setAlpha(255);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        // Recreated on each onCreate before the adapter is built from it.
        evaluateList = new ArrayList<>();
        // Only the pull-to-refresh list is shown. rlv_weeks stays hidden and is touched only by
        // setNullAdapter.
        rlv_weeks.setVisibility(View.GONE);
        mPullListView.setVisibility(View.VISIBLE);

        // Each extra is read only if it is present, so a missing extra keeps its default: oeyId 0,
        // empty title and image, and fromMyWeeks false.
        if (getIntent().hasExtra("oeyId")){
            oeyId= getIntent().getIntExtra("oeyId",oeyId);
        }
        if (getIntent().hasExtra("imgTitle")){//原文链接的缩略图
            titleImg = getIntent().getStringExtra("imgTitle");
        }
        if (getIntent().hasExtra("textTitle")){//原文链接的标题
            title = getIntent().getStringExtra("textTitle");
        }
        if (getIntent().hasExtra("fromMyWeeks")){//是否从我的周末页面进入
            fromMyWeeks = getIntent().getBooleanExtra("fromMyWeeks",true);
        }
        // Keeps reply in step with the text box so that send can use it without reading the view.
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals("")){
                    reply = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Pull-up loading is turned off and scroll loading is turned on, so loading more is driven
        // by scrolling rather than a pull gesture. This activity is the refresh listener for both
        // directions.
        if (null != mPullListView) {
            mPullListView.setPullLoadEnabled(false);
            mPullListView.setScrollLoadEnabled(true);
            mPullListView.setOnRefreshListener(this);

            // The header shows the article title and thumbnail passed in as extras. The header and
            // footer are added before setAdapter is called.
            plv_reply = mPullListView.getRefreshableView();
            plv_reply.setDivider(getResources().getDrawable(R.color.trans));
            //添加headerview
            View headerView = getLayoutInflater().inflate(R.layout.headerview_evaluate, null);
            ImageView ivTitle = (ImageView) headerView.findViewById(R.id.iv_title);
            TextView tvTitle = (TextView)headerView.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            width = ivTitle.getMeasuredWidth();
            height = ivTitle.getMeasuredHeight();
            ImageUtil.loadFullImage(this,ImageUtil.getSmallImagePath(titleImg,width,height),ivTitle);
            //添加footerview
            View footerView = getLayoutInflater().inflate(R.layout.pull_to_load_footer,null);
            progress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
            tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);

            plv_reply.addHeaderView(headerView);
            plv_reply.addFooterView(footerView);
            //先初始化一个空的adapter
            adapter = new EvaluateAdapter(this, evaluateList);
            plv_reply.setAdapter(adapter);
            //为ListView设置监听事件
            mPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://状态停止
                            rlInput.setVisibility(View.GONE);
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://正在滚动
                            rlInput.setVisibility(View.GONE);
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING://触摸后滚动
                        default:
                            rlInput.setVisibility(View.GONE);
                            break;
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });


        }
        // The cast keeps only the low 32 bits of the millisecond clock, so the timestamp can be
        // negative. The + operators run left to right, so the four ints are added as numbers
        // before the fixed suffix string is joined: oeyId 5, page 1, pageSize 10 and ts 100 sign
        // "116" plus the suffix, which is then hashed with MD5.
        int timeStamp = (int)System.currentTimeMillis();
        BaseRequest baseRequest = HttpManager.getInstance().getAdapter().create(BaseRequest.class);
        baseRequest.getEvaluateList(oeyId, page, pageSize, timeStamp, MD5Util.MD5(oeyId+page+pageSize+timeStamp+"YOUR_APP_SECRET"), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonResult, Response response) {
                super.success(jsonResult, response);
                Logger.e(jsonResult.toString());
                // rlHint is null once ButterKnife.reset has run in onDestroy, so a response that
                // arrives after the screen is gone stops here.
                if (rlHint == null) {
                    return;
                }
                if (jsonResult.getCode()==ErrorCode.SUCCESS_CODE){
                    // No data and an empty array both show the empty hint and turn off loading in
                    // both directions. Only the empty-array case also hides the footer progress
                    // and text.
                    if (jsonResult.getData()==null){
                        setNullAdapter();
                        rlHint.setVisibility(View.VISIBLE);
                        mPullListView.setScrollLoadEnabled(false);
                        mPullListView.setPullRefreshEnabled(false);
                    }else if (jsonResult.getData().size()==0){
                        setNullAdapter();
                        rlHint.setVisibility(View.VISIBLE);
                        mPullListView.setScrollLoadEnabled(false);
                        mPullListView.setPullRefreshEnabled(false);
                        progress.setVisibility(View.GONE);
                        tvHint.setVisibility(View.GONE);
                    }else {
                        // Rebuilds the list from scratch. Each item is parsed into an Evaluate,
                        // and its nested newsReplyMutualList array is kept as a JSON string. An
                        // item that fails, for example one without newsReplyMutualList, is logged
                        // and skipped while the rest are still added.
                        evaluateList.clear();
                        //请求到的总数
                        int length = jsonResult.getData().size();
                        for (int i=0;i<length;i++){
                            try{
                                JSONObject jsonObject = new JSONObject(jsonResult.getData().get(i).toString());
                                Evaluate evaluate = (Evaluate) JsonUtil.parse(jsonObject.toString(),Evaluate.class);
                                evaluate.setNewsReplyMutualList(jsonObject.getJSONArray("newsReplyMutualList").toString());
                                evaluateList.add(evaluate);
                            } catch (JSONException e){
                                Logger.e(e.toString());
                            }catch (Exception e){
                                Logger.e(e.toString());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // More data is assumed after the first page whatever its size. A later
                        // empty page turns that off.
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.setHasMoreData(true);
                        }
                        progress.setVisibility(View.GONE);
                        tvHint.setText(R.string.pull_to_refresh_more_data);
                        setLastUpdateTime();
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });
        //监听点击事件
        plv_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rlInput.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stamps the pull list's last-updated label with the current time, formatted as month-day
     * hour:minute.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        if (mPullListView != null) {
            mPullListView.setLastUpdatedLabel(text);
        }
    }
    private String formatDateTime(long time) {
        // A zero time gives an empty label instead of a formatted epoch.
        if (0 == time) {
            return "";
        }
        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return mDateFormat.format(new Date(time));
    }

    /**
     * 点击回复，记录该评论id及被评论者id并显示输入框
     */
    public void searchId(int oecmtid,String yulin){
        // Saves which comment and which user the reply goes to, then shows the input bar and puts
        // focus in the text box.
        oecmtId = oecmtid;
        toYulin =yulin;
        rlInput.setVisibility(View.VISIBLE);
        etMessage.setFocusable(true);
        etMessage.setFocusableInTouchMode(true);
        etMessage.requestFocus();
    }

    /**
     * 评论回复
     * @param view
     */
    public void send(View view){
        // Parameters go through the shared query map of the HttpManager singleton, so it is
        // cleared first to drop any left from an earlier request. Here the sign starts from an int
        // followed by a string, so every part is joined as text: oecmtId 12, toYulin "u7", reply
        // "hi" and ts 100 give "12u7hi100" plus the suffix.
        int timeStamp = (int) System.currentTimeMillis();
        HttpManager instance = HttpManager.getInstance();
        instance.clearParamMap();
        instance.addQueryParam("oecmtId",oecmtId);
        instance.addQueryParam("toYulin",toYulin);
        instance.addQueryParam("content",reply);
        instance.addQueryParam("ts",timeStamp);
        instance.addQueryParam("sign",MD5Util.MD5(oecmtId + toYulin + reply + timeStamp + "YOUR_APP_SECRET"));
        instance.create().moreReplyToEvaluate(instance.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult results, Response response) {
                super.success(results, response);
                Logger.e(results.toString());
                // The keyboard is hidden on any response, including one with a failure code.
                DeviceUtil.hideKeyboard(WeekendsEvaluateActivity.this);
                if (results.getCode()==ErrorCode.SUCCESS_CODE){
                    Toast.makeText(WeekendsEvaluateActivity.this, "回复成功！", Toast.LENGTH_SHORT).show();
                    // Empties the text box and reply so the next reply starts blank.
                    if (rlInput != null) {
                        rlInput.setVisibility(View.GONE);
                        etMessage.setText("");
                    }
                    reply = "";
                    //重新请求评论列表，刷新适配器
                    //请求用的时间戳
                    int timeStamp = (int) System.currentTimeMillis();
                    BaseRequest baseRequest = HttpManager.getInstance().getAdapter().create(BaseRequest.class);
                    baseRequest.getEvaluateList(oeyId, 1, 10, timeStamp, MD5Util.MD5(oeyId+1+10+timeStamp+"YOUR_APP_SECRET"), new CustomCallback<JsonArrayResult>() {
                        @Override
                        public void success(JsonArrayResult jsonResult, Response response) {
                            super.success(jsonResult, response);
                            Logger.e(jsonResult.toString());
                            if (jsonResult.getCode()==ErrorCode.SUCCESS_CODE){

                                page = 1;
                                evaluateList.clear();
                                // Both the list and the adapter are cleared before the list is
                                // refilled.
                                adapter.clear();
                                //请求到的总数
                                int length = jsonResult.getData().size();
                                for (int i=0;i<length;i++){
                                    try{
                                        JSONObject jsonObject = new JSONObject(jsonResult.getData().get(i).toString());
                                        Evaluate evaluate = (Evaluate) JsonUtil.parse(jsonObject.toString(),Evaluate.class);
                                        evaluate.setNewsReplyMutualList(jsonObject.getJSONArray("newsReplyMutualList").toString());
                                        evaluateList.add(evaluate);
                                    } catch (JSONException e){
                                        Logger.e(e.toString());
                                    }catch (Exception e){
                                        Logger.e(e.toString());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (mPullListView != null) {
                                    mPullListView.setHasMoreData(true);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            super.failure(error);
                            DeviceUtil.hideKeyboard(WeekendsEvaluateActivity.this);
                            Logger.e(error.toString());
                        }
                    });
                }

            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                Toast.makeText(WeekendsEvaluateActivity.this, "回复失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 空view，不匹配数据
     */
    public void setNullAdapter(){
        // Gives the hidden rlv_weeks an adapter with no items. The visible comment list and its
        // adapter are not changed, so the empty state is shown through rlHint.
        if (rlv_weeks != null) {
            rlv_weeks.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return null;
                }

            });
        }
    }
    /**
     * Releases the bound views. This is why several callbacks check mPullListView or rlHint for
     * null before touching them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    /**
     * Returns to the article details screen with the same article id and entry flag, then clears
     * the shared list and adapter before finishing.
     */
    public void back(View view){
        Intent intent = new Intent(this,WeekendDetailsActivity.class);
        intent.putExtra("oeyId", oeyId);
        intent.putExtra("fromMyWeeks", fromMyWeeks);
        startActivity(intent);
        evaluateList.clear();
        adapter.clear();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as back and returns true, so the default back handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(this,WeekendDetailsActivity.class);
            intent.putExtra("oeyId", oeyId);
            intent.putExtra("fromMyWeeks",fromMyWeeks);
            startActivity(intent);
            evaluateList.clear();
            adapter.clear();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        switch (level){
            // Only TRIM_MEMORY_RUNNING_CRITICAL clears the adapter; every other level keeps the
            // data.
            case TRIM_MEMORY_RUNNING_CRITICAL://内存严重不足时清空适配器
                adapter.clear();
                break;
            default:
                break;
        }
    }

    /**
     * 是否是下拉刷新动作
     */
    private boolean mIsStart;

    /**
     * 下拉刷新.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Records the direction for GetDataTask, which reads mIsStart when it finishes to choose
        // between a reload and an append.
        mIsStart = true;
        new GetDataTask().execute();
    }

    /**
     * 上拉载入更多.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsStart = false;
        new GetDataTask().execute();
    }

    /**
     * Waits about 1.5 seconds off the main thread. It then starts the real request from
     * onPostExecute on the main thread, where the views may be changed.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Evaluate>> {
        @Override
        protected List<Evaluate> doInBackground(Void... params) {
            try {
                // 模拟网络请求数据，实际应用中可以换成网络请求
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                // Do nothing.
            }
            return evaluateList;
        }

        @Override
        protected void onPostExecute(List<Evaluate> plist) {
            super.onPostExecute(plist);

            // A pull-down goes back to page 1 and replaces the whole list.
            if (mIsStart) {//下拉刷新
                page =1;
                int timeStamp = (int) System.currentTimeMillis();
                BaseRequest baseRequest = HttpManager.getInstance().getAdapter().create(BaseRequest.class);
                baseRequest.getEvaluateList(oeyId, page, pageSize, timeStamp, MD5Util.MD5(oeyId+page+pageSize+timeStamp+"YOUR_APP_SECRET"), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult jsonResult, Response response) {
                        super.success(jsonResult, response);
                        Logger.e(jsonResult.toString());
                        if (jsonResult.getCode()==ErrorCode.SUCCESS_CODE){
                            // An empty first page shows the hint and turns off loading in both
                            // directions, the same as on the first load.
                            if (jsonResult.getData().size()==0){
                                setNullAdapter();
                                if (mPullListView != null) {
                                    rlHint.setVisibility(View.VISIBLE);
                                    mPullListView.onPullDownRefreshComplete();
                                    mPullListView.setScrollLoadEnabled(false);
                                    mPullListView.setPullRefreshEnabled(false);
                                }
                                progress.setVisibility(View.GONE);
                                tvHint.setVisibility(View.GONE);
                            }else {
                                evaluateList.clear();
                                adapter.clear();
                                //请求到的总数
                                int length = jsonResult.getData().size();
                                for (int i=0;i<length;i++){
                                    try{
                                        JSONObject jsonObject = new JSONObject(jsonResult.getData().get(i).toString());
                                        Evaluate evaluate = (Evaluate) JsonUtil.parse(jsonObject.toString(),Evaluate.class);
                                        evaluate.setNewsReplyMutualList(jsonObject.getJSONArray("newsReplyMutualList").toString());
                                        evaluateList.add(evaluate);
                                    } catch (JSONException e){
                                        Logger.e(e.toString());
                                    }catch (Exception e){
                                        Logger.e(e.toString());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (mPullListView != null) {
                                    mPullListView.onPullDownRefreshComplete();
                                    mPullListView.setHasMoreData(true);
                                }
                                setLastUpdateTime();
                            }
                        } else if (mPullListView != null) {
                            mPullListView.onPullDownRefreshComplete();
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
            } else {//上拉加载
                tvHint.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                // A pull-up moves page forward before the request; for example, after page 1 the
                // request asks for page 2.
                page = page + 1;
                int timeStamp = (int) System.currentTimeMillis();
                BaseRequest baseRequest = HttpManager.getInstance().getAdapter().create(BaseRequest.class);
                baseRequest.getEvaluateList(oeyId, page, pageSize, timeStamp, MD5Util.MD5(oeyId+page+pageSize+timeStamp+"YOUR_APP_SECRET"), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult jsonResult, Response response) {
                        super.success(jsonResult, response);
                        Logger.e(jsonResult.toString());
                        progress.setVisibility(View.GONE);
                        if (jsonResult.getCode()==ErrorCode.SUCCESS_CODE){
                            JsonArray jsonArray = jsonResult.getData();
                            // A missing or empty page ends paging: no more data is flagged and the
                            // footer text says so.
                            if (jsonArray == null || jsonArray.size() == 0) {
                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    mPullListView.setHasMoreData(false);
                                    progress.setVisibility(View.GONE);
                                    tvHint.setVisibility(View.VISIBLE);
                                    tvHint.setText(R.string.pull_to_refresh_no_more_data);
                                }
                                return;
                            } else {
                                //请求到的总数
                                int length = jsonResult.getData().size();
                                // New items are appended to the existing list rather than
                                // replacing it.
                                for (int i=0;i<length;i++){
                                    try{
                                        JSONObject jsonObject = new JSONObject(jsonResult.getData().get(i).toString());
                                        Evaluate evaluate = (Evaluate) JsonUtil.parse(jsonObject.toString(),Evaluate.class);
                                        evaluate.setNewsReplyMutualList(jsonObject.getJSONArray("newsReplyMutualList").toString());
                                        evaluateList.add(evaluate);
                                    } catch (JSONException e){
                                        Logger.e(e.toString());
                                    }catch (Exception e){
                                        Logger.e(e.toString());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    mPullListView.setHasMoreData(true);
                                }
                                setLastUpdateTime();
                            }
                        } else {
                            // A non-success code undoes the page step, so the next pull-up asks
                            // for the same page again.
                            page--;
                            if (mPullListView != null) {
                                mPullListView.onPullUpRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                        // A network failure closes the indicator and marks no more data, which
                        // stops further loading.
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.setHasMoreData(false);
                        }
                    }
                });
            }
        }
    }
}
