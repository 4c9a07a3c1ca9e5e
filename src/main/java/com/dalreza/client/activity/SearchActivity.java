/*
 * Shows a search screen that first plays an icon animation, then reveals a search bar, and queries
 * friends by keyword through a signed HTTP request. onCreate binds the views, starts the
 * animation, attaches an adapter to a list the activity owns, focuses the input, shows the
 * keyboard after a delay and then wires the click handlers. A search click builds an MD5 signature
 * from the query parameters and sends them with the stored token. On success it replaces the list
 * contents, saves each parsed user and shows the list.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.dalreza.client.view.adapter.FriendsAdpter;
import com.dalreza.client.view.widget.SearchDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchActivity extends BaseActivity {

    @InjectView(R.id.search_toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.ll_back)
    protected LinearLayout llBack;
    @InjectView(R.id.iv_search)
    protected ImageView ivSearch;
    @InjectView(R.id.rl_search)
    protected RelativeLayout rlSearch;
    @InjectView(R.id.et_yulin)
    protected EditText etYulin;
    @InjectView(R.id.lv_friends)
    protected ListView lvFriends;
    @InjectView(R.id.ll_search)
    protected LinearLayout llSearch;

    /**
     * Drawn by ivSearch; the start animation sets its phase on each frame.
     */
    private SearchDrawable searchDrawable;
    private Animation mStartAnimation;
    /**
     * Milliseconds, so the icon animation runs for one second.
     */
    private long START_ANIMATION_DURATION = 1000;

    private String queryData = "";
    private FriendsAdpter adpter;
    /**
     * The same list object is handed to the adapter, so results are shown by changing it in place
     * and notifying the adapter rather than by replacing it.
     */
    private List<ContactUser> userlist;//存放查询好友返回的用户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Views are injected here, after setContentView, because every field used below is null
        // until then.
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        //设置动画效果
        searchDrawable = new SearchDrawable();
        ivSearch.setImageDrawable(searchDrawable);
        // startUpAnimation must run before startAnimation, since it is what creates
        // mStartAnimation.
        startUpAnimation();
        ivSearch.startAnimation(mStartAnimation);

        userlist = new ArrayList<>();
        // The cast holds because userlist was just created as an ArrayList.
        adpter = new FriendsAdpter(this, (ArrayList<ContactUser>) userlist);
        lvFriends.setAdapter(adpter);

        etYulin.requestFocus();
        showKeyboard();
        initEvent();
    }

    private void showKeyboard() {
        try {
            final EditText editText = etYulin;
            // The keyboard is requested one second later on the timer's own thread; the try only
            // covers creating and scheduling the timer, not the later run.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                }
            }, 1000);
        } catch (NullPointerException e) {
            Logger.e(e.toString());
        }
    }

    private void initEvent() {
        //查找好友事件
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog progressDialog = new ProgressDialog(SearchActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.show();

                RestAdapter restAdapter = HttpManager.getInstance().getAdapter();
                FriendsRequest friendsrequest = restAdapter.create(FriendsRequest.class);

                Integer gender = 0;
                Integer occurId = 0;
                String label = "";
                Integer page = 1;
                Integer pageSize = 100;//条数
                // The cast keeps only the low 32 bits of the millisecond clock; that same int is
                // both signed and sent.
                int timeStamp = (int) System.currentTimeMillis();//时间戳
                queryData = etYulin.getText().toString();
                String sign = null;

                String appSecret = "YOUR_APP_SECRET";// 接口密钥
                // The digest input joins the values in this fixed order. For example, query "abc",
                // gender 0, occurId 0, label "", page 1, pageSize 100 and timeStamp 12345 give
                // "abc00110012345" followed by the secret; the token is not part of it.
                String signStr = queryData + gender + occurId + label + page + pageSize + timeStamp + appSecret;

                String token = SharedPreferencesManager.getInstance().getString("token");
                sign = MD5Util.MD5(signStr);
                // The request carries the same values that were signed, plus the token and the
                // digest.
                friendsrequest.getFriends(token, queryData, gender, occurId, label, page, pageSize, timeStamp, sign, new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult result, Response response) {
                        super.success(result, response);
                        progressDialog.dismiss();
                        // Only a success code touches the list; any other code just closes the
                        // dialog and leaves the previous results shown.
                        if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray jsonArray = result.getData();
                            // Clearing first makes each search replace, not extend, the shown
                            // results.
                            userlist.clear();
                            int length = jsonArray.size();
                            for (int i = 0; i < length; i++) {
                                try {
                                    // Each element goes through its string form into a JSONObject
                                    // and back to a string before JsonUtil turns it into a
                                    // ContactUser.
                                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                    ContactUser contactUser = (ContactUser) JsonUtil.parse(jsonObject.toString(), ContactUser.class);
                                    // A user is saved before it is listed. If parsing or saving
                                    // throws, the element is logged and skipped, and the loop goes
                                    // on with the next one.
                                    contactUser.save();
                                    userlist.add(contactUser);
                                } catch (JSONException e) {
                                    Logger.e(e.toString());
                                } catch (Exception e) {
                                    Logger.e(e.toString());
                                }
                            }
                            adpter.notifyDataSetChanged();
                            // The list only becomes visible once a search has succeeded.
                            lvFriends.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        progressDialog.dismiss();
                        Toast.makeText(SearchActivity.this, "查找不到用户，换个条件试试吧！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        //返回事件
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void startUpAnimation() {
        mStartAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime runs from 0 to 1 over the duration, shaped by the interpolator,
                // and becomes the drawable's phase.
                searchDrawable.setPhase(interpolatedTime);
            }
        };

        mStartAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mStartAnimation.setDuration(START_ANIMATION_DURATION);

        mStartAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // When the animation ends, the icon is removed and the search bar and button take
                // its place.
                ivSearch.setVisibility(View.GONE);
                rlSearch.setBackgroundResource(R.drawable.shape_search_background);
                rlSearch.setVisibility(View.VISIBLE);
                llSearch.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back closes the screen and reports the key as handled; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
