/*
 * Shows a list of occupations fetched from the server and lets the user pick one. onCreate builds
 * three parallel lists, starts an asynchronous occupation request and binds an adapter over the
 * title and type lists. The success callback flattens each top-level occupation and its children
 * into those lists and refreshes the adapter. Choosing a row stores its title under "occur" in
 * shared preferences and closes the screen; cancelling stores an empty string instead.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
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

/**
 * Activity - 选择职业，关联 BasicDocumentActivity
 */
public class BDSelectOccupationActivity extends BaseActivity {

    @InjectView(R.id.lv_occupation)
    protected ListView lvOccupation;

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_occupation);
        ButterKnife.inject(this);

        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));

        // The lists are created before the request is issued because the callback appends to them.
        titleList = new ArrayList<>();
        typeList = new ArrayList<>();      //0,大标题，1，小标题
        idList = new ArrayList<>();
        HttpManager manager = HttpManager.getInstance();
        // Builds a Retrofit proxy for RegisterRequest from the shared HttpManager adapter.
        RegisterRequest registerRequest = manager.getAdapter().create(RegisterRequest.class);
        registerRequest.getOccur(new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                // Flattens the tree in order: a parent with two children adds three rows with
                // types 0, 1, 1.
                int size = jsonArrayResult.getData().size();
                for (int i = 0; i < size ; i++) {
                    try{
                        // Each element is reparsed from its string form so the org.json getters
                        // can read it.
                        JSONObject json =  new JSONObject(jsonArrayResult.getData().get(i).toString());
                        String title = json.getString("title");
                        // Parsing finishes before the three adds, so a failed field never leaves
                        // the lists at different lengths.
                        int occId = json.getInt("occId");
                        titleList.add(title);
                        idList.add(occId);
                        typeList.add(0);    //0,大标题，1，小标题

                        JSONArray childArr = json.getJSONArray("children");
                        int length = childArr.length();
                        for (int j = 0; j < length; j++) {
                            JSONObject child = new JSONObject(childArr.get(j).toString());
                            String childTitle = child.getString("title");
                            int childId = child.getInt("occId");
                            titleList.add(childTitle);
                            idList.add(childId);
                            typeList.add(1);    //0,大标题，1，小标题
                        }
                    }catch (JSONException ex){
                        Logger.e(ex.toString());

                    }
                }

                // Runs once after all entries are added; it needs occupationAdapter, which is
                // assigned below before the response arrives.
                occupationAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure only defers to the base callback, so the list stays empty.
                super.failure(error);
            }
        });

        occupationAdapter = new OccupationAdapter(this, titleList, typeList);
        lvOccupation.setAdapter(occupationAdapter);
        lvOccupation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Positions index titleList directly because the adapter is built over that same list,
            // so parent and child rows can both be chosen.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped title is stored under "occur" before returning to the basic document
                // screen.
                SharedPreferencesManager.getInstance().putString("occur", titleList.get(position));
                finish();
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the injected view fields after the activity is torn down.
        ButterKnife.reset(this);
    }

    private OccupationAdapter occupationAdapter;

    /**
     * titleList, typeList and idList are parallel: index i in each describes row i of the list
     * view.
     */
    private List<String> titleList;
    private List<Integer> typeList;    //0,大标题，1，小标题
    private List<Integer> idList;

    /**
     * 返回
     */
    public void returnOccupationToFore(View view){
        // Closes without touching the stored occupation.
        finish();
    }

    public void cancelOccupation(View view){
        // Overwrites any stored occupation with an empty string before closing.
        SharedPreferencesManager.getInstance().putString("occur","");
        finish();
    }
}
