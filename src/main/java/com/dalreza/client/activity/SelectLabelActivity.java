/*
 * Shows a grid of label names fetched from the server and returns the picked label to
 * SearchFriendsActivity. onCreate binds the views, builds two empty lists with an adapter over the
 * name list, starts the signed request, and then wires the click handlers. The request callback
 * fills the name and id lists in step, and the grid is redrawn from the shared name list. Every
 * exit path starts SearchFriendsActivity and finishes this one; only a grid pick carries a label
 * name and id.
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
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.ChangeInfoRequest;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.HotLabelAdpter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectLabelActivity extends BaseActivity{

	@InjectView(R.id.toolbar)
	protected Toolbar toolbar;
	@InjectView(R.id.ll_back)
	protected LinearLayout llBack;
	@InjectView(R.id.ll_noselect)
	protected LinearLayout llNoselect;
	@InjectView(R.id.gv_hot_label)
	protected GridView gv_HotLabel;
	@InjectView(R.id.iv_label_replace)
	protected ImageView ivReplace;
	/**
	 * Parallel to labelIDList: index i in both describes the same label, and a grid position
	 * indexes both.
	 */
	private List<String> labelNameList;
	private List<Integer> labelIDList;
	private HotLabelAdpter adpter;
	/**
	 * Set only by a grid click; until then it stays "" and is sent that way by the no-label
	 * button.
	 */
	private String labelname ="";
	private String labelId="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_label);
		ButterKnife.inject(this);
		this.toolbar.setBackgroundColor(this.getResources().getColor(R.color.theme_material_primary));
		// initData must run before ShowData, since the request callback adds to the lists and
		// notifies the adapter that initData creates.
		initData();
		ShowData();
		initEvent();
	}
	/**
	 * 显示网络请求标签数据
	 */
	private void ShowData() {
		RestAdapter adapter = HttpManager.getInstance().getAdapter();
		ChangeInfoRequest changeInfoRequest = adapter.create(ChangeInfoRequest.class);
		// ts is the time in seconds; the sign is computed from this same value, so both stay in step.
		int ts =(int) (System.currentTimeMillis() / 1000);
		String token =SharedPreferencesManager.getInstance().getString("token");
		// The sign is the MD5 of the seconds value with the app secret appended, so the server can
		// check both ts and sign together.
		String sign =MD5Util.MD5(ts+"YOUR_APP_SECRET");
		changeInfoRequest.getTabList(token,ts,sign, new CustomCallback<JsonArrayResult>() {

			@Override
			public void success(JsonArrayResult t, Response response) {
				super.success(t, response);
				// An empty data array adds nothing, and the grid stays empty after the notify
				// below.
				int len =t.getData().size();
				for(int i=0;i<len;i++){
					try {
						// An entry that fails to parse is logged and skipped. Name and id are both
						// read before either is added, so the two lists stay aligned.
						JSONObject object = new JSONObject(t.getData().get(i).toString());
						String name = object.getString("labelName");
						int id = object.getInt("labelId");
						labelNameList.add(name);
						labelIDList.add(id);
					} catch (JSONException e) {
						Logger.e(e.toString());
					}
				}
				// The adapter holds labelNameList itself, so adding to the list and notifying is
				// enough to show the new labels.
				adpter.notifyDataSetChanged();
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				super.failure(retrofitError);
				Logger.e(retrofitError.toString());
			}
		});
	}

	private void initData() {
		labelNameList =new ArrayList<String>();
		labelIDList = new ArrayList<>();
		// The adapter receives only the names; the ids stay here and are looked up by position on
		// click.
		adpter = new HotLabelAdpter(SelectLabelActivity.this,labelNameList);
		gv_HotLabel.setAdapter(adpter);
	}

	private void initEvent() {
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectLabelActivity.this,SearchFriendsActivity.class);
				SelectLabelActivity.this.startActivity(intent);
				SelectLabelActivity.this.finish();
			}
		});

		//选择标签返回到 搜索页面
		gv_HotLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The integer id is turned into a String before it is put in the intent extra,
				// while the no-label button puts an int.
				labelId = labelIDList.get(position).toString();
				labelname = labelNameList.get(position);
				Intent intent = new Intent(SelectLabelActivity.this,SearchFriendsActivity.class);
				intent.putExtra("labelName",labelname);
				intent.putExtra("labelId",labelId);
				SelectLabelActivity.this.startActivity(intent);
				SelectLabelActivity.this.finish();
			}
		});

		//不选择标签，回到搜索页面
		llNoselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectLabelActivity.this,SearchFriendsActivity.class);
				intent.putExtra("labelName",labelname);
				intent.putExtra("labelId",0);
				SelectLabelActivity.this.startActivity(intent);
				SelectLabelActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not simply pop this screen. It starts SearchFriendsActivity with no extras and
		// then finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(SelectLabelActivity.this,SearchFriendsActivity.class);
			SelectLabelActivity.this.startActivity(intent);
			SelectLabelActivity.this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the injected view fields after the activity is destroyed.
		ButterKnife.reset(this);
	}
}
