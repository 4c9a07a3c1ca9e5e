/*
 * Hosts the app's three bottom tabs (home, forum, mine) and handles work that runs for the whole
 * signed-in session. onCreate restores the pending photo path, registers for bus events, starts
 * push, attaches a chat connection listener and logs into chat when a stored yulin exists. It then
 * builds the tab bar and downloads the followed-friend list into the AttentionMessage table. Tab
 * switches go through selectTabView, which restyles the bar and shows one lazily created fragment.
 * A head-image change runs as a chain of results: camera or gallery, then the crop screen writing
 * into the file field, then a signed upload whose result is saved to preferences and announced on
 * the bus.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.android.pushservice.PushManager;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;
import com.dalreza.client.R;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.AccountFailEvent;
import com.dalreza.client.eventbus.event.FragChangePersonMsgEvent;
import com.dalreza.client.eventbus.event.LoginEvent;
import com.dalreza.client.eventbus.event.TabShowEvent;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.fragment.ForumPageFragment;
import com.dalreza.client.fragment.MainpageFragment;
import com.dalreza.client.fragment.MyPageViewFragment;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.im.callback.LoginCallBack;
import com.dalreza.client.im.listener.ConnectionListener;
import com.dalreza.client.model.AttentionList;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.ChangeInfoRequest;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.CharacterParser;
import com.dalreza.client.utils.FileUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.Null;
import com.dalreza.client.utils.ViewUtil;
import com.dalreza.client.view.widget.RippleView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 首页
 */
public class HomeMainActivity extends BaseActivity implements View.OnClickListener {

    // 成员变量
    private FragmentManager manager;
    /**
     * Each tab fragment stays null until its tab is first chosen; after that it is kept and only
     * hidden or shown, so its state survives tab switches.
     */
    private MainpageFragment mainpageFragment;

    private ForumPageFragment forumPageFragment;

    private MyPageViewFragment myPageViewFragment;

    // 地理位置

    private String location = "";

    /**
     * Clickable ripple wrappers for the three tabs; onClick maps each one's id to a tab index.
     */
    private RippleView rvFir, rvSec, rvThr;// 底部

    private LinearLayout tab1, //
            tab2, //
            tab3; // 底部导航的布局

    /**
     * HOME, FORUM and MINE are the tab indexes accepted by selectTabView; any other value restyles
     * the bar, hides everything and shows no fragment.
     */
    private static final int HOME = 0;

    private static final int FORUM = 1;

    private static final int MINE = 2;

    private ImageView mImageHome, mImageMsg, mImageMine;// 底部图标
    private TextView mHomeTxt, mChatTxt, mMineTxt;// 底部文字

    /**
     * Created fresh for every crop result and dismissed by the upload callbacks, or at once when
     * the crop returned no data.
     */
    private ProgressDialog progressDialog;// 进度

    /* 用来标识请求照相功能的activity */
    private static final int CAMERA_WITH_DATA = 0;
    /* 用来标识请求gallery的activity */
    private static final int PHOTO_PICKED_WITH_DATA = 1;
    /* 用来请求剪裁头像界面 */
    private static final int CROP_PHOTO = 2;
    /* 照相机得到的文件 */
    private File file;

    /**
     * Rebuilt from scratch on each successful friend-list response; entries are appended in
     * response order.
     */
    private List<AttentionList> attentionLists = new ArrayList<>();

    /**
     * Holds the entry most recently parsed in the friend-list loop.
     */
    private AttentionList attentionList;

    /**
     * Copied from preferences in onCreate and used both as a query value and in the sign of the
     * friend-list request.
     */
    private String yulin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Restores the crop output path saved by onSaveInstanceState, so a crop result that
        // arrives after the activity was recreated still finds the file.
        if ((savedInstanceState != null) && (savedInstanceState.getString("photoFile") != null)) {
            file = new File(savedInstanceState.getString("photoFile"));
        }

        // Paired with the unregister in onDestroy; the onEventMainThread methods only get events
        // while registered.
        new EventBusHelper().register(this);

        PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");

        // Each creation adds a new listener instance to the chat manager.
        EMChatManager.getInstance().addConnectionListener(new ConnectionListener(this));

