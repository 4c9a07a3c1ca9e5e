/*
 * Shows a paged list of forum push messages in a ListView inside a pull-to-refresh layout, fetched
 * from the server with a query of page, pageSize, a timestamp, a signature and a token header.
 * When the fragment becomes visible, initData loads the current page. A pull-down runs GetDataTask
 * in refresh mode, which resets page to 1 and replaces the list; a pull-up runs it in load-more
 * mode, which raises page and appends. The mIsStart flag carries the mode from the layout delegate
 * into GetDataTask, and page and MsgList are shared by all three request paths. A footer row with
 * a hint and a progress bar reports load-more state.
 */
package com.dalreza.client.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.ForumMsgPush;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.NoticeAdpater;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAMoocStyleRefreshViewHolder;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Function：论坛推送消息
 */

public class ForumMessageFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    
    protected ListView mPullListView;
    protected BGARefreshLayout mRefreshLayout;
    /**
     * Parsed messages shown by the list. The list is handed to the adapter when the adapter is
     * built, then cleared and refilled by the request callbacks, each of which notifies the
     * adapter afterwards.
     */
    private List<ForumMsgPush> MsgList;
    private View footerView;
    private NoticeAdpater adpater;
    private TextView tvHint;
    private ProgressBar progress;
    /**
     * Millisecond clock value checked in setUserVisibleHint. A value of 0 makes the next visible
     * call load, and onCreateView sets it back to 0.
     */
    long refreshTime;
    /**
     * Page number sent to the server, starting at 1. Refresh sets it back to 1, and load-more
     * raises it by one before each request.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Mode chosen by the last layout callback: true for pull-to-refresh, false for load-more. It
     * is read later in GetDataTask.onPostExecute to pick the request branch.
     */
    private boolean mIsStart = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        
        View view = inflater.inflate(R.layout.activity_news_notice, container, false);
        refreshTime = 0;
        mRefreshLayout = (BGARefreshLayout)view.findViewById(R.id.lv_news);
        mPullListView = (ListView)view.findViewById(R.id.plv_news);
        MsgList = new ArrayList<>();
        mRefreshLayout.setDelegate(this);
        // The layout's own load-more view is turned off. Load-more progress and the no-more-data
        // hint are shown instead in the footer view inflated below.
        mRefreshLayout.setIsShowLoadingMoreView(false);
        mPullListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adpater = new NoticeAdpater(getActivity(), MsgList);
        mRefreshLayout.setRefreshViewHolder(new BGAMoocStyleRefreshViewHolder(getContext(), true));
        footerView = inflater.inflate(R.layout.pull_to_load_footer, null);
        tvHint = (TextView)footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
        progress = (ProgressBar)footerView.findViewById(R.id.pull_to_load_footer_progressbar);
        // The footer is added before setAdapter, because older ListView versions accept a footer
        // only before an adapter is set.
        mPullListView.addFooterView(footerView);
        mPullListView.setAdapter(adpater);
        
        return view;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
    }
    
    public void returnToFore(View view)
    {
        MsgList.clear();
        adpater.clear();
        
    }
    
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout)
    {
        mIsStart = true;
        // No request is sent here; GetDataTask sends it from onPostExecute after its delay,
        // reading mIsStart, which was set just above.
        new GetDataTask().execute();
    }
    
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout)
    {
        mIsStart = false;
        new GetDataTask().execute();
        // Returning true leaves the layout in its loading state until a GetDataTask callback calls
        // endLoadingMore.
        return true;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // isVisible() is false until the fragment is added and its view is attached, so a hint
        // that arrives earlier loads nothing.
        if (isVisibleToUser && isVisible())
        {
            // Loads when refreshTime is 0 or more than 30 minutes old: 30 * 60 * 1000 = 1,800,000
            // ms.
            if (refreshTime == 0 || (refreshTime != 0 && System.currentTimeMillis() - refreshTime > 30 * 60 * 1000))
            {
                initData();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    
    private void initData()
    {
        HttpManager httpManager = HttpManager.getInstance();
        // The cast keeps only the low 32 bits of the millisecond clock, so ts can be any int
        // value, including a negative one.
        int time_stamp = (int)System.currentTimeMillis();
        // The HttpManager instance is shared by all three request paths, so its params are cleared
        // before this request's params are added.
        httpManager.clearParamMap();
        httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        httpManager.addQueryParam("page", page);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("ts", time_stamp);
        // The + chain runs left to right, so the three ints are summed as numbers before the
        // string is joined. For example, page 1, pageSize 10 and ts 500 hash the text "511"
        // followed by the literal.
        httpManager.addQueryParam("sign", MD5Util.MD5(page + pageSize + time_stamp + "YOUR_SIGN_KEY"));
        // The callback runs after the response arrives. A failure is only logged and leaves page,
        // list and footer unchanged.
        httpManager.create().getforumPushOut(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>()
        {
            @Override
            public void success(JsonArrayResult data, Response response)
            {
                super.success(data, response);
                Logger.e(data.toString());
                // Only the fixed success code changes the list. Any other code leaves the list and
                // footer as they were.
                if (data.getCode() == ErrorCode.SUCCESS_CODE)
                {//返回固定格式code=1
                    JsonArray jsonElements = data.getData();
                    // An empty page ends load-more and shows the no-more-data hint. It still falls
                    // through to the code below, which clears MsgList and later sets the more-data
                    // text.
                    if (jsonElements.size() == 0)
                    {
                        if (mPullListView != null)
                        {
                            if (mRefreshLayout != null)
                            {
                                mRefreshLayout.endLoadingMore();
                            }
                            progress.setVisibility(View.GONE);
                            tvHint.setVisibility(View.VISIBLE);
                            tvHint.setText(R.string.pull_to_refresh_no_more_data);
                            
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "回复列表为空", Toast.LENGTH_LONG).show();
                        }
                    }
                    // initData replaces the whole list with this page instead of appending to it.
                    MsgList.clear();
                    
                    int length = data.getData().size();
                    for (int i = 0; i < length; i++)
                    {
                        try
                        {
                            // Each element is re-serialized and parsed into a ForumMsgPush on its
                            // own. An element that fails to parse is logged and skipped, so the
                            // list can hold fewer items than the array.
                            JSONObject object = new JSONObject(data.getData().get(i).toString());
                            ForumMsgPush msgPush = (ForumMsgPush)JsonUtil.parse(object.toString(), ForumMsgPush.class);
                            MsgList.add(msgPush);
                            
                        } catch (JSONException e)
                        {
                            Logger.e(e.toString());
                        } catch (Exception e)
                        {
                            Logger.e(e.toString());
                        }
                    }
                    adpater.notifyDataSetChanged();
                    
                    if (mPullListView != null)
                    {
                        if (mRefreshLayout != null)
                        {
                            mRefreshLayout.endLoadingMore();
                        }
                    }
                    // After any success-code response, the footer progress is hidden and the hint
                    // shows the more-data string.
                    progress.setVisibility(View.GONE);
                    tvHint.setText(R.string.pull_to_refresh_more_data);
                }
            }
            
            @Override
            public void failure(RetrofitError error)
            {
                super.failure(error);
                Logger.e(error.toString());
                
            }
        });
    }
    
    /**
     * Waits 1.5 seconds on a background thread. Then onPostExecute, on the main thread, sends
     * either the refresh request or the load-more request, chosen by mIsStart.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<ForumMsgPush>>
    {
        
        @Override
        protected List<ForumMsgPush> doInBackground(Void... params)
        {
            // Simulates a background job.
            try
            {
                // An interrupt cuts the delay short and is ignored.
                Thread.sleep(1500);
            } catch (InterruptedException e)
            {
            }
            // Returns the field's list object itself, which onPostExecute then receives.
            return MsgList;
        }
        
        @Override
        protected void onPostExecute(List<ForumMsgPush> MsgList)
        {
            // The parameter shadows the field but is the same list object returned by
            // doInBackground, so the callbacks below change the list the fragment holds.
            super.onPostExecute(MsgList);
            if (mIsStart)
            {
                // Refresh always asks for the first page, so a later load-more continues from page
                // 2.
                page = 1;
                HttpManager httpManager = HttpManager.getInstance();
                int time_stamp = (int)System.currentTimeMillis();
                httpManager.clearParamMap();
                httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
                httpManager.addQueryParam("page", page);
                httpManager.addQueryParam("pageSize", pageSize);
                httpManager.addQueryParam("ts", time_stamp);
                httpManager.addQueryParam("sign", MD5Util.MD5(page + pageSize + time_stamp + "YOUR_SIGN_KEY"));
                httpManager.create().getforumPushOut(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>()
                {
                    @Override
                    public void success(JsonArrayResult data, Response response)
                    {
                        super.success(data, response);
                        Logger.e(data.toString());
                        if (data.getCode() == ErrorCode.SUCCESS_CODE)
                        {//返回固定格式code=1
                            JsonArray jsonElements = data.getData();
                            // An empty first page ends refreshing and keeps the messages already
                            // shown.
                            if (jsonElements.size() == 0)
                            {
                                if (mRefreshLayout != null)
                                {
                                    mRefreshLayout.endRefreshing();
                                }
                                
                            }
                            else
                            {
                                // Both MsgList and the adapter are cleared before the new items
                                // are added, so refresh replaces the list rather than extending
                                // it.
                                MsgList.clear();
                                adpater.clear();
                                int length = data.getData().size();
                                for (int i = 0; i < length; i++)
                                {
                                    try
                                    {
                                        JSONObject object = new JSONObject(data.getData().get(i).toString());
                                        ForumMsgPush msgPush = (ForumMsgPush)JsonUtil.parse(object.toString(), ForumMsgPush.class);
                                        MsgList.add(msgPush);
                                        
                                    } catch (JSONException e)
                                    {
                                        Logger.e(e.toString());
                                    } catch (Exception e)
                                    {
                                        Logger.e(e.toString());
                                    }
                                    
                                }
                                
                                adpater.notifyDataSetChanged();
                                if (mRefreshLayout != null)
                                {
                                    mRefreshLayout.endRefreshing();
                                }
                                
                            }
                        }
                        else if (mRefreshLayout != null)
                        {
                            mRefreshLayout.endRefreshing();
                        }
                    }
                    
                    @Override
                    public void failure(RetrofitError error)
                    {
                        super.failure(error);
                        Logger.e(error.toString());
                        if (mRefreshLayout != null)
                        {
                            mRefreshLayout.endRefreshing();
                        }
                        
                    }
                });
                
            }
            else
            {
                // The footer shows its progress bar and hint while the next page is loading.
                tvHint.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                // page is raised before the request and lowered again on failure or a non-1 code, so
                // a failed page is requested again on the next load-more.
                page = page + 1;//上拉加载调用的page 加1
                HttpManager httpManager = HttpManager.getInstance();
                int time_stamp = (int)System.currentTimeMillis();
                httpManager.clearParamMap();
                httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
                httpManager.addQueryParam("page", page);
                httpManager.addQueryParam("pageSize", pageSize);
                httpManager.addQueryParam("ts", time_stamp);
                httpManager.addQueryParam("sign", MD5Util.MD5(page + pageSize + time_stamp + "YOUR_SIGN_KEY"));
                httpManager.create().getforumPushOut(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>()
                {
                    @Override
                    public void success(JsonArrayResult data, Response response)
                    {
                        super.success(data, response);
                        if (data.getCode() == ErrorCode.SUCCESS_CODE)
                        {//返回固定格式code=1
                            JsonArray jsonElements = data.getData();
                            // An empty page leaves page at its raised value, so the next load-more
                            // asks for the page after it.
                            if (jsonElements.size() == 0)
                            {
                                if (mPullListView != null)
                                {
                                    if (mRefreshLayout != null)
                                    {
                                        mRefreshLayout.endLoadingMore();
                                    }
                                    progress.setVisibility(View.GONE);
                                    tvHint.setVisibility(View.VISIBLE);
                                    tvHint.setText(R.string.pull_to_refresh_no_more_data);
                                    
                                }
                                
                            }
                            else
                            {
                                // Unlike refresh, load-more appends the parsed items to the
                                // existing list without clearing it.
                                int length = data.getData().size();
                                for (int i = 0; i < length; i++)
                                {
                                    try
                                    {
                                        JSONObject object = new JSONObject(data.getData().get(i).toString());
                                        ForumMsgPush msgPush = (ForumMsgPush)JsonUtil.parse(object.toString(), ForumMsgPush.class);
                                        MsgList.add(msgPush);
                                        
                                    } catch (JSONException e)
                                    {
                                        Logger.e(e.toString());
                                    } catch (Exception e)
                                    {
                                        Logger.e(e.toString());
                                    }
                                    
                                }
                                adpater.notifyDataSetChanged();
                                
                                if (mPullListView != null)
                                {
                                    if (mRefreshLayout != null)
                                    {
                                        mRefreshLayout.endLoadingMore();
                                    }
                                    
                                }
                                
                            }
                        }
                        else
                        {
                            page = page - 1;
                            if (mRefreshLayout != null)
                            {
                                mRefreshLayout.endLoadingMore();
                            }
                        }
                    }
                    
                    @Override
                    public void failure(RetrofitError error)
                    {
                        super.failure(error);
                        Logger.e(error.toString());
                        page = page - 1;
                        if (mPullListView != null)
                        {
                            if (mRefreshLayout != null)
                            {
                                mRefreshLayout.endLoadingMore();
                            }
                            
                        }
                        
                    }
                });
            }
        }
    }
    
}
