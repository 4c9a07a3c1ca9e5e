/*
 * Shows the user's profile (avatar, name, sex, intro, the value under key "yulin" and a
 * certification label) from SharedPreferences, and lets the user open the screens that edit it.
 * onCreate fills the views from cached keys, then asks the server for the certification state and
 * rewrites the label, while onEventMainThread reloads the same keys when a
 * FragChangePersonMsgEvent arrives. The avatar flow runs through onActivityResult: request codes 0
 * and 1 yield an image URI that goes to a square crop, which writes into the file made by
 * createFilePhoto. The crop's result (request code 2) uploads that file and stores the returned
 * image URL.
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
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalreza.client.utils.ViewUtil;
import com.dalreza.client.view.widget.MaterialRippleLayout;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class PersonalDataActivity extends BaseActivity {

    /**
     * The view fields are filled by ButterKnife.inject in onCreate and nulled by ButterKnife.reset
     * in onDestroy. They cannot be private, because the injector assigns them directly.
     */
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.ll_back)
    protected LinearLayout llBack;

    @InjectView(R.id.mrlChangeHeader)
    protected MaterialRippleLayout mrlChangeHeader;
    @InjectView(R.id.mrlChangeName)
    protected MaterialRippleLayout mrlChangeName;
    @InjectView(R.id.mrlChangeSex)
    protected MaterialRippleLayout mrlChangeSex;
    @InjectView(R.id.mrlIntroduction)
    protected MaterialRippleLayout mrlIntroduction;
    @InjectView(R.id.mrlAuthentication)
    protected MaterialRippleLayout mrlAuth;

    @InjectView(R.id.iv_userImg)
    protected ImageView ivHeader;
    @InjectView(R.id.tv_user_name)
    protected TextView tvName;
    @InjectView(R.id.tv_user_sex)
    protected TextView tvSex;
    @InjectView(R.id.tv_Yulin_numble)
    protected TextView tvYulin;
    @InjectView(R.id.tv_introduction)
    protected TextView tvIntro;
    @InjectView(R.id.tv_auth)
    protected TextView tvAuth;

    /**
     * Certification image URLs as last known here. They start empty, are loaded from the cached
     * "idcard" and "job" keys in onCreate, and are then replaced by the server reply.
     * onEventMainThread compares them with the cache to decide whether to rewrite tvAuth.
     */
    private String IdcardUrl = "";
    private String jobUrl = "";
    /**
     * Pass codes from the reply's "realName" and "job" fields. The label branches treat 0 as in
     * review, 1 as passed and 3 as failed.
     */
    private int idcardpass = 0;
    private int jobpass = 0;

    /**
     * Created anew for each crop result, and dismissed on every upload outcome and again in
     * onDestroy if still set.
     */
    private ProgressDialog progressDialog;
    /**
     * Crop output target. createFilePhoto sets it before each crop, onCreate restores it from
     * "photoFile", and the request-2 branch uploads whatever path it holds.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        // inject has to follow setContentView, because the views are looked up in the content just
        // set. Every view field stays null until this call.
        ButterKnife.inject(this);
        // Restores the crop output path saved by onSaveInstanceState. An upload after the activity
        // was recreated mid-crop then still reads the file the cropper wrote, instead of meeting a
        // null field.
        if ((savedInstanceState != null) && (savedInstanceState.getString("photoFile") != null)) {
            file = new File(savedInstanceState.getString("photoFile"));
        }
        // init is kept ahead of the first getInstance() call below.
        SharedPreferencesManager.init(this);

        // Pairs with the unregister in onDestroy; while registered, onEventMainThread refreshes
        // the views.
        new EventBusHelper().register(this);
        tvName.setText(SharedPreferencesManager.getInstance().getString("username"));
        tvYulin.setText(SharedPreferencesManager.getInstance().getString("yulin"));
        tvIntro.setText(SharedPreferencesManager.getInstance().getString("intro"));
        // An empty cached icon URL hides the avatar; any other value is loaded as a circular
        // image.
        if (SharedPreferencesManager.getInstance().getString("usericon").equals("")) {
            ivHeader.setVisibility(View.GONE);
        } else {
            ivHeader.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(PersonalDataActivity.this, SharedPreferencesManager.getInstance().getString("usericon"), ivHeader);
        }
        // Only 2 gives the second label. A value of 1 and any other value, for example 0 or 5,
        // both show the first label.
        if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
            tvSex.setText("男");
        } else if (SharedPreferencesManager.getInstance().getInt("sex") == 2) {
            tvSex.setText("女");
        } else {
            tvSex.setText("男");
        }
        IdcardUrl = SharedPreferencesManager.getInstance().getString("idcard");
        jobUrl = SharedPreferencesManager.getInstance().getString("job");
        // This is a provisional label from cached URLs: both empty gives the not-certified text,
        // and any non-empty URL gives the under-review text. The server reply below may replace
        // it.
        if (IdcardUrl.equals("") && jobUrl.equals("")) {
            tvAuth.setText("未认证");
        } else {
            tvAuth.setText("审核中");
        }

        // ts here is currentTimeMillis cast to int. sign is the MD5 of ts's decimal text followed
        // by a fixed suffix, so ts 12345 signs "12345" plus that suffix.
        int timeStamp = (int) System.currentTimeMillis();
        HttpManager httpManager = HttpManager.getInstance();
        // The parameter map lives on the shared HttpManager instance, so it is emptied before this
        // request's header and params are set.
        httpManager.clearParamMap();
        httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        httpManager.addQueryParam("ts", timeStamp);
        httpManager.addQueryParam("sign", MD5Util.MD5(timeStamp + "SIGN_SECRET_PLACEHOLDER"));
        httpManager.create().getCertification(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                // Only the success code is parsed. Any other code leaves tvAuth at the cached-URL
                // label.
                if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    try {
                        // A null data object makes toString throw, which the NullPointerException
                        // handler catches. A missing key throws JSONException. In both cases the
                        // label is left unchanged.
                        JSONObject jsonObject = new JSONObject(jsonResult.getData().toString());
                        IdcardUrl = jsonObject.getString("realNameUrl").toString();
                        jobUrl = jsonObject.getString("jobUrl").toString();
                        idcardpass = jsonObject.getInt("realName");
                        jobpass = jsonObject.getInt("job");

                        // init is called again so the preferences instance is set up before the
                        // writes.
                        SharedPreferencesManager.init(PersonalDataActivity.this);
                        // The fields and the cached keys now hold equal URLs, so a later
                        // onEventMainThread finds no change and keeps the label set below.
                        SharedPreferencesManager.getInstance().putString("idcard", IdcardUrl);
                        SharedPreferencesManager.getInstance().putString("job", jobUrl);


                        // Branches are tried in order. For example, realName 1 and job 0 gives the
                        // identity-passed, job-in-review text. Pairs not listed, such as 3 and 1
                        // or 1 and 3, match no branch and keep the earlier label.
                        if (IdcardUrl.equals("") && jobUrl.equals("")) {
                            tvAuth.setText("未认证");
                        } else if (idcardpass == 0 && jobpass == 0) {//验证中
                            tvAuth.setText("认证中");
                        } else if (idcardpass == 1 && jobpass == 1) {//通过
                            tvAuth.setText("认证成功");
                        } else if (idcardpass == 1 && jobpass == 0) {
                            tvAuth.setText("身份认证成功，工作认证中");
                        } else if (idcardpass == 0 && jobpass == 1) {
                            tvAuth.setText("工作认证成功，身份认证中");
                        } else if (idcardpass == 3 && jobpass == 3) {
                            tvAuth.setText("认证失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // A failed request only logs, so the provisional label stays.
                Logger.e(error.toString());
            }
        });
        pressEvent();
    }

    /**
     * Repeats onCreate's view filling from the same keys, including the sex fallback. Unlike
     * onCreate, it sends no request and uses only the cached URLs for tvAuth, never the pass
     * codes.
     */
    public void onEventMainThread(FragChangePersonMsgEvent msg) {
        tvName.setText(SharedPreferencesManager.getInstance().getString("username"));
        tvYulin.setText(SharedPreferencesManager.getInstance().getString("yulin"));
        tvIntro.setText(SharedPreferencesManager.getInstance().getString("intro"));
        if (SharedPreferencesManager.getInstance().getString("usericon").equals("")){
            ivHeader.setVisibility(View.GONE);
        }else {
            ivHeader.setVisibility(View.VISIBLE);
            ImageUtil.loadCircleImage(PersonalDataActivity.this, SharedPreferencesManager.getInstance().getString("usericon"), ivHeader);
        }
        if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
            tvSex.setText("男");
        } else if (SharedPreferencesManager.getInstance().getInt("sex") == 2) {
            tvSex.setText("女");
        } else {
            tvSex.setText("男");
        }
        String cachedIdcard = SharedPreferencesManager.getInstance().getString("idcard");
        String cachedJob = SharedPreferencesManager.getInstance().getString("job");
        // The server label is kept unless the cached certification URLs have changed.
        if (!cachedIdcard.equals(IdcardUrl) || !cachedJob.equals(jobUrl)) {
            // Copying the cached values into the fields makes a repeated event with unchanged
            // cache a no-op for tvAuth.
            IdcardUrl = cachedIdcard;
            jobUrl = cachedJob;
            if (IdcardUrl.equals("") && jobUrl.equals("")) {
                tvAuth.setText("未认证");
            } else {
                tvAuth.setText("审核中");
            }
        }
    }

    /**
     * Wires the five rows. The avatar row opens ViewUtil's photo dialog, and onActivityResult
     * handles request codes 0, 1 and 2. The other four rows each open an edit activity with a
     * slide-in animation.
     */
    private void pressEvent() {
        mrlChangeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.creatSheetPhotoDialog(PersonalDataActivity.this);
            }
        });
        mrlChangeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.gotoActivityWithoutBundle(PersonalDataActivity.this, SetupUserNameActivity.class);
                // Called right after the start so the right-in/left-out pair applies to this
                // transition.
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlChangeSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.gotoActivityWithoutBundle(PersonalDataActivity.this, ChangePersonSexActivity.class);
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.gotoActivityWithoutBundle(PersonalDataActivity.this, ChangePersonIntro.class);
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.gotoActivityWithoutBundle(PersonalDataActivity.this, CertificationActivity.class);
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null unless a branch resolves it; requests 0 and 1 pass it to the cropper.
        Uri uri = null;
        // Request 0 ignores resultCode and only needs a non-null intent. If that intent carries no
        // Uri, uri stays null.
        if (requestCode == 0) {
            // A fresh empty output file is made before each crop, replacing the path from any
            // earlier crop.
            createFilePhoto();
            if (data != null) {
                uri = (data == null || data.getData() == null) ? null : data.getData();
                //裁剪照片
                Intent intent = new Intent("com.android.camera.action.CROP");
                // Document URIs (API 19 and up) are mapped to a file path through MediaStore. The
                // id after ':' is the image _ID, for example "image:42" gives "42". A document id
                // without ':' is no MediaStore id, and its URI goes to the cropper unchanged.
                if (Build.VERSION.SDK_INT > 18 && DocumentsContract.isDocumentUri(PersonalDataActivity.this, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {
                    String wholeID = DocumentsContract.getDocumentId(uri);
                    String id = wholeID.split(":")[1];
                    String[] column = {MediaStore.Images.Media.DATA};     //要查询的字段：图片文件路径
                    String sel = MediaStore.Images.Media._ID + "=?";
                    // Looks up the DATA column (file path) of the image whose _ID matches. If a
                    // row is found, uri becomes a file Uri for that path; with no row it keeps the
                    // document Uri.
                    Cursor cursor = getContentResolver().
                            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    column, sel, new String[]{id}, null);
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    if (cursor.moveToFirst()) {
                        uri = Uri.fromFile(new File(cursor.getString(columnIndex)));
                    }
                    cursor.close();
                }
                Logger.e("头像地址1：" + uri);
                // Asks for a 1:1 crop that writes JPEG to file; the cropper's result comes back as
                // request 2.
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("crop", "true");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(intent, 2);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                uri = data.getData();
            }
            if (uri == null && ViewUtil.getUri() != null) {
                uri = ViewUtil.getUri();
            }
            // Runs after uri is resolved, so the output file is new even if the source lookup
            // below fails.
            createFilePhoto();
            //裁剪照片
            Intent intent = new Intent("com.android.camera.action.CROP");
            // Same document-id mapping as in the request-0 branch.
            if (Build.VERSION.SDK_INT > 18 && DocumentsContract.isDocumentUri(PersonalDataActivity.this, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {
                String wholeID = DocumentsContract.getDocumentId(uri);
                String id = wholeID.split(":")[1];
                String[] column = {MediaStore.Images.Media.DATA};     //要查询的字段：图片文件路径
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
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("crop", "true");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 2);
        } else if (requestCode == 2) {
            // The dialog shows before the intent is checked. A null intent dismisses it at once
            // and uploads nothing.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            if (data == null) {
                progressDialog.dismiss();
                return;
            } else {
                if ((data == null || data.getData() == null) && ViewUtil.getUri() != null) {
                    uri = ViewUtil.getUri();
                }
            }
            RestAdapter restAdapter = HttpManager.getInstance().getAdapter();
            // This request goes through the adapter's ChangeInfoRequest rather than
            // HttpManager.create(). The token is passed as an argument, not set as a header.
            ChangeInfoRequest infoRequest=restAdapter.create(ChangeInfoRequest.class);
            // Epoch seconds; this differs in scale from the ts used in onCreate.
            int timeStamp = (int) (System.currentTimeMillis() / 1000);
            String avatorMime = "image/*";
            if (file.getAbsolutePath().equals("")) {
                Toast.makeText(PersonalDataActivity.this, "图片获取失败哦！", Toast.LENGTH_SHORT).show();
            } else {
                // The upload reads the crop output file, not uri.
                TypedFile headerImage = new TypedFile(avatorMime, new File(file.getAbsolutePath()));
                String token = SharedPreferencesManager.getInstance().getString("token");
                // Same signing scheme as onCreate, with the same suffix but ts in seconds.
                infoRequest.changeHeadImage(token, headerImage,
                        timeStamp, MD5Util.MD5(timeStamp + "SIGN_SECRET_PLACEHOLDER"), new CustomCallback<JsonResult>() {
                            @Override
                            public void success(JsonResult jsonResult, Response response) {
                                // On a code other than 1, the dialog is dismissed and a failure
                                // message is shown.
                                if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                                    Logger.e(jsonResult.getMessage());
                                    progressDialog.dismiss();
                                    Toast.makeText(PersonalDataActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                                    // The reply's message is used as the new avatar URL. It goes
                                    // to AppConstant.APP_HEADER and to both "header" and
                                    // "usericon", and "usericon" is the key that onCreate and
                                    // onEventMainThread read.
                                    AppConstant.APP_HEADER = jsonResult.getMessage();
                                    SharedPreferencesManager.getInstance().putString("header", jsonResult.getMessage());
                                    SharedPreferencesManager.getInstance().putString("usericon", jsonResult.getMessage());
                                    if (ivHeader != null) {
                                        ImageUtil.loadCircleImage(PersonalDataActivity.this, jsonResult.getMessage(), ivHeader);
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(PersonalDataActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Network or conversion errors end here; the dialog is closed and the
                            // same failure toast as a non-success code is shown.
                            @Override
                            public void failure(RetrofitError error) {
                                Logger.e(error.toString());
                                progressDialog.dismiss();
                                Toast.makeText(PersonalDataActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    /**
     * Deletes any file with the generated name in FileUtil.IMAGE_PATH, then creates it empty. An
     * IOException is ignored, so file is set and handed to the cropper even if creation failed.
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
     * Does the same three steps as the back-key branch of onKeyDown: post the refresh event, set
     * the exit animation, then finish.
     */
    public void toBack(View view) {
        new EventBusHelper().post(new FragChangePersonMsgEvent());
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed with true; any other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new EventBusHelper().post(new FragChangePersonMsgEvent());
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a path set by createFilePhoto or a previous restore is saved, which onCreate reads
        // back under "photoFile".
        if (file != null) {
            outState.putString("photoFile", file.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the injected views. Any network callback that arrives later must not touch them.
        if (progressDialog != null) {
            // A dialog still showing when the activity is destroyed would leak its window.
            progressDialog.dismiss();
        }
        ButterKnife.reset(this);
        // Pairs with the register in onCreate, so no event reaches onEventMainThread after the
        // views are reset.
        new EventBusHelper().unregister(this);
    }
}
