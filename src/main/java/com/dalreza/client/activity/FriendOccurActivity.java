/*
 * Shows a two-level occupation list fetched from the server and passes the chosen entry back to
 * SearchFriendsActivity through that class's static fields. onCreate fills three parallel lists
 * from the response, and the adapter renders them. A row tap reads the id and title at that same
 * position. Every exit (a tap, the back key, the return button or cancel) starts
 * SearchFriendsActivity and finishes this screen. Only a tap or cancel changes the static
 * selection.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.RegisterRequest;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.view.adapter.OccupationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FriendOccurActivity extends BaseActivity{
	@InjectView(R.id.lv_occupation)
	protected ListView lvOccupation;
	@InjectView(R.id.toolbar)
	protected Toolbar toolbar;
	private OccupationAdapter occupationAdapter;
	/**
	 * titleList, typeList and idList are index-aligned: entry k of each describes the same row,
	 * with type 0 for a top-level occupation and 1 for a child.
	 */
	private List<String> titleList;
	private List<Integer> typeList;
    private List<Integer> idList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_occupation);
		ButterKnife.inject(this);
		toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
		titleList = new ArrayList<>();
		typeList = new ArrayList<>();
        idList = new ArrayList<>();
        HttpManager httpManager = HttpManager.getInstance();
        RegisterRequest request = httpManager.getAdapter().create(RegisterRequest.class);
        // The request is asynchronous. Results are appended to the lists the adapter already
        // holds, and notifyDataSetChanged makes the list view redraw them.
        request.getOccur(new CustomCallback<JsonArrayResult>(){
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                int size = jsonArrayResult.getData().size();
                for (int i = 0; i < size; i ++) {
                    try {
                        // An entry is appended to all three lists only after both its title and
                        // its id parse, so the lists stay the same length. A JSONException skips
                        // the rest of that parent and is only logged. For example, a parent with
                        // two children adds types 0, 1, 1 and three ids in the same order.
                        JSONObject jsonObject = new JSONObject(jsonArrayResult.getData().get(i).toString());
                        String title = jsonObject.getString("title");
                        idList.add(jsonObject.getInt("occId"));
                        titleList.add(title);
                        typeList.add(0);
                        JSONArray array = jsonObject.getJSONArray("children");
                        int len = array.length();
                        for (int j = 0; j < len; j ++) {
                            String childTitle = new JSONObject(array.get(j).toString()).getString("title");
                            idList.add(new JSONObject(array.get(j).toString()).getInt("occId"));
                            titleList.add(childTitle);
                            typeList.add(1);
                        }
                    }catch (JSONException e) {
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

		occupationAdapter = new OccupationAdapter(this, titleList, typeList);
		lvOccupation.setAdapter(occupationAdapter);
		lvOccupation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes idList and titleList directly. This works because the adapter
                // was built over titleList in the same order.
                SearchFriendsActivity.occur = idList.get(i);
                SearchFriendsActivity.occurName = titleList.get(i);
				Intent intent = new Intent(FriendOccurActivity.this, SearchFriendsActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
	}
	public void returnOccupationToFore(View view){
		 Intent intent=new Intent(FriendOccurActivity.this,SearchFriendsActivity.class);
		startActivity(intent);
		this.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(FriendOccurActivity.this,SearchFriendsActivity.class);
			startActivity(intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    public void cancelOccupation(View view){
        // Resets the selection to the not-selected marker and blanks the occupation label on
        // SearchFriendsActivity before returning to it.
        SearchFriendsActivity.occur = SearchFriendsActivity.OCCUR_NOT_SELECT;
        SearchFriendsActivity.occurName = "";
        SearchFriendsActivity.tv_occupation.setText("");
        Intent intent=new Intent(FriendOccurActivity.this,SearchFriendsActivity.class);
        startActivity(intent);
        this.finish();
    }
}
