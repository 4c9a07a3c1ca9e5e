/*
 * Shows the signed-in user's profile, read from SharedPreferencesManager, and lets each row be
 * changed. Name, sex, occupation and emotional state open their own activities. Birthday is picked
 * in a TimeSelector and sent to the server, which returns constellation and age. The header row
 * leads into onActivityResult, where request codes 0 and 1 bring an image, a crop activity writes
 * it into the file field, and request code 2 uploads that file. Every screen refresh re-reads the
 * preferences. That happens on creation and whenever a FragChangePersonMsgEvent arrives over
 * EventBus, which this activity also posts itself after a birthday change.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.FragChangePersonMsgEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.ChangeInfoRequest;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.FileUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.utils.ViewUtil;
import com.dalreza.client.view.widget.RippleView;
import com.dalreza.client.view.widget.timeselector.TimeSelector;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 更新用户信息操作页面
 */
public class UserInfoActivity extends BaseActivity {

    //签名用的盐值
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /**
     * These fields are filled by the generated injector during ButterKnife.inject in onCreate and
     * nulled by ButterKnife.reset in onDestroy, so they are only usable between those two calls.
     */
    @InjectView(R.id.rvChangeHeader)
    protected RippleView rvHeader;
    @InjectView(R.id.rvChangeName)
    protected RippleView rvName;
    @InjectView(R.id.rvChangeSex)
    protected RippleView rvSex;
    @InjectView(R.id.rvBirthday)
    protected RippleView rvBirth;
    @InjectView(R.id.rvOccur)
    protected RippleView rvOccur;
    @InjectView(R.id.rvEmotionalState)
    protected RippleView rvEmo;

    @InjectView(R.id.iv_userImg)
    protected ImageView ivHeader;
    @InjectView(R.id.tv_user_name)
    protected TextView tvName;
    @InjectView(R.id.tv_user_sex)
    protected TextView tvGender;
    @InjectView(R.id.tv_user_birthday)
    protected TextView tvBirth;
    @InjectView(R.id.tv_user_occur)
    protected TextView tvOccur;
    @InjectView(R.id.tv_user_constellation)
    protected TextView tvConstellation;
    @InjectView(R.id.tv_user_emotional_state)
    protected TextView tvEmo;

    /**
     * Built once in onCreate; its handler both updates the screen and sends the new birthday to
     * the server.
     */
    private TimeSelector timeSelector;
    /**
     * Target the crop activity writes into and the upload reads from; createFilePhoto replaces it
     * before each crop, and its path survives activity recreation through the "photoFile" key.
     */
    private File file;
    /**
     * Created anew for each request code 2 result and dismissed by whichever upload callback runs.
     */
    private ProgressDialog progressDialog;

    /**
     * Order matters here: the layout must be set before inject can find the views, and
     * SharedPreferencesManager.init must run before any getInstance read below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.inject(this);
        // Restores the crop target saved in onSaveInstanceState, so a crop result arriving after
        // recreation still finds the same path.
        if ((savedInstanceState != null) && (savedInstanceState.getString("photoFile") != null)) {
            file = new File(savedInstanceState.getString("photoFile"));
        }
        SharedPreferencesManager.init(this);
        // Registration is what lets onEventMainThread receive FragChangePersonMsgEvent; it is
        // undone in onDestroy.
        new EventBusHelper().register(this);
        /**为各个栏目设置数据**/
        tvName.setText(SharedPreferencesManager.getInstance().getString("username"));//名称
        tvOccur.setText(SharedPreferencesManager.getInstance().getString("occur"));//行业
        tvBirth.setText(SharedPreferencesManager.getInstance().getString("birthday"));//生日
        tvConstellation.setText(SharedPreferencesManager.getInstance().getString("constellation"));//星座

