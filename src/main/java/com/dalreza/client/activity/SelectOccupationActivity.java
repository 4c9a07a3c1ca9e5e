/*
 * Lists occupations from the server as a flat list of parents, each followed by its children, and
 * saves the tapped one to the server. onCreate binds the list, loads the data into three parallel
 * lists that the adapter reads, and sets a click handler. The click stores the choice in
 * SharedPreferences first, then sends a signed change request. On a success code it posts
 * FragChangePersonMsgEvent and closes; on any other code it restores the earlier stored values.
 * cancelOccupation clears the stored choice locally and posts the same event without a request.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.FragChangePersonMsgEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.RegisterRequest;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.OccupationAdapter;
import com.dalreza.client.view.widget.listviewanimation.SwingBottomInAnimationAdapter;
import com.dalreza.client.view.widget.loadinganim.ShapeLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectOccupationActivity extends BaseActivity {
	@InjectView(R.id.lv_occupation)
	protected ListView lvOccupation;
	private OccupationAdapter occupationAdapter ;
	/**
	 * titleList, idList and typeList grow together, so one list position gives one row's title,
	 * occupation id and kind.
	 */
	private List<String> titleList ;
	/**
	 * typeList marks each row: 0 for a top-level occupation and 1 for a child. The adapter
	 * receives it to tell the two apart.
	 */
	private List<Integer> idList,typeList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_occupation);
		ButterKnife.inject(this);
		titleList = new ArrayList<String>();
		idList = new ArrayList<Integer>();
		typeList = new ArrayList<Integer>();
		occupationAdapter = new OccupationAdapter(SelectOccupationActivity.this,titleList,typeList);
		// The animation adapter wraps the occupation adapter and needs the ListView set before it
		// is attached.
		SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(occupationAdapter);
		animAdapter.setAbsListView(lvOccupation);
		lvOccupation.setAdapter(animAdapter);
		HttpManager httpManager = HttpManager.getInstance();
		RegisterRequest registerRequest = httpManager.getAdapter().create(RegisterRequest.class);
		registerRequest.getOccur(new CustomCallback<JsonArrayResult>() {
			@Override
			public void success(JsonArrayResult jsonArrayResult, Response response) {
				super.success(jsonArrayResult, response);
				// Example: a parent "A" with children "B" and "C" gives titles [A,B,C] and types
				// [0,1,1], with ids in the same order.
				int len =jsonArrayResult.getData().size();
				for(int i=0;i<len;i++){
					try {
						JSONObject object = new JSONObject(jsonArrayResult.getData().get(i).toString());
						String title = object.getString("title");
						int occId = object.getInt("occId");
						titleList.add(title);
						idList.add(occId);
						typeList.add(0);
						// The parent is already added when this runs, so a missing or bad
						// "children" array keeps the parent row and skips its children.
						JSONArray array =object.getJSONArray("children");
						int len2 =array.length();
						for(int j=0;j<len2;j++){
							// A child that fails to parse stops the loop for that parent. Children
							// added before it stay in the lists.
							JSONObject child = new JSONObject(array.get(j).toString());
							String childTitle = child.getString("title");
							int childId = child.getInt("occId");
							titleList.add(childTitle);
							idList.add(childId);
							typeList.add(1);
						}
					} catch (JSONException e) {
						Logger.e(e.toString());
					}
				}
				occupationAdapter.notifyDataSetChanged();
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				super.failure(retrofitError);
			}
		});
		lvOccupation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//loading动画显示
				final ShapeLoadingDialog shapeLoadingDialog =new ShapeLoadingDialog(SelectOccupationActivity.this);
				shapeLoadingDialog.setLoadingText("上传中...请稍等...");
				shapeLoadingDialog.show();
				// The previous id and title are read before they are overwritten, so a rejected
				// change can restore them.
				final int oldId = SharedPreferencesManager.getInstance().getInt("occurid");
				final String oldOccur = SharedPreferencesManager.getInstance().getString("occur");
				SharedPreferencesManager.getInstance().putInt("occurid", idList.get(position));
				SharedPreferencesManager.getInstance().putString("occur", titleList.get(position));
				// The id is read back from preferences rather than from idList, and a stored -1 is
				// sent as 0.
				int occupationId =SharedPreferencesManager.getInstance().getInt("occurid");
				if(occupationId==-1){
					occupationId=0;
				}
				int ts = (int) (System.currentTimeMillis()/1000);
				HttpManager httpManager = HttpManager.getInstance();
				// HttpManager is a shared instance, so its parameter map is cleared before this
				// request's header and query values are added.
				httpManager.clearParamMap();
				httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
				httpManager.addQueryParam("occId", occupationId);
				httpManager.addQueryParam("occupation", SharedPreferencesManager.getInstance().getString("occur"));
				httpManager.addQueryParam("birthday",null);
				httpManager.addQueryParam("ts",ts);
				// Same signing scheme as elsewhere: the MD5 of the seconds value followed by the
				// app secret.
				httpManager.addQueryParam("sign",MD5Util.MD5(ts + "YOUR_APP_SECRET"));
				httpManager.create().changeInfo(httpManager.getQueryMap(),new CustomCallback<Result>() {
					@Override
					public void success(Result result, Response response) {
						super.success(result, response);
						int retValue = result.getCode();
						// Any code other than 1 puts the earlier choice back, dismisses the
						// loading dialog and posts no event.
						if (retValue == ErrorCode.SUCCESS_CODE) {
							//loading动画消失
							new Handler().postDelayed(new Runnable() {
								public void run() {
									shapeLoadingDialog.dismiss();
									Toast.makeText(SelectOccupationActivity.this, "选择职业成功", Toast.LENGTH_SHORT).show();
									new EventBusHelper().post(new FragChangePersonMsgEvent());
									SelectOccupationActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
									SelectOccupationActivity.this.finish();
								}
							}, 600);
						} else {
							SharedPreferencesManager.getInstance().putInt("occurid", oldId);
							SharedPreferencesManager.getInstance().putString("occur", oldOccur);
							shapeLoadingDialog.dismiss();
							Toast.makeText(SelectOccupationActivity.this, "选择职业失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void failure(RetrofitError retrofitError) {
						Logger.e(retrofitError.toString());
						shapeLoadingDialog.dismiss();
						Toast.makeText(SelectOccupationActivity.this, "选择职业失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen with the left-slide transition and leaves the stored occupation
		// unchanged.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			SelectOccupationActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			SelectOccupationActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
	}

	/**
	 * Has the public View-parameter signature Android needs for an XML onClick handler. It closes
	 * this screen without changing anything.
	 */
	public void returnOccupationToFore(View view){
		SelectOccupationActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
		SelectOccupationActivity.this.finish();
	}

	/**
	 * Resets the stored occupation to id 0 and an empty title, then posts the event so listeners
	 * can refresh. No server request is made here.
	 */
	public void cancelOccupation(View view){
		SharedPreferencesManager.getInstance().putInt("occurid",0);
		SharedPreferencesManager.getInstance().putString("occur","");
		new EventBusHelper().post(new FragChangePersonMsgEvent());
		SelectOccupationActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
		SelectOccupationActivity.this.finish();
	}

}
