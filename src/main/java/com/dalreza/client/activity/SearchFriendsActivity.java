/*
 * Collects friend search criteria (keyword, sex, occupation and label), sends them as a signed
 * request and hands the results to a result screen. Sex is picked in a popup that dims the window
 * while it is open. Occupation and label are picked in other activities, each started while this
 * one finishes. The values read at search time come from public static fields and from this
 * activity's intent extras. A search click signs the query with MD5, parses the returned users,
 * saves each one and passes the list to ShowFriendActivity before finishing.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.FriendsRequest;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.FriendSexPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Description：查找好友
 */
public class SearchFriendsActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.rl_back)
    protected RelativeLayout rlBack;
    @InjectView(R.id.ll_bottom)
    protected LinearLayout ll_Bottom;
    @InjectView(R.id.rl_sex)
    protected RelativeLayout rl_Sex;
    @InjectView(R.id.rl_occupation)
    protected RelativeLayout rl_Occupation;
    @InjectView(R.id.rl_label)
    protected RelativeLayout rl_Label;
    @InjectView(R.id.tv_label1)
    protected TextView tvLabel;
    @InjectView(R.id.rl_search)
    protected RelativeLayout rlSearch;

    /**
     * These view fields are static and assigned in changeData, so they point at the views of the
     * newest instance that ran onCreate.
     */
    public static EditText etSearch;
    public static TextView tv_Sex;
    public static TextView tv_occupation;

    private FriendSexPopupWindow popupWindow;

    /**
     * Static, so these choices outlive the instance that is finished when another screen opens;
     * occurName is shown on creation, and gender and occur go into each search.
     */
    public static String occurName = "";//接受传过来的职业
    public static int gender = 0;
    public static final int OCCUR_NOT_SELECT = 0;
    /**
     * OCCUR_NOT_SELECT is 0, the same value gender starts with, and both are sent as they stand
     * when nothing was picked.
     */
    public static int occur = OCCUR_NOT_SELECT;

    private String queryData = "";//搜索的字段
    private String labelId = "";//标签Id
    private List<ContactUser> friendslist;//存放查询好友返回的用户
    /**
     * Keeps the last label name seen, so a later onResume without the extra leaves it unchanged.
     */
    private String labelname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));

        changeData();
        initEvent();
        // initPopup runs after initEvent, which works because the sex handler only uses
        // popupWindow when clicked.
        initPopup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label name comes from the intent this instance was started with; an empty name
        // leaves tvLabel unchanged.
        if (getIntent().hasExtra("labelName")) {
            labelname = getIntent().getStringExtra("labelName");
        }
        if (!labelname.equals("")) {
            tvLabel.setText(labelname);
        }
    }

    //加载数据
    private void changeData() {
        // These views are looked up by hand rather than injected, and the results are stored in
        // the static fields.
        etSearch = (EditText) findViewById(R.id.etSearch);
        tv_Sex = (TextView) findViewById(R.id.tv_sex);
        tv_occupation = (TextView) findViewById(R.id.tv_occupation);
        tv_occupation.setText(occurName);

        friendslist = new ArrayList<>();
    }

    private void initEvent() {
        //返回事件
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        //选择性别弹出框事件
        rl_Sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens below ll_Bottom and the window is dimmed; the dismiss listener
                // set in initPopup restores it.
                popupWindow.setAnimationStyle(R.style.personal_data);  //设置动画
                popupWindow.showAsDropDown(ll_Bottom, 0, 0);
                lightOff();//背景变灰色
            }
        });

        //选择职业事件
        rl_Occupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchFriendsActivity.this, FriendOccurActivity.class);
                startActivity(intent);
                // Finishing here means a new instance is created when this screen is shown again,
                // so only the static fields and the new intent carry choices into it.
                finish();
            }
        });

        //点击选择标签事件
        rl_Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchFriendsActivity.this, SelectLabelActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //搜索事件
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog progressDialog = new ProgressDialog(SearchFriendsActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.show();

                RestAdapter retrofit = HttpManager.getInstance().getAdapter();
                FriendsRequest request = retrofit.create(FriendsRequest.class);

                int timeStamp = (int) System.currentTimeMillis();
                queryData = etSearch.getText().toString();

                // labelId keeps its earlier value unless this instance's intent carries one; it
                // starts empty.
                if (getIntent().hasExtra("labelId")) {
                    labelId = getIntent().getStringExtra("labelId");
                }

                Integer page = 1;
                Integer pageSize = 100;
                String token = SharedPreferencesManager.getInstance().getString("token");
                String appSecret = "YOUR_APP_SECRET";// 接口密钥
                // The digest joins query, gender, occur, labelId, page, pageSize, timeStamp and
                // the secret in this order. For example, an empty query with 0, 0, "", 1, 100 and
                // 12345 gives "00110012345" followed by the secret.
                String signStr = queryData + gender + occur + labelId + page + pageSize + timeStamp + appSecret;
                String sign = MD5Util.MD5(signStr);// 进行MD5签名

                // The same values that were signed are sent, with the token added outside the
                // digest.
                request.getFriends(token, queryData, gender, occur, labelId, page, pageSize, timeStamp, sign, new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult result, Response response) {
                        super.success(result, response);
                        // Any code other than success is handled like a failure: the dialog closes
                        // and the user is told to change the criteria.
                        if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                            progressDialog.dismiss();
                            Toast.makeText(SearchFriendsActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
                            JsonArray jsonArray = result.getData();
                            // The list is cleared so it only holds this response; a user that
                            // fails to parse or save is logged and left out.
                            friendslist.clear();
                            int length = jsonArray.size();
                            for (int i = 0; i < length; i++) {
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                    ContactUser contactUser = (ContactUser) JsonUtil.parse(jsonObject.toString(), ContactUser.class);
                                    contactUser.save();
                                    friendslist.add(contactUser);

                                } catch (JSONException e) {
                                    Logger.e(e.toString());
                                } catch (Exception e) {
                                    Logger.e(e.toString());
                                }
                            }

                            Intent intent = new Intent(SearchFriendsActivity.this, ShowFriendActivity.class);
                            // The list travels as a Serializable extra, and this screen finishes
                            // once ShowFriendActivity is started.
                            intent.putExtra("friendslist", (Serializable) friendslist);
                            startActivity(intent);
                            finish();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(SearchFriendsActivity.this, "查找不到用户，换个条件试试吧！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        progressDialog.dismiss();
                        Toast.makeText(SearchFriendsActivity.this, "查找不到用户，换个条件试试吧！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back finishes the screen and consumes the key; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the injected fields after teardown; the static view fields are not touched here.
        ButterKnife.reset(this);
    }

    private void initPopup() {
        popupWindow = new FriendSexPopupWindow(this);
        //监听popupwindow取消
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popupwindow消失灰色背景变亮
                lightOn();
            }
        });
    }

    //让背景变亮
    private void lightOn() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full opacity undoes the 0.3 alpha that lightOff set when the sex popup opened.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    //让背景变暗
    private void lightOff() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of 0.3 on the whole window dims this screen behind the popup until its dismiss
        // listener calls lightOn.
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

}
