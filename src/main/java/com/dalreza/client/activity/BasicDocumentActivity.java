/*
 * Collects a nickname, gender, relationship state and avatar for the user and submits them. Click
 * listeners on the ripple views set gender and emotionState and restyle the selection, and a text
 * watcher keeps userName in step with the EditText. Results for request codes 0 and 1 carry a
 * source image, which goes to a crop activity (request 2) that writes into the file prepared by
 * createFilePhoto. The crop result is uploaded, and the returned address becomes userHeader.
 * Submitting needs both userName and userHeader, stores the values in preferences, sends a signed
 * changeInfo request and, on success, opens HomeMainActivity.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.FileUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.ViewUtil;
import com.dalreza.client.view.widget.RippleView;
import com.dalreza.client.view.widget.loadinganim.LoadingView;

import java.io.File;
import java.io.IOException;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class BasicDocumentActivity extends AppCompatActivity {


    /**
     * Filled by the injector when onCreate calls ButterKnife.inject and nulled by
     * ButterKnife.reset in onDestroy. They are protected so the injector can assign them.
     */
    @InjectView(R.id.rl_page)
    protected RelativeLayout rlPage;
    @InjectView(R.id.rl_loading)
    protected RelativeLayout rlLoadLayout;
    @InjectView(R.id.loadView)
    protected LoadingView loadingView;
    @InjectView(R.id.linearLayout)
    protected LinearLayout llTextLayout;
    @InjectView(R.id.ll_changeHeader)
    protected LinearLayout llChangeHeader;
    @InjectView(R.id.iv_header)
    protected ImageView ivHeader;
    @InjectView(R.id.tv_name)
    protected TextView tvName;
    @InjectView(R.id.rl_name)
    protected RelativeLayout rlName;
    @InjectView(R.id.et_name)
    protected EditText etName;
    @InjectView(R.id.rv_girl)
    protected RippleView rvGirl;
    @InjectView(R.id.rv_boy)
    protected RippleView rvBoy;
    @InjectView(R.id.iv_girl)
    protected ImageView ivGirl;
    @InjectView(R.id.iv_boy)
    protected ImageView ivBoy;
    @InjectView(R.id.rv_single)
    protected RippleView rvSingle;
    @InjectView(R.id.rv_love)
    protected RippleView rvLove;
    @InjectView(R.id.tv_single)
    protected TextView tvSingle;
    @InjectView(R.id.tv_love)
    protected TextView tvLove;
    @InjectView(R.id.mrlGoing)
    protected RippleView mrlGoing;


    /**
     * A scale-in and scale-out pair shared by every path that shows or hides the rlLoadLayout
     * overlay during submission.
     */
    private Animation show_in, show_out;

    /**
     * Stays empty until a head-image upload succeeds, and the submit listener refuses to send
     * while it is empty.
     */
    private String userHeader = ""; // 用户头像
    private String userName = "";   // 用户昵称
    /**
     * The default 2 is the same value the rvGirl listener sets, so a user who never taps a gender
     * submits 2.
     */
    private int gender = 2;        // 用户性别   1:男 2：女
    /**
     * Kept as a string because it is sent unchanged as a query parameter. It is converted to an
     * int only when stored in preferences.
     */
    private String emotionState = "1"; // 用户感情状态  1:单身 2：恋爱中

    /**
     * A new dialog is created for each crop result and dismissed on every path of the head-image
     * upload.
     */
    private ProgressDialog progressDialog;
    /**
     * The crop output target. createFilePhoto replaces it before each crop is launched, onCreate
     * restores it from saved state, and the upload reads the file it points to.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_document);
        ButterKnife.inject(this);
        // Restores the crop file path saved by onSaveInstanceState, so a crop result that arrives
        // after the activity was recreated still finds its file.
        if ((savedInstanceState != null) && (savedInstanceState.getString("photoFile") != null)) {
            file = new File(savedInstanceState.getString("photoFile"));
        }
        // Preferences are set up here, before any listener or callback calls
        // SharedPreferencesManager.getInstance.
        SharedPreferencesManager.init(this);
        // Registering lets onEventMainThread receive FragChangePersonMsgEvent. onDestroy
        // unregisters.
        new EventBusHelper().register(this);
        show_in = AnimationUtils.loadAnimation(this, R.anim.login_scale_in);
        show_out = AnimationUtils.loadAnimation(this, R.anim.login_scale_out);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit is copied into userName. Deleting all text makes it "", which blocks
                // submission.
                if (s != null) {
                    userName = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the field is emptied, the tvName label is cleared as well.
                if (s.toString().equals("")) {
                    tvName.setText("");
                }
            }
        });

        // Called only after injection, because every listener it installs dereferences injected
        // fields.
        pressEvent();
    }

    private void pressEvent() {
        // Tapping the page background, or any choice below, makes tvName visible.
        rlPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvName.setVisibility(View.VISIBLE);
            }
        });
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlName.setVisibility(View.VISIBLE);
            }
        });

        rvGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice restyles both images so only one looks selected. Tapping boy, for
                // example, sets gender to 1, gives ivBoy the selected background and ivGirl the
                // unselected one.
                gender = 2;
                tvName.setVisibility(View.VISIBLE);
                ivGirl.setBackgroundResource(R.mipmap.signup_item_selected);
                ivBoy.setBackgroundResource(R.mipmap.signup_item_unselected);
            }
        });

        rvBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 1;
                tvName.setVisibility(View.VISIBLE);
                ivGirl.setBackgroundResource(R.mipmap.signup_item_unselected);
                ivBoy.setBackgroundResource(R.mipmap.signup_item_selected);
            }
        });

        rvSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" highlights tvSingle and greys tvLove. The love ripple does the reverse with
                // "2".
                emotionState = "1";
                tvName.setVisibility(View.VISIBLE);
                tvSingle.setTextColor(getResources().getColor(R.color.yellow_txt));
                tvLove.setTextColor(getResources().getColor(R.color.txt_gray));
            }
        });

        rvLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emotionState = "2";
                tvName.setVisibility(View.VISIBLE);
                tvSingle.setTextColor(getResources().getColor(R.color.txt_gray));
                tvLove.setTextColor(getResources().getColor(R.color.yellow_txt));
            }
        });

        llChangeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo-source sheet. The image comes back through onActivityResult with
                // request code 0 or 1.
                ViewUtil.creatSheetPhotoDialog(BasicDocumentActivity.this);
            }
        });


        // Submission hangs off ripple completion, not a plain click, so it starts after the ripple
        // animation has played.
        mrlGoing.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Only name and avatar are checked, because gender and emotionState always hold a
                // default.
                if (userName.equals("") || userHeader.equals("")) {
                    Toast.makeText(BasicDocumentActivity.this, "信息还未填写完整哦！", Toast.LENGTH_SHORT).show();
                    Logger.e("ssssssss");
                } else {
                    // clearAnimation first so a show_out still running from a failed attempt does
                    // not clash with show_in.
                    rlLoadLayout.clearAnimation();
                    rlLoadLayout.startAnimation(show_in);
                    rlLoadLayout.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    Logger.e("上传的信息:" + userName + "," + gender + "," + emotionState);
                    // The values are written to preferences before the request goes out, so they
                    // stay stored even if the server rejects them.
                    SharedPreferencesManager.getInstance().putString("username", userName);
                    SharedPreferencesManager.getInstance().putInt("sex", gender);
                    // Maps the string state to an int: "1" becomes 1, and any other value becomes
                    // 2.
                    if (emotionState.equals("1")) {
                        SharedPreferencesManager.getInstance().putInt("emotionStage", 1);
                    } else {
                        SharedPreferencesManager.getInstance().putInt("emotionStage", 2);
                    }

                    // Seconds since the epoch, truncated to int. For example, 12345678 ms gives
                    // 12345.
                    int timeStamp = (int) (System.currentTimeMillis() / 1000);
                    HttpManager httpManager = HttpManager.getInstance();
                    // HttpManager is a shared instance, so parameters left by an earlier request
                    // are cleared before these are added. The same map then feeds changeInfo
                    // through getQueryMap.
                    httpManager.clearParamMap();
                    httpManager.setHeader("token", AppConstant.APP_TOKEN);
                    httpManager.addQueryParam("userName", userName);
                    httpManager.addQueryParam("gender", gender);
                    httpManager.addQueryParam("emotionStage", emotionState);
                    httpManager.addQueryParam("birthday", null);
                    httpManager.addQueryParam("ts", timeStamp);
                    // sign is the MD5 of the decimal ts followed by a fixed suffix. The head-image
                    // upload computes its sign the same way.
                    httpManager.addQueryParam("sign", MD5Util.MD5(timeStamp + "YOUR_SIGN_SALT"));
                    httpManager.create().changeInfo(httpManager.getQueryMap(), new CustomCallback<Result>() {
                        @Override
                        public void success(Result data, Response response) {
                            super.success(data, response);
                            Logger.e(data.toString());
                            // On the success code, the loading view stays up for 1200 ms. The text
                            // layout is then shown, HomeMainActivity is opened with a slide
                            // transition, and finish removes this screen from the back stack.
                            if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingView.setVisibility(View.GONE);
                                        llTextLayout.setVisibility(View.VISIBLE);
                                        Intent intent = new Intent(BasicDocumentActivity.this, HomeMainActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                                        finish();
                                    }
                                }, 1200);
                            } else {
                                // A non-success code hides the overlay with show_out and toasts
                                // the server message. The entered values remain, so the user can
                                // submit again.
                                rlLoadLayout.clearAnimation();
                                rlLoadLayout.startAnimation(show_out);
                                rlLoadLayout.setVisibility(View.GONE);
                                loadingView.setVisibility(View.GONE);
                                Toast.makeText(BasicDocumentActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            super.failure(error);
                            // A transport or conversion failure hides the overlay the same way and
                            // shows a fixed message.
                            rlLoadLayout.clearAnimation();
                            rlLoadLayout.startAnimation(show_out);
                            rlLoadLayout.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            Logger.e(error.toString());
                            Toast.makeText(BasicDocumentActivity.this, "上传失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


    }


    /**
     * The name follows the EventBus main-thread convention, so it runs on the UI thread. It
     * reloads avatar and name from the "usericon" and "username" preference keys.
     */
    public void onEventMainThread(FragChangePersonMsgEvent event) {
        ImageUtil.loadCircleImage(this, SharedPreferencesManager.getInstance().getString("usericon"), ivHeader);
        tvName.setText(SharedPreferencesManager.getInstance().getString("username"));
    }


    /**
     * Request codes 0 and 1 both end by launching the crop activity with code 2, and code 2
     * uploads the cropped file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;

        switch (requestCode) {
            case 0:
                // Runs before the null check, so file is replaced with a fresh empty file even
                // when no image came back.
                createFilePhoto();

                if (data != null) {
                    uri = data.getData();
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    //KitKat新特性，对Uri进行了封装，所以要检查API版本，API>18则解析Uri
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && DocumentsContract.isDocumentUri(this, uri)) {
                        String wholeID = DocumentsContract.getDocumentId(uri);
                        String[] ids = wholeID.split(":");
                        // An id without a colon leaves uri as the original document URI.
                        if (ids.length > 1) {
                            String id = ids[1];//通过':'拆分字符串获得的id
                            String[] column = {MediaStore.Images.Media.DATA};

                            String sel = MediaStore.Images.Media._ID + "=?";
                            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
                            if (cursor != null) {
                                int columnIndex = cursor.getColumnIndex(column[0]);
                                if (cursor.moveToFirst()) {
                                    uri = Uri.fromFile(new File(cursor.getString(columnIndex)));
                                }
                                cursor.close();
                            }
                        }
                    }
                    // Asks for a 1:1 crop written as JPEG into file. The result returns as request
                    // code 2.
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("crop", "true");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    startActivityForResult(intent, 2); // 启动裁剪程序    2 是裁剪程序的request code
                }
                break;
            case 1:
                // Unlike code 0, this path aborts on any result other than RESULT_OK before
                // touching data.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // data 为空时使用 ViewUtil 中保存的 uri
                if (data != null && data.getData() != null) {
                    uri = data.getData();// 获得图片的uri
                }
                // When the result intent carries no data, the URI kept by ViewUtil is used
                // instead.
                if (uri == null && ViewUtil.getUri() != null) {
                    uri = ViewUtil.getUri();
                }

                createFilePhoto();
                Intent intent = new Intent("com.android.camera.action.CROP");
                //KitKat新特性，对Uri进行了封装，所以要检查API版本，API>18则解析Uri
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && DocumentsContract.isDocumentUri(this, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {
                    String wholeID = DocumentsContract.getDocumentId(uri);
                    String[] ids = wholeID.split(":");
                    String id = ids[1];//通过':'拆分字符串获得的id
                    String[] column = {MediaStore.Images.Media.DATA};

                    String sel = MediaStore.Images.Media._ID + "=?";
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    if (cursor.moveToFirst()) {
                        uri = Uri.fromFile(new File(cursor.getString(columnIndex)));
                    }
                    cursor.close();
                }
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("aspectX", 1);  // 裁剪框比例
                intent.putExtra("aspectY", 1);
                intent.putExtra("crop", "true"); // 发送裁剪信号
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(intent, 2); // 启动裁剪程序    2 是裁剪程序的request code

                break;
            case 2:
                // The dialog is shown before data is checked, and a null data dismisses it and
                // returns without uploading.
                progressDialog = new ProgressDialog(BasicDocumentActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                if (data == null) {
                    progressDialog.dismiss();
                    return;
                }
                if (data.getData() != null) {
                    uri = data.getData();
                }
                if (uri == null && ViewUtil.getUri() != null) {
                    uri = ViewUtil.getUri();
                }

                // The service is built straight from the shared adapter, not through create() with
                // the parameter map. changeHeadImage therefore takes token, file, ts and sign as
                // arguments.
                RestAdapter adapter = HttpManager.getInstance().getAdapter();
                ChangeInfoRequest request = adapter.create(ChangeInfoRequest.class);
                final int timestamp = (int) (System.currentTimeMillis() / 1000);
                final String sign = MD5Util.MD5(timestamp + "YOUR_SIGN_SALT");
                String type = "image/*";
                if (file.getAbsolutePath().equals("")) {
                    Toast.makeText(BasicDocumentActivity.this, "图片获取失败哦！", Toast.LENGTH_SHORT).show();
                    return;
                }

                TypedFile typedFile = new TypedFile(type, new File(file.getAbsolutePath()));
                String token = SharedPreferencesManager.getInstance().getString("token");
                request.changeHeadImage(token, typedFile, timestamp, sign, new CustomCallback<JsonResult>() {
                    @Override
                    public void success(JsonResult jsonResult, Response response) {
                        // 成功时 message 为新头像的地址
                        if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                            // The returned address is stored in userHeader, which unblocks
                            // submission. It also goes to the "usericon" preference and
                            // AppConstant.APP_HEADER, and is drawn as a circle in ivHeader.
                            progressDialog.dismiss();
                            Toast.makeText(BasicDocumentActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                            userHeader = jsonResult.getMessage();
                            SharedPreferencesManager.getInstance().putString("usericon", jsonResult.getMessage());
                            AppConstant.APP_HEADER = jsonResult.getMessage();
                            ImageUtil.loadCircleImage(BasicDocumentActivity.this, jsonResult.getMessage(), ivHeader);

                        } else {
                            // A non-success code leaves userHeader unchanged, so submission stays
                            // blocked until a later upload succeeds.
                            progressDialog.dismiss();
                            Toast.makeText(BasicDocumentActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure dismisses the dialog like the rejected case and logs the error.
                        Logger.e(error.toString());
                        progressDialog.dismiss();
                        Toast.makeText(BasicDocumentActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                    }
                });


                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only once a crop file exists, under the same "photoFile" key that onCreate reads
        // back.
        if (file != null) {
            outState.putString("photoFile", file.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls undo what onCreate set up: the injected views are released and the event bus
        // registration is removed.
        ButterKnife.reset(this);
        new EventBusHelper().unregister(this);
    }

    /**
     * 在图片目录下新建一个空文件，用于保存裁剪结果
     */
    private void createFilePhoto() {
        // Each call takes a new name from ImageUtil.getPhotoFileName and deletes any file already
        // at that path. An IOException from createNewFile is caught with no further action, and
        // file still points at the path.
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
     * 按返回键时将应用退到后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, is consumed, and returning true stops
        // the default finish. Repeats from a held key and all other keys go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