        // An empty stored yulin means no signed-in user, and then the chat login below is skipped.
        AppConstant.APP_YULIN = SharedPreferencesManager.getInstance().getString("yulin");
        yulin = AppConstant.APP_YULIN;

        if (!AppConstant.APP_YULIN.equals("")) {
            // The chat user name and password are the same value: the lowercase MD5 of yulin
            // followed by "yl".
            ChatManager.login(MD5Util.MD5(AppConstant.APP_YULIN + "yl").toLowerCase(), MD5Util.MD5(AppConstant.APP_YULIN + "yl").toLowerCase(),
                    new LoginCallBack());
        }

        manager = getSupportFragmentManager();

        // initView must come before any tab work because selectTabView uses the views it looks up.
        initView();
        getAttentionFriendList();
    }


    /**
     * 获取所有好友列表
     */
    private void getAttentionFriendList() {
        // Builds the signed query on the shared HttpManager and, on success, replaces both the
        // in-memory list and the AttentionMessage table.
        final HttpManager httpManager = HttpManager.getInstance();
        // Unix time in seconds; it is sent as ts and is also part of the signed string.
        int ts = (int) (System.currentTimeMillis() / 1000);

        // The HttpManager instance is shared, so parameters left by an earlier request are cleared
        // before new ones are added.
        httpManager.clearParamMap();
        httpManager.addQueryParam("yulin", yulin);

        httpManager.addQueryParam("ts", ts);
        // The sign is the MD5 of yulin, then ts, then a fixed salt, joined as text; for example
        // yulin "abc" with ts 1000 hashes "abc1000" plus the salt.
        httpManager.addQueryParam(
                "sign",
                MD5Util.MD5(yulin + ts
                        + "YOUR_SIGN_SALT"));

        httpManager.create().getFriendList(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                // Non-success codes leave the list and the table untouched.
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    attentionLists.clear();
                    // The table is emptied before the loop so that only users in this response
                    // remain saved.
                    DatabaseStore.getInstance().deleteTable("AttentionMessage");

                    for (int i = 0; i < jsonArrayResult.getData().size(); i++) {
                        try {
                            // Each array element is turned back into JSON text and parsed into an
                            // AttentionList.
                            JSONObject jsonObject = new JSONObject(jsonArrayResult.getData().get(i).toString());
                            attentionList = (AttentionList) JsonUtil.parse(jsonObject.toString(), AttentionList.class);

                            attentionLists.add(attentionList);

                            AttentionMessage message = new AttentionMessage();
                            message.setIsAttention(1);

                            // The section letter is the first character of the name's pinyin,
                            // uppercased: a name whose pinyin starts "zhang" goes under "Z", while
                            // one whose pinyin starts with a digit or a symbol goes under "#".
                            String pinyin = CharacterParser.getInstance().getSelling(attentionLists.get(i).getUserName());
                            String sortString = pinyin.substring(0, 1).toUpperCase();

                            // 正则表达式，判断首字母是否是英文字母
                            if (sortString.matches("[A-Z]")) {
                                message.setSortLetters(sortString.toUpperCase());
                            } else {
                                message.setSortLetters("#");
                            }

                            // Copies the profile fields from the parsed entry into a row marked as
                            // followed.
                            message.setHxKey(attentionLists.get(i).getHxKey());
                            message.setUserName(attentionLists.get(i).getUserName());
                            message.setUserImg(attentionLists.get(i).getUserImg());
                            message.setYulin(attentionLists.get(i).getYulin());
                            message.setOccupation(attentionLists.get(i).getOccupation());
                            message.setGender(attentionLists.get(i).getGender());
                            message.setSignature(attentionLists.get(i).getSignature());
                            message.setIsAttention(1);
                            message.save();
                        } catch (JSONException e) {
                            // An exception on one element is logged and the loop moves on to the
                            // next element.
                            Logger.e(e.toString());
                        } catch (NoSuchTableException e) {
                            Logger.e(e.toString());
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                // A failed request only logs, so the list and table keep their earlier contents.
                Logger.e(retrofitError.toString());
            }
        });
    }

    /**
     * Looks up the tab-bar views, wires the three ripple views to onClick, and opens the home tab.
     */
    public void initView() {
        rvFir = (RippleView) findViewById(R.id.rv_first_tab);
        rvSec = (RippleView) findViewById(R.id.rv_second_tab);
        rvThr = (RippleView) findViewById(R.id.rv_third_tab);
        tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab2 = (LinearLayout) findViewById(R.id.tab2);
        tab3 = (LinearLayout) findViewById(R.id.tab3);

        mImageHome = (ImageView) findViewById(R.id.img_tab_home);
        mImageMsg = (ImageView) findViewById(R.id.img_tab_message);
        mImageMine = (ImageView) findViewById(R.id.img_tab_doctor);
        mHomeTxt = (TextView) findViewById(R.id.txt_tab_home);
        mChatTxt = (TextView) findViewById(R.id.txt_tab_message);
        mMineTxt = (TextView) findViewById(R.id.txt_tab_doctor);
        rvFir.setOnClickListener(this);
        rvSec.setOnClickListener(this);
        rvThr.setOnClickListener(this);


        selectTabView(HOME);
    }

    /**
     * Opens MyMessageActivity with no extras.
     */
    public void gotoMessage(View v) {
        ActivityUtil.gotoActivityWithoutBundle(HomeMainActivity.this, MyMessageActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // Stops the event callbacks below.
        new EventBusHelper().unregister(this);
    }

    /**
     * 点击两次退出程序的变量
     */
    private long firstTime = 0;

    /**
     * Makes two back presses within 800 ms send the task to the background; the first press only
     * shows a toast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts, so auto-repeat cannot supply the second
        // press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            long secondTime = System.currentTimeMillis();

            // firstTime starts at 0, so the first press always shows the toast; with a press at
            // 10000 ms and another at 10500 ms the gap is 500, so the second press leaves.
            if (secondTime - firstTime > 800) { // 如果两次按键时间间隔大于800毫秒，则不退出
                Toast.makeText(HomeMainActivity.this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f...", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;// 更新firstTime
                return true;
            } else {
                // The task is moved to the background rather than finished, so the activity stays
                // alive.
                moveTaskToBack(true);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 登录之后登录聊天服务器
     *
     * @param event
     */
    public void onEventMainThread(LoginEvent event) {
        // Reloads yulin from preferences after a login and signs into chat with the same hashed
        // name and password that onCreate uses.
        AppConstant.APP_YULIN = SharedPreferencesManager.getInstance().getString("yulin");
        if (location.equals("")) {
            if (!AppConstant.APP_YULIN.equals("")) {
                ChatManager.login(MD5Util.MD5(AppConstant.APP_YULIN + "yl").toLowerCase(), MD5Util.MD5(AppConstant.APP_YULIN + "yl").toLowerCase(),
                        new LoginCallBack());

            }
        }
    }

    /**
     * 当前用户的账号在其他的设备上登录（退出登录）
     *
     * @param event
     */
    public void onEventMainThread(AccountFailEvent event) {
        // Only shows a toast; this method does not sign the user out.
        Toast.makeText(this, "\u5e10\u53f7\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets MobclickAgent record that this screen resumed.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three tab ripples are ignored.
        switch (v.getId()) {
            case R.id.rv_first_tab:
                selectTabView(HOME);
                break;

            case R.id.rv_second_tab:
                selectTabView(FORUM);
                break;

            case R.id.rv_third_tab:
                selectTabView(MINE);
                break;

            default:
                break;
        }
    }

    /**
     * 显示对应的view
     */
    private void selectTabView(int selectnum) {
        // Order inside one transaction: reset every tab to its default style, hide every fragment
        // created so far, then highlight the chosen tab and add or show its fragment; commit
        // applies it all at once.
        FragmentTransaction ft = manager.beginTransaction();
        resetFrag();
        hideFrag(ft);
        switch (selectnum) {
            case HOME:
                mHomeTxt.setTextColor(getResources().getColor(R.color.black_4));
                mImageHome.setBackgroundResource(R.mipmap.tab_home_press);
                if (Null.isNull(mainpageFragment)) {
                    mainpageFragment = new MainpageFragment();
                    ft.add(R.id.fl_container, mainpageFragment);
                } else {
                    ft.show(mainpageFragment);
                }
                break;

            case FORUM:
                mChatTxt.setTextColor(getResources().getColor(R.color.black_4));
                mImageMsg.setBackgroundResource(R.mipmap.tab_forum_press);
                if (Null.isNull(forumPageFragment)) {
                    forumPageFragment = new ForumPageFragment();
                    ft.add(R.id.fl_container, forumPageFragment);
                } else {
                    ft.show(forumPageFragment);
                }
                // Posted on every switch to the forum tab, not only the first one.
                new EventBusHelper().post(new TabShowEvent());
                break;

            case MINE:
                mMineTxt.setTextColor(getResources().getColor(R.color.black_4));
                mImageMine.setBackgroundResource(R.mipmap.tab_me_press);
                if (Null.isNull(myPageViewFragment)) {
                    myPageViewFragment = new MyPageViewFragment();
                    ft.add(R.id.fl_container, myPageViewFragment);
                } else {
                    ft.show(myPageViewFragment);
                }
                break;

            default:
                break;
        }
        // Nothing set up in the transaction takes effect until this commit.
        ft.commit();
    }

    /**
     * 隐藏所有Fragment
     *
     * @param ft
     */
    private void hideFrag(FragmentTransaction ft) {
        // Fragments that were never created are skipped, since they were never added.
        if (mainpageFragment != null) {
            ft.hide(mainpageFragment);
        }
        if (forumPageFragment != null) {
            ft.hide(forumPageFragment);
        }
        if (myPageViewFragment != null) {
            ft.hide(myPageViewFragment);
        }
    }

    /**
     * 底部美化
     */
    private void resetFrag() {

        // Sets all three tabs to the unselected color and selector drawables before selectTabView
        // highlights one.
        mHomeTxt.setTextColor(getResources().getColor(R.color.bottom_txt_color));
        mImageHome.setBackgroundResource(R.drawable.select_tab_mianpager);

        mChatTxt.setTextColor(getResources().getColor(R.color.bottom_txt_color));
        mImageMsg.setBackgroundResource(R.drawable.select_tab_mianpager2);

        mMineTxt.setTextColor(getResources().getColor(R.color.bottom_txt_color));
        mImageMine.setBackgroundResource(R.drawable.select_tab_mianpager3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: makes a new output file and, when data is present, sends its image to the
        // crop screen.
        if (requestCode == CAMERA_WITH_DATA) { // 来自相机有有data
            Uri uri = null;
            // The crop output file is made before the crop intent is built, because the intent's
            // output points at it.
            createFilePhoto();
            if (data != null) {
                uri = data.getData();
                Intent intent = new Intent("com.android.camera.action.CROP");
                // Above API 18 a picked image may come as a document URI; it is swapped for a file
                // URI built from the MediaStore file path.
                if (Build.VERSION.SDK_INT > 18) {
                    if (DocumentsContract.isDocumentUri(this, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {
                        String wholeID = DocumentsContract.getDocumentId(uri);
                        // The document id is split on ":" and the part after the first colon is
                        // used as the MediaStore _ID; for example "image:42" gives "42".
                        String id = wholeID.split(":")[1];
                        String[] column = {MediaStore.Images.Media.DATA};
                        String sel = MediaStore.Images.Media._ID + "=?";
                        Cursor cursor = getContentResolver().
                                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        column, sel, new String[]{id}, null);
                        // Reads the file-path column of the first matching row; when no row
                        // matches, the document URI is kept.
                        int columnIndex = cursor.getColumnIndex(column[0]);

                        if (cursor.moveToFirst()) {
                            uri = Uri.fromFile(new File(cursor.getString(columnIndex)));
                        }
                        cursor.close();
                    }
                }
                Logger.e("\u5934\u50cf\u5730\u57401\uff1a" + uri);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("crop", "true");
                // The crop screen writes a square JPEG into file, which the CROP_PHOTO branch then
                // uploads.
                intent.putExtra("output", Uri.fromFile(file));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(intent, CROP_PHOTO);
            }
        } else if (requestCode == PHOTO_PICKED_WITH_DATA && resultCode == RESULT_OK) {// 来自相册
            Uri uri = null;
            // Gallery result: uses the returned URI, or ViewUtil.getUri() when the intent carries
            // none, then builds the same crop request as the camera branch.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            }
            if (uri == null) {
                if (ViewUtil.getUri() != null) {
                    uri = ViewUtil.getUri();
                }
            }
            createFilePhoto();
            Intent intent = new Intent("com.android.camera.action.CROP");

            if (Build.VERSION.SDK_INT > 18) {
                if (DocumentsContract.isDocumentUri(this, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {
                    String wholeID = DocumentsContract.getDocumentId(uri);
                    String id = wholeID.split(":")[1];
                    String[] column = {MediaStore.Images.Media.DATA};
                    String sel = MediaStore.Images.Media._ID + "=?";
                    Cursor cursor = getContentResolver().
                            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    column, sel, new String[]{id}, null);
                    int columnIndex = cursor.getColumnIndex(column[0]);

                    if (cursor.moveToFirst()) {
                        uri = Uri.fromFile(new File(cursor.getString(columnIndex)));
                    }
                    cursor.close();
                }
            }
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("crop", "true");
            intent.putExtra("output", Uri.fromFile(file));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, CROP_PHOTO);

        } else if (requestCode == CROP_PHOTO) {// 来自相册裁剪图片
            // Crop result: shows a blocking progress dialog, then uploads the cropped file as the
            // new head image.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("\u52a0\u8f7d\u4e2d");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            if (data != null) {
                if (data.getData() == null) {
                    if (ViewUtil.getUri() != null) {
                        ViewUtil.getUri();
                    }

                }


                HttpManager manager = HttpManager.getInstance();
                RestAdapter adapter = manager.getAdapter();

                ChangeInfoRequest changeInfoRequest = adapter.create(ChangeInfoRequest.class);

                // Seconds since the epoch; the sign below is the MD5 of this number's text
                // followed by the salt.
                int time_stamp = (int) (System.currentTimeMillis() / 1000);
                String type = "image/*";
                // A file whose absolute path is empty is not uploaded; only a toast is shown.
                if (file.getAbsolutePath().equals("")) {
                    Toast.makeText(HomeMainActivity.this, "\u56fe\u7247\u83b7\u53d6\u5931\u8d25\u54e6\uff01", Toast.LENGTH_SHORT).show();
                } else {
                    TypedFile editHeaderImg = new TypedFile(type, new File(file.getAbsolutePath()));
                    String token = SharedPreferencesManager.getInstance().getString("token");
                    changeInfoRequest.changeHeadImage(token, //
                            editHeaderImg, //
                            time_stamp, //
                            MD5Util.MD5(time_stamp + "YOUR_SIGN_SALT"), new CustomCallback<JsonResult>() {
                                @Override
                                public void success(JsonResult jsonResult, Response response) {
                                    progressDialog.dismiss();
                                    if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                                        Logger.e(jsonResult.getMessage());
                                        Toast.makeText(HomeMainActivity.this, "\u4fee\u6539\u5934\u50cf\u6210\u529f", Toast.LENGTH_SHORT).show();
                                        // On success the returned message is stored as the head
                                        // image in AppConstant and in two preference keys, and
                                        // FragChangePersonMsgEvent lets listeners reload the
                                        // profile.
                                        AppConstant.APP_HEADER = jsonResult.getMessage();
                                        SharedPreferencesManager.getInstance().putString("header", jsonResult.getMessage());
                                        SharedPreferencesManager.getInstance().putString("usericon", jsonResult.getMessage());
                                        new EventBusHelper().post(new FragChangePersonMsgEvent());
                                    }
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    Logger.e(retrofitError.toString());
                                    // Any network or conversion error closes the dialog and shows
                                    // a failure toast.
                                    progressDialog.dismiss();
                                    Toast.makeText(HomeMainActivity.this, "\u4fee\u6539\u5934\u50cf\u5931\u8d25", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            } else {
                // With no crop data there is nothing to upload, so the dialog just closes.
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the crop output path so onCreate can restore it if the activity is recreated while
        // the camera or crop screen is open.
        if (file != null) {
            outState.putString("photoFile", file.getAbsolutePath());
        }
    }

    private void createFilePhoto() {
        // Each call points file at a new name from ImageUtil.getPhotoFileName() in
        // FileUtil.IMAGE_PATH.
        file = new File(FileUtil.IMAGE_PATH, ImageUtil.getPhotoFileName());
        // A file already present under that name is deleted before an empty one is created.
        if (file.exists()) {
            file.delete();
        }
        try {
            // A failure to create the file is silently ignored, and file still points at the path.
            file.createNewFile();
        } catch (IOException e) {

        }
    }

}
