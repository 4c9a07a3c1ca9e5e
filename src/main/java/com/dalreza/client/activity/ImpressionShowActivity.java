/*
 * Shows a paged list of impression entries fetched from the server, filtered by a gender value the
 * user picks from a popup. Every fetch repeats the same steps on the shared HttpManager singleton:
 * clear its parameter map, add gender, ts, page and pageSize, add a sign built from them, then
 * call getImpression with the resulting map. A refresh or a new filter reloads page 1 and replaces
 * the list contents, while reaching the end of the list asks for the next page and appends it. The
 * filter choice is stored in shared preferences, so the next launch opens with the same gender.
 * Tapping a row opens ImpressionContentActivity with that entry.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.ImpressionIndex;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.OnMoreListener;
import com.dalreza.client.view.adapter.ImpressionShowAdapter;
import com.dalreza.client.view.widget.CustomSwipeRefreshLayout;
import com.dalreza.client.view.widget.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ImpressionShowActivity extends BaseActivity implements OnMoreListener,CustomSwipeRefreshLayout.OnRefreshListener{
	@InjectView(R.id.list_impression)
	protected RefreshListView listView;
	private View progress;
	private TextView tvHint;
	
	/**
	 * Handed to the adapter by reference; callbacks change it in place and then call
	 * notifyDataSetChanged, so reassigning it would detach it from the adapter.
	 */
	private List<ImpressionIndex> impressionIndexList;
	private ImpressionShowAdapter impressionShowAdapter;
	
	/**
	 * Next page to request, starting at 1; refresh and every filter choice reset it to 1, and
	 * onMoreAsked advances it.
	 */
	private int page=1;
	private int pageSize=20;
	/**
	 * Gender sent to the server: 1 and 2 for the two specific choices, 0 for no filter.
	 */
	private int gender;
	/**
	 * Tracks whether the gender popup is shown, so selectSex knows which way to toggle.
	 */
	private Boolean isSelect=false;
	/**
	 * The user's own gender from preferences, read only to pick the default filter.
	 */
	private int sex;
	/**
	 * Saved filter choice, 1, 2 or 3 once the user has picked one; any other value falls back to
	 * the default based on sex.
	 */
	private int position=0;
	
	@InjectView(R.id.rl_popup)
	protected RelativeLayout rlPopup;
	@InjectView(R.id.iv_boy)
	protected ImageView ivBoy;
	@InjectView(R.id.iv_girl)
	protected ImageView ivGirl;
	@InjectView(R.id.iv_sex)
	protected ImageView ivSex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_impression_show);
		// Must run after setContentView so the annotated fields can be found; every later use of
		// the icons, rlPopup and listView depends on it.
		ButterKnife.inject(this);
		// Initialised before the two reads below, which go through the singleton instance.
		SharedPreferencesManager.init(this);
		sex=SharedPreferencesManager.getInstance().getInt("sex");
		position=SharedPreferencesManager.getInstance().getInt("impression_position");
		// Each saved choice leaves one icon visible and hides the other two: 1 gives gender 1, 2
		// gives gender 2, 3 gives gender 0.
		if(position==1){
			ivBoy.setVisibility(View.VISIBLE);
			ivGirl.setVisibility(View.GONE);
			ivSex.setVisibility(View.GONE);
			gender=1;
		}else if(position==2){
			ivGirl.setVisibility(View.VISIBLE);
			ivSex.setVisibility(View.GONE);
			ivBoy.setVisibility(View.GONE);
			gender=2;
		}else if(position==3){
			ivSex.setVisibility(View.VISIBLE);
			ivBoy.setVisibility(View.GONE);
			ivGirl.setVisibility(View.GONE);
			gender=0;
		}else{
			// no saved choice: show the opposite gender of the user by default
			if(sex==1){
				// Only one icon is made visible here; the other two keep whatever visibility the
				// layout gives them.
				ivGirl.setVisibility(View.VISIBLE);
				gender=2;
			}else if(sex==2){
				ivBoy.setVisibility(View.VISIBLE);
				gender=1;
			}else{
				ivSex.setVisibility(View.VISIBLE);
				gender=0;
			}
		}
		
		impressionIndexList=new ArrayList<>();
		// The footer holds the load-more spinner and the end-of-list hint that onMoreAsked
		// toggles. It is final so the click listener can compare a clicked view against it.
		final View footerView=getLayoutInflater().inflate(R.layout.widget_progress, null);
		progress=footerView.findViewById(R.id.pb_more);
		tvHint=(TextView)footerView.findViewById(R.id.tv_hint);
		View headerView=getLayoutInflater().inflate(R.layout.view_impression_list_header, null);
		// Adding this one header moves every entry down one row, which is why the click handler
		// reads index position-1.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		impressionShowAdapter=new ImpressionShowAdapter(this,impressionIndexList);
		listView.setAdapter(impressionShowAdapter);
		listView.setRefreshListener(this);
		listView.setupMoreListener(this, 0);
        
		// The singleton's parameter map is shared by all requests, so it is cleared before this
		// request's parameters are added.
		HttpManager httpManager=HttpManager.getInstance();
		httpManager.clearParamMap();
		// Casting the millisecond clock to int keeps only its low 32 bits, so ts can be negative;
		// the same value goes into both the ts parameter and the sign.
		int ts=(int)System.currentTimeMillis();
		httpManager.addQueryParam("gender", gender);
		httpManager.addQueryParam("ts", ts);
		httpManager.addQueryParam("page", page);
		httpManager.addQueryParam("pageSize", pageSize);
		// The four ints are added arithmetically before they meet the string, so the hash covers
		// their sum followed by the key. For example, gender 1, page 1, ts 1000 and pageSize 20
		// hash the text 1022 followed by the key.
		httpManager.addQueryParam("sign", MD5Util.MD5(gender+page+ts+pageSize+"SIGN_KEY_PLACEHOLDER"));
		httpManager.create().getImpression(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>(){
			@Override
			public void success(JsonArrayResult result,Response response){
				super.success(result, response);
				// Any other result code leaves the current list unchanged. So does a successful
				// reply with an empty list, because the list is cleared only when there is
				// something to replace it.
				if(result.getCode()==ErrorCode.SUCCESS_CODE){
					JsonArray list=result.getData();
					if(list.size()!=0){
						impressionIndexList.clear();
						int length=list.size();
						for(int i=0;i<length;i++){
							JSONObject json;
							try {
								// Each Gson element is turned into text and parsed again as an
								// org.json object before JsonUtil.parse maps it to
								// ImpressionIndex. An element that fails is logged and skipped, so
								// the list can end up shorter than the reply.
								json = new JSONObject(list.get(i).toString());
								ImpressionIndex impressionIndex=(ImpressionIndex)JsonUtil.parse(json.toString(), ImpressionIndex.class);
								impressionIndexList.add(impressionIndex);
							} catch (JSONException e1) {
								Logger.e(e1.toString());
							} catch (NoSuchTableException e) {
								Logger.e(e.toString());
							} catch (Exception e) {
								Logger.e(e.toString());
							}
							
						}
						impressionShowAdapter.notifyDataSetChanged();
					}
				}
			}
			        
			@Override
			public void failure(RetrofitError error){
				super.failure(error);
			}
		});
		
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			   // Position 0 is the header and the footer has no list entry, so both are ignored;
			   // any other position p maps to list index p-1.
			   if(position!=0&&view!=footerView){
				   rlPopup.setVisibility(View.GONE);
				   isSelect=false;
				   Bundle bundle=new Bundle();
				   bundle.putSerializable("impressionIndex", (Serializable)impressionIndexList.get(position-1));
				   ActivityUtil.gotoActivityWithBundle(ImpressionShowActivity.this, ImpressionContentActivity.class, bundle);
			   }
			}
	    });
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the gender popup whenever the screen comes back, including on return from the
		// content screen, and resets isSelect to match.
		rlPopup.setVisibility(View.GONE);
		isSelect=false;
	}
	
	/**
	 * Called by the list when more rows are wanted. Unlike the other fetches, it appends the next
	 * page instead of replacing the list.
	 */
	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		rlPopup.setVisibility(View.GONE);
		isSelect=false;
		// Hides the end-of-list hint left by an earlier empty page while the spinner shows.
		tvHint.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		// page is advanced before the request and is rolled back on failure or a code other than 1,
		// but not on an empty reply.
		page++;
		HttpManager httpManager=HttpManager.getInstance();
		httpManager.clearParamMap();
		int ts=(int)System.currentTimeMillis();
		httpManager.addQueryParam("gender", gender);
		httpManager.addQueryParam("ts", ts);
		httpManager.addQueryParam("page", page);
		httpManager.addQueryParam("pageSize", pageSize);
		httpManager.addQueryParam("sign", MD5Util.MD5(gender+page+ts+pageSize+"SIGN_KEY_PLACEHOLDER"));
		httpManager.create().getImpression(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>(){
			@Override
			public void success(JsonArrayResult result,Response response){
				super.success(result, response);
				progress.setVisibility(View.GONE);
				if(result.getCode()==ErrorCode.SUCCESS_CODE){
					JsonArray list=result.getData();
					// An empty page shows the end-of-list hint, and page keeps its advanced value.
					// For example, if page 3 comes back empty, the next request asks for page 4.
					if(list.size()==0){
						tvHint.setVisibility(View.VISIBLE);
					}else{
						int length=list.size();
						for(int i=0;i<length;i++){
							JSONObject json;
							try {
								json = new JSONObject(list.get(i).toString());
								ImpressionIndex impressionIndex=(ImpressionIndex)JsonUtil.parse(json.toString(), ImpressionIndex.class);
								impressionIndexList.add(impressionIndex);
							} catch (JSONException e1) {
								Logger.e(e1.toString());
							} catch (NoSuchTableException e) {
								Logger.e(e.toString());
							} catch (Exception e) {
								Logger.e(e.toString());
							}
						}
						impressionShowAdapter.notifyDataSetChanged();
					}
				}else{
					page--;
				}
			}
			        
			@Override
			public void failure(RetrofitError error){
				super.failure(error);
				page--;
				progress.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulls the injected views. Callbacks still in flight after this point check for null
		// before touching them.
		ButterKnife.reset(this);
	}
	
	@Override
	public void onRefresh(){
		rlPopup.setVisibility(View.GONE);
		isSelect=false;
		// Refresh always restarts from the first page, so the next onMoreAsked asks for page 2.
		page=1;
		HttpManager httpManager=HttpManager.getInstance();
		httpManager.clearParamMap();
		int ts=(int)System.currentTimeMillis();
		httpManager.addQueryParam("gender", gender);
		httpManager.addQueryParam("ts", ts);
		httpManager.addQueryParam("page", page);
		httpManager.addQueryParam("pageSize", pageSize);
		httpManager.addQueryParam("sign", MD5Util.MD5(gender+page+ts+pageSize+"SIGN_KEY_PLACEHOLDER"));
		httpManager.create().getImpression(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>(){
			@Override
			public void success(JsonArrayResult result,Response response){
				super.success(result, response);
				// The refresh spinner is stopped before the result code is checked, and again in
				// failure, so it stops whatever the reply.
				if(listView!=null) listView.getSwipeToRefresh().setRefreshing(false); 
				if(result.getCode()==ErrorCode.SUCCESS_CODE){
					JsonArray list=result.getData();
					if(list.size()!=0){
						impressionIndexList.clear();
						int length=list.size();
						for(int i=0;i<length;i++){
							JSONObject json;
							try {
								json = new JSONObject(list.get(i).toString());
								ImpressionIndex impressionIndex=(ImpressionIndex)JsonUtil.parse(json.toString(), ImpressionIndex.class);
								impressionIndexList.add(impressionIndex);
							} catch (JSONException e1) {
								Logger.e(e1.toString());
							} catch (NoSuchTableException e) {
								Logger.e(e.toString());
							} catch (Exception e) {
								Logger.e(e.toString());
							}
						}
						impressionShowAdapter.notifyDataSetChanged();
					}
				}
			}
			        
			@Override
			public void failure(RetrofitError error){
				super.failure(error);
				if(listView!=null) listView.getSwipeToRefresh().setRefreshing(false);
			}
		});
	}
	
	/**
	 * Closes the screen; it takes a View to match the signature of a click handler.
	 */
	public void returnToFore(View view) {
        finish();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	finish();
            return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Toggles the gender popup, flipping isSelect in step with its visibility.
	 */
	public void selectSex(View view){
		if(isSelect){
			rlPopup.setVisibility(View.GONE);
			isSelect=!isSelect;
		}else{
			rlPopup.setVisibility(View.VISIBLE);
			isSelect=!isSelect;
		}
	}
	
	/**
	 * Shows the boy icon, closes the popup, saves choice 1 for the next launch, then reloads page
	 * 1 with gender 1.
	 */
	public void selectBoy(View view){
		ivSex.setVisibility(View.GONE);
		ivGirl.setVisibility(View.GONE);
		ivBoy.setVisibility(View.VISIBLE);
		rlPopup.setVisibility(View.GONE);
		position=1;
		SharedPreferencesManager.getInstance().putInt("impression_position", position);
		page=1;
		gender=1;
		HttpManager httpManager=HttpManager.getInstance();
		httpManager.clearParamMap();
		int ts=(int)System.currentTimeMillis();
		httpManager.addQueryParam("gender", gender);
		httpManager.addQueryParam("ts", ts);
		httpManager.addQueryParam("page", page);
		httpManager.addQueryParam("pageSize", pageSize);
		httpManager.addQueryParam("sign", MD5Util.MD5(gender+page+ts+pageSize+"SIGN_KEY_PLACEHOLDER"));
		httpManager.create().getImpression(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>(){
			@Override
			public void success(JsonArrayResult result,Response response){
				super.success(result, response);
				// As in onCreate, only a non-empty successful reply replaces the list; otherwise
				// the previous filter's entries stay on screen.
				if(result.getCode()==ErrorCode.SUCCESS_CODE){
					JsonArray list=result.getData();
					if(list.size()!=0){
						impressionIndexList.clear();
						int length=list.size();
						for(int i=0;i<length;i++){
							JSONObject json;
							try {
								json = new JSONObject(list.get(i).toString());
								ImpressionIndex impressionIndex=(ImpressionIndex)JsonUtil.parse(json.toString(), ImpressionIndex.class);
								impressionIndexList.add(impressionIndex);
							} catch (JSONException e1) {
								Logger.e(e1.toString());
							} catch (NoSuchTableException e) {
								Logger.e(e.toString());
							} catch (Exception e) {
								Logger.e(e.toString());
							}
						}
						impressionShowAdapter.notifyDataSetChanged();
					}
				}
			}
			        
			@Override
			public void failure(RetrofitError error){
				// Failure only runs the base handler, so the list keeps the previous filter's
				// entries while the icon already shows the new one.
				super.failure(error);
			}
		});
	}
	
	/**
	 * Follows the same steps as selectBoy, with choice 2 and gender 2.
	 */
	public void selectGirl(View view){
		ivSex.setVisibility(View.GONE);
		ivBoy.setVisibility(View.GONE);
		ivGirl.setVisibility(View.VISIBLE);
		rlPopup.setVisibility(View.GONE);
		position=2;
		SharedPreferencesManager.getInstance().putInt("impression_position", position);
		page=1;
		gender=2;
		HttpManager httpManager=HttpManager.getInstance();
		httpManager.clearParamMap();
		int ts=(int)System.currentTimeMillis();
		httpManager.addQueryParam("gender", gender);
		httpManager.addQueryParam("ts", ts);
		httpManager.addQueryParam("page", page);
		httpManager.addQueryParam("pageSize", pageSize);
		httpManager.addQueryParam("sign", MD5Util.MD5(gender+page+ts+pageSize+"SIGN_KEY_PLACEHOLDER"));
		httpManager.create().getImpression(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>(){
			@Override
			public void success(JsonArrayResult result,Response response){
				super.success(result, response);
				if(result.getCode()==ErrorCode.SUCCESS_CODE){
					JsonArray list=result.getData();
					if(list.size()!=0){
						impressionIndexList.clear();
						int length=list.size();
						for(int i=0;i<length;i++){
							JSONObject json;
							try {
								json = new JSONObject(list.get(i).toString());
								ImpressionIndex impressionIndex=(ImpressionIndex)JsonUtil.parse(json.toString(), ImpressionIndex.class);
								impressionIndexList.add(impressionIndex);
							} catch (JSONException e1) {
								Logger.e(e1.toString());
							} catch (NoSuchTableException e) {
								Logger.e(e.toString());
							} catch (Exception e) {
								Logger.e(e.toString());
							}
						}
						impressionShowAdapter.notifyDataSetChanged();
					}
				}
			}
			        
			@Override
			public void failure(RetrofitError error){
				super.failure(error);
			}
		});
	}
	
	/**
	 * Removes the filter: choice 3 is saved and gender 0 is sent, so the next launch also starts
	 * unfiltered.
	 */
	public void noSex(View view){
		ivSex.setVisibility(View.VISIBLE);
		ivBoy.setVisibility(View.GONE);
		ivGirl.setVisibility(View.GONE);
		rlPopup.setVisibility(View.GONE);
		position=3;
		SharedPreferencesManager.getInstance().putInt("impression_position", position);
		page=1;
		gender=0;
		HttpManager httpManager=HttpManager.getInstance();
		httpManager.clearParamMap();
		int ts=(int)System.currentTimeMillis();
		httpManager.addQueryParam("gender", gender);
		httpManager.addQueryParam("ts", ts);
		httpManager.addQueryParam("page", page);
		httpManager.addQueryParam("pageSize", pageSize);
		httpManager.addQueryParam("sign", MD5Util.MD5(gender+page+ts+pageSize+"SIGN_KEY_PLACEHOLDER"));
		httpManager.create().getImpression(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>(){
			@Override
			public void success(JsonArrayResult result,Response response){
				super.success(result, response);
				if(result.getCode()==ErrorCode.SUCCESS_CODE){
					JsonArray list=result.getData();
					if(list.size()!=0){
						impressionIndexList.clear();
						int length=list.size();
						for(int i=0;i<length;i++){
							JSONObject json;
							try {
								json = new JSONObject(list.get(i).toString());
								ImpressionIndex impressionIndex=(ImpressionIndex)JsonUtil.parse(json.toString(), ImpressionIndex.class);
								impressionIndexList.add(impressionIndex);
							} catch (JSONException e1) {
								Logger.e(e1.toString());
							} catch (NoSuchTableException e) {
								Logger.e(e.toString());
							} catch (Exception e) {
								Logger.e(e.toString());
							}
						}
						impressionShowAdapter.notifyDataSetChanged();
					}
				}
			}
			        
			@Override
			public void failure(RetrofitError error){
				super.failure(error);
			}
		});
	}
}