        //头像为空则隐藏头像，否则显示相应头像
        if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
            // An empty stored icon hides the image view; otherwise it is shown and loaded as a
            // circle.
            ivHeader.setVisibility(View.GONE);
        } else {
            ivHeader.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(this, SharedPreferencesManager.getInstance().getString("usericon"), ivHeader);
        }
        //性别
        if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
            // Stored sex 1 shows 男, 2 shows 女, and any other value (for example 0 when nothing was
            // saved) also falls back to 男.
            tvGender.setText("男");
        } else if (SharedPreferencesManager.getInstance().getInt("sex") == 2) {
            tvGender.setText("女");
        } else {
            tvGender.setText("男");
        }
        //情感状态
        if (SharedPreferencesManager.getInstance().getInt("emotionStage") == 1) {
            // Same pattern for emotionStage: 1 shows 单身, 2 shows 热恋, anything else falls back to
            // 单身.
            tvEmo.setText("单身");
        } else if (SharedPreferencesManager.getInstance().getInt("emotionStage") == 2) {
            tvEmo.setText("热恋");
        } else {
            tvEmo.setText("单身");
        }

        //初始化时间选择器
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            // Runs with the picked date string; the screen and the local copy are updated first,
            // before the server answers, so they keep the new value even if the request fails.
            @Override
            public void handle(final String time) {
                tvBirth.setText(time);    //设置界面
                SharedPreferencesManager.getInstance().putString("birthday", time);
                //提交到服务器
                int ts = (int) (System.currentTimeMillis() / 1000);
                // ts is the current time in whole seconds (for example 1234567 ms gives 1234),
                // cast to int. The sign is MD5Util.MD5 applied to that number's decimal text
                // followed by SIGN_SALT, so ts and sign must come from the same value.
                HttpManager manager = HttpManager.getInstance();
                // HttpManager is a shared singleton, so parameters left from an earlier request
                // are cleared before the token header and the birthday, ts and sign query
                // parameters are added.
                manager.clearParamMap();
                manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
                manager.addQueryParam("birthday", time);
                manager.addQueryParam("ts", ts);       //时间戳
                manager.addQueryParam("sign", MD5Util.MD5(ts + SIGN_SALT));       //签名
                manager.create().changeInfoBir(manager.getQueryMap(), new CustomCallback<JsonResult>() {
                    @Override
                    public void success(JsonResult jsonResult, Response response) {
                        super.success(jsonResult, response);
                        Logger.e(jsonResult.toString());
                        // This event also reaches this activity's own onEventMainThread, which
                        // reloads every field from preferences.
                        new EventBusHelper().post(new FragChangePersonMsgEvent());      //通知改变界面中的其它碎片
                        try {
                            // The response data is expected to be a JSON object carrying
                            // constellation and age; both are stored and the event is posted again
                            // so listeners see them. A parse failure is only printed, which leaves
                            // the previous constellation in place.
                            JSONObject job = new JSONObject(jsonResult.getData().toString());
                            SharedPreferencesManager.getInstance().putString("constellation", job.getString("constellation"));      //星座
                            SharedPreferencesManager.getInstance().putInt("age", job.getInt("age"));      //年龄
                            new EventBusHelper().post(new FragChangePersonMsgEvent());
                            tvConstellation.setText(job.getString("constellation"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                    }
                });
            }
        }, "1970.01.01", TimeUtil.getRelativeDate(new Date(System.currentTimeMillis())));
        // The selectable range passed above runs from 1970.01.01 up to the string
        // TimeUtil.getRelativeDate gives for the current time, shown as year, month and day
        // without wrapping.
        timeSelector.setIsLoop(false);
        timeSelector.setMode(TimeSelector.MODE.YMD);
        // Listeners are attached last because they need the injected rows and the built
        // timeSelector.
        pressEvent();
    }

    //其它碎片通知此界面改变数据时执行
    public void onEventMainThread(FragChangePersonMsgEvent event) {
        // Applies the same reads and the same sex and emotionStage fallbacks as onCreate; EventBus
        // calls it on the main thread, so the views can be touched directly.
        tvName.setText(SharedPreferencesManager.getInstance().getString("username"));
        tvOccur.setText(SharedPreferencesManager.getInstance().getString("occur"));
        tvBirth.setText(SharedPreferencesManager.getInstance().getString("birthday"));
        tvConstellation.setText(SharedPreferencesManager.getInstance().getString("constellation"));
        if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
            ivHeader.setVisibility(View.GONE);
        } else {
            ivHeader.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(this, SharedPreferencesManager.getInstance().getString("usericon"), ivHeader);
        }
        if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
            tvGender.setText("男");
        } else if (SharedPreferencesManager.getInstance().getInt("sex") == 2) {
            tvGender.setText("女");
        } else {
            tvGender.setText("男");
        }
        if (SharedPreferencesManager.getInstance().getInt("emotionStage") == 1) {
            tvEmo.setText("单身");
        } else if (SharedPreferencesManager.getInstance().getInt("emotionStage") == 2) {
            tvEmo.setText("热恋");
        } else {
            tvEmo.setText("单身");
        }
    }

    /**
     * Each handler fires when a row's ripple animation completes, not on the raw touch.
     */
    private void pressEvent() {
        rvHeader.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Opens the photo sheet from ViewUtil; the image sources later handled in
                // onActivityResult as request codes 0 and 1 feed into the crop step.
                ViewUtil.creatSheetPhotoDialog(UserInfoActivity.this);
            }
        });
        rvName.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ActivityUtil.gotoActivityWithoutBundle(UserInfoActivity.this, SetupUserNameActivity.class);
                // The slide transition is applied right after starting the next screen; the same
                // pair is used for every row that opens an activity.
                UserInfoActivity.this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        rvSex.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ActivityUtil.gotoActivityWithoutBundle(UserInfoActivity.this, ChangePersonSexActivity.class);
                UserInfoActivity.this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        rvOccur.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ActivityUtil.gotoActivityWithoutBundle(UserInfoActivity.this, SelectOccupationActivity.class);
                UserInfoActivity.this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        rvBirth.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // No activity is opened here; the chosen date comes back through the handler set
                // up in onCreate.
                timeSelector.show();
            }
        });
        rvEmo.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ActivityUtil.gotoActivityWithoutBundle(UserInfoActivity.this, UserEmotionalActivity.class);
                UserInfoActivity.this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
    }

    /**
     * Three stages are chained by request code: 0 and 1 supply a source image and start the crop
     * activity with code 2, and 2 uploads the cropped file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        // This branch does not look at resultCode; when data is null no crop is started, though a
        // fresh empty file has already been created.
        if (requestCode == 0) {
            // A new, empty target file is made before cropping so the crop activity has a path to
            // write into.
            createFilePhoto();
            if (data != null) {
                // 得到图片的Uri
                uri = data.getData();
                Intent intent = new Intent("com.android.camera.action.CROP");
                // On API 19 and above a document Uri whose id has the form "type:number", such as
                // "image:42", is turned into a file path. The part after the colon ("42") is
                // matched against MediaStore's _ID, and the DATA column gives the path. If no row
                // matches, uri stays the original document Uri.
                if ((Build.VERSION.SDK_INT > 18) && (DocumentsContract.isDocumentUri(this, uri)) && (DocumentsContract.getDocumentId(uri).contains(":"))) {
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
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
                Logger.e("头像地址1：" + uri);
                // The crop request asks for a 1:1 selection, writes the result as JPEG into file,
                // and returns under request code 2.
                intent.setDataAndType(uri, "image/*"); // 已经选择的图片Uri
                intent.putExtra("aspectX", 1); // 裁剪框比例
                intent.putExtra("aspectY", 1);
                intent.putExtra("crop", "true");
                intent.putExtra("output", Uri.fromFile(file));   // 输出到文件
                intent.putExtra("outputFormat", "JPEG");
                startActivityForResult(intent, 2);
            }
        } else if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            if ((data != null) && (data.getData() != null)) {
                uri = data.getData();
            }
            if ((uri == null) && (ViewUtil.getUri() != null)) {
                uri = ViewUtil.getUri();
            }
            createFilePhoto();
            Intent intent = new Intent("com.android.camera.action.CROP");
            // Same document-id-to-file-path conversion as in the request code 0 branch.
            if ((Build.VERSION.SDK_INT > 18) && (DocumentsContract.isDocumentUri(this, uri)) && (DocumentsContract.getDocumentId(uri).contains(":"))) {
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

            intent.setDataAndType(uri, "image/*"); // 已经选择的图片Uri
            intent.putExtra("aspectX", 1); // 裁剪框比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("crop", "true");
            intent.putExtra("output", Uri.fromFile(file));   // 输出到文件

            intent.putExtra("outputFormat", "JPEG");
            startActivityForResult(intent, 2);
        } else if (requestCode == 2) {
            // The dialog is shown before the null check, so a missing result dismisses it straight
            // away and nothing is uploaded.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            if (data == null) {
                progressDialog.dismiss();
                return;
            }

            if ((data.getData() == null) && (ViewUtil.getUri() != null)) {
                ViewUtil.getUri();
            }

            // The upload goes through a Retrofit interface built from HttpManager's adapter rather
            // than the query-map path used for the birthday.
            final RestAdapter adapter = HttpManager.getInstance().getAdapter();
            ChangeInfoRequest request = adapter.create(ChangeInfoRequest.class);
            // The timestamp and sign are built the same way as in the birthday request.
            int ts = (int) (System.currentTimeMillis() / 1000);
            String mime = "image/*";
            if (file.getAbsolutePath().equals("")) {
                Toast.makeText(this, "图片获取失败哦！", Toast.LENGTH_SHORT).show();
            } else {
                TypedFile uploadFile = new TypedFile(mime, new File(file.getAbsolutePath()));
                String token = SharedPreferencesManager.getInstance().getString("token");

                request.changeHeadImage(token, uploadFile, ts, MD5Util.MD5(ts + SIGN_SALT), new CustomCallback<JsonResult>() {
                    @Override
                    public void success(JsonResult result, Response response) {
                        // Only ErrorCode.SUCCESS_CODE counts as success. The returned message is
                        // then used as the new icon address: it is stored in
                        // AppConstant.APP_HEADER and under both "header" and "usericon", then
                        // loaded into the image view.
                        if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                            Logger.e(result.getMessage());
                            progressDialog.dismiss();
                            Toast.makeText(UserInfoActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                            AppConstant.APP_HEADER = result.getMessage();
                            SharedPreferencesManager.getInstance().putString("header", result.getMessage());
                            SharedPreferencesManager.getInstance().putString("usericon", result.getMessage());
                            ImageUtil.loadCircleImage(UserInfoActivity.this, result.getMessage(), ivHeader);      //显示头像
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(UserInfoActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A network or conversion failure dismisses the dialog and shows the same
                    // failure toast as a non-success code.
                    @Override
                    public void failure(RetrofitError error) {
                        Logger.e(error.toString());
                        progressDialog.dismiss();
                        Toast.makeText(UserInfoActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Saves only the crop target's path; onCreate turns it back into a File under the same key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("photoFile", file.getAbsolutePath());
        }
    }

    /**
     * Each call points file at a new name from ImageUtil.getPhotoFileName inside
     * FileUtil.IMAGE_PATH. Any file already at that name is removed first, so the crop always
     * writes into a freshly created empty file.
     */
    private void createFilePhoto() {
        file = new File(FileUtil.IMAGE_PATH, ImageUtil.getPhotoFileName());
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
    }

    /**
     * Unbinding the views and leaving EventBus here mean later events no longer reach this
     * activity and its view fields are null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        new EventBusHelper().unregister(this);
    }

    /**
     * Back closes this screen directly and consumes the key; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Takes a View so it can be used as a click handler; it closes the screen the same way as the
     * back key.
     */
    public void toBack(View view) {
        finish();
    }
}
