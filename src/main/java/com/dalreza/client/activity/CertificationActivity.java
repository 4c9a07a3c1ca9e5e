/*
 * Lets the user pick or shoot a photo for an identity proof or a job proof, crop it square, upload
 * it, and then submit the stored image URLs. The two upload buttons set isFirst and open a photo
 * sheet. onActivityResult handles request 0 or 1 by preparing a fresh output file and starting the
 * cropper as request 2, and request 2's result is uploaded. The URL that upload returns is written
 * both to a field and to shared preferences under "idcard" or "job"; onCreate reads these back and
 * onComplete sends them. The crop file's path survives recreation through the saved instance
 * state.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.FragChangePersonMsgEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.BaseRequest;
import com.dalreza.client.network.request.ChangeInfoRequest;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.FileUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.ViewUtil;
import com.dalreza.client.view.widget.loadinganim.ShapeLoadingDialog;

import java.io.File;
import java.io.IOException;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 身份证/职业证明
 */

public class CertificationActivity extends BaseActivity {
    @InjectView(R.id.iv_photo_first)
    protected ImageView ivPhotoFirst;
    @InjectView(R.id.iv_photo_second)
    protected ImageView ivPhotoSecond;
    @InjectView(R.id.tv_idcard)
    protected TextView tvIdCard;
    @InjectView(R.id.tv_job)
    protected TextView tvJob;
    /**
     * Last URL returned by an image upload, held until it is copied into the slot that isFirst
     * chooses.
     */
    private String imageUrl = "";
    /**
     * Crop output file for the current pick. createFilePhoto replaces it on each pick,
     * onSaveInstanceState saves its path, onCreate restores it, and request 2 uploads its
     * contents.
     */
    private File file;
    private Uri photoUri;
    private BaseRequest request;
    /**
     * Server URL of the identity proof, loaded from preferences in onCreate or set by a successful
     * upload.
     */
    private String IDcardUrl;
    /**
     * Server URL of the job proof, loaded and set the same way as IDcardUrl.
     */
    private String JobUrl;

    /**
     * Chooses the slot for the next upload result: true for the identity proof, false for the job
     * proof. It must be set before the photo sheet opens, because request 2 reads it only when the
     * upload returns.
     */
    private boolean isFirst = false;

    //创建界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_mark);
        ButterKnife.inject(this);
        // Restores the crop file path saved before recreation, so a crop result that arrives after
        // the activity was rebuilt still finds its file.
        if ((savedInstanceState != null) && (savedInstanceState.getString("photoFile") != null)) {
            file = new File(savedInstanceState.getString("photoFile"));
        }
        // init must run before getInstance is used. An empty stored URL means nothing has been
        // uploaded for that slot yet, so that image and its label keep their layout state.
        SharedPreferencesManager.init(this);
        if (!SharedPreferencesManager.getInstance().getString("idcard").equals("")) {
            IDcardUrl = SharedPreferencesManager.getInstance().getString("idcard");
            ImageUtil.loadLocalImage(CertificationActivity.this, SharedPreferencesManager.getInstance().getString("idcard"), ivPhotoFirst);
            tvIdCard.setText("上传成功");
        }
        if (!SharedPreferencesManager.getInstance().getString("job").equals("")) {
            JobUrl = SharedPreferencesManager.getInstance().getString("job");
            ImageUtil.loadLocalImage(CertificationActivity.this, SharedPreferencesManager.getInstance().getString("job"), ivPhotoSecond);
            tvJob.setText("上传成功");
        }

    }

    //上传身份证明
    public void onUploadIDCard(View view) {
        isFirst = true;
        ViewUtil.creatSheetPhotoDialog(this);
    }

    //上传职业证明
    public void onUploadJob(View view) {
        isFirst = false;
        ViewUtil.creatSheetPhotoDialog(this);
    }

    //完成上传
    public void onComplete(View view) {
        try {
            // IDcardUrl or JobUrl stays null when nothing was saved or uploaded, and a null URL
            // counts as empty. One non-empty URL is enough to submit.
            if ((IDcardUrl != null && !IDcardUrl.equals("")) || (JobUrl != null && !JobUrl.equals(""))) {
                // Every callback path dismisses the dialog: a success code after a 300 ms delay, a
                // failure code or network error at once.
                final ShapeLoadingDialog shapeLoadingDialog = new ShapeLoadingDialog(CertificationActivity.this);
                shapeLoadingDialog.setLoadingText("上传中...请稍等...");
                shapeLoadingDialog.show();
                RestAdapter adapter = HttpManager.getInstance().getAdapter();
                request = adapter.create(BaseRequest.class);
                // The URLs sent are reread from preferences, which the upload callback writes
                // together with the fields, so a slot that was never uploaded goes out as whatever
                // is stored under its key.
                IDcardUrl = SharedPreferencesManager.getInstance().getString("idcard");
                JobUrl = SharedPreferencesManager.getInstance().getString("job");
                // The signature is the MD5 of the timestamp's decimal text followed by a fixed
                // salt; for a timestamp of 1000 it hashes "1000" plus the salt. The cast keeps
                // only the low 32 bits of the millisecond clock.
                int timeStamp = (int) System.currentTimeMillis();
                String token = SharedPreferencesManager.getInstance().getString("token");
                // The call runs asynchronously, and its outcome is handled only in the callbacks
                // below.
                request.uploadInfo(token, IDcardUrl, JobUrl, timeStamp, MD5Util.MD5(timeStamp + "YOUR_SIGN_SALT"), new
                        CustomCallback<JsonResult>() {
                            @Override
                            public void success(final JsonResult result, Response response) {
                                Logger.e(result.toString());
                                //根据返回的code判断请求结果
                                if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                                    // On success the dialog stays up 300 ms longer, then
                                    // FragChangePersonMsgEvent is posted on the event bus and the
                                    // activity closes with the slide-out animation.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            shapeLoadingDialog.dismiss();
                                            Toast.makeText(CertificationActivity.this, "上传成功，工作人员会在3~5天内审核完成哦~", Toast
                                                    .LENGTH_LONG).show();
                                            EventBusHelper eventBusHelper = new EventBusHelper();
                                            eventBusHelper.post(new FragChangePersonMsgEvent());
                                            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                                            finish();
                                        }
                                    }, 300);
                                } else {
                                    shapeLoadingDialog.dismiss();
                                    Toast.makeText(CertificationActivity.this, "上传失败,请重新上传", Toast.LENGTH_LONG).show();
                                }

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Logger.e(error.toString());
                                shapeLoadingDialog.dismiss();
                                Toast.makeText(CertificationActivity.this, "上传失败,请重新上传", Toast.LENGTH_LONG).show();
                            }
                        });
            } else {
                Toast.makeText(this, "您还没有选择图片上传哦~", Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
        }
    }

    //创建图片
    private void createFilePhoto() {
        // Each call uses a new name from ImageUtil.getPhotoFileName inside FileUtil.IMAGE_PATH. An
        // existing file with that name is deleted first, so the cropper writes into an empty file.
        // A failed createNewFile is only logged, and the caller still starts the cropper.
        file = new File(FileUtil.IMAGE_PATH, ImageUtil.getPhotoFileName());
        Logger.e(file.getAbsolutePath());
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            Logger.e(e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 0 and 1 both end by starting the cropper as request 2, and request 2 uploads
        // the cropped file. uri stays null until a result URI is found.
        Uri uri = null;
        // Request 0 needs only a data URI: resultCode is not checked, and with no data nothing
        // happens.
        if (requestCode == 0) {
            createFilePhoto();
            if (data != null) {
                uri = data.getData();
                Intent intent = new Intent("com.android.camera.action.CROP");
                if (Build.VERSION.SDK_INT > 18) {
                    // On API 19 and above, a document URI is resolved to a file path through
                    // MediaStore, using the part of the document id after ':' as the image _ID; an id
                    // without ':' is no MediaStore id, and its URI goes to the cropper unchanged.
                    if (DocumentsContract.isDocumentUri(this, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {  // 配置URI
                        String wholeID = DocumentsContract.getDocumentId(uri);
                        // For a document id such as "image:42", the part after ':' is "42", which
                        // is matched against the image _ID column.
                        String id = wholeID.split(":")[1];
                        String[] column = {MediaStore.Images.Media.DATA};
                        String sel = MediaStore.Images.Media._ID + "=?";
                        Cursor cursor = getContentResolver().
                                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        column, sel, new String[]{id}, null);
                        int columnIndex = cursor.getColumnIndex(column[0]);
                        // When no MediaStore row matches, uri keeps the document URI; the cursor
                        // is closed on both paths.
                        if (cursor.moveToFirst()) {
                            uri = Uri.fromFile(new File(cursor.getString(columnIndex)));
                        }
                        cursor.close();
                    }
                }
                // The cropper is asked for a 1:1 crop, written as JPEG into the fresh file; its
                // result returns as request 2.
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("crop", "true");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(intent, 2);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request 1 runs only when resultCode is RESULT_OK, and a data URI, when present, is
            // preferred over the camera file.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            }
            // The camera may return no data URI; in that case photoUri, the file that the sheet
            // handed the camera, is used if it was set.
            photoUri = ViewUtil.getUri();
            if (uri == null) {
                if (photoUri != null) {
                    uri = photoUri;
                }
            }
            // A fresh output file is made here too, and the same document-URI resolution and crop
            // setup as request 0 follow.
            createFilePhoto();
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT > 18) {
                if (DocumentsContract.isDocumentUri(this, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {  // 配置URI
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
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 2);
        } else if (requestCode == 2) {
            // Request 2 uploads whatever is in file without checking resultCode, so file must
            // still point at this pick's crop output.
            RestAdapter adapter = HttpManager.getInstance().getAdapter();
            ChangeInfoRequest request = adapter.create(ChangeInfoRequest.class);
            // Here the timestamp is in whole seconds, signed the same way as in onComplete.
            int timeStamp = (int) (System.currentTimeMillis() / 1000);
            final String mimeType = "image/*";
            TypedFile typedFile = new TypedFile(mimeType, new File(file.getAbsolutePath()));
            String token = SharedPreferencesManager.getInstance().getString("token");
            request.uploadImage(token, typedFile, timeStamp, MD5Util.MD5(timeStamp + "YOUR_SIGN_SALT"),
                    new CustomCallback<JsonResult>() {
                        @Override
                        public void success(JsonResult result, Response response) {
                            // Only a success code changes state. The message holds the uploaded
                            // image's URL, which goes to the field, to preferences and to the
                            // image view of the slot that isFirst picks. Any other code leaves
                            // everything unchanged.
                            if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                                Toast.makeText(CertificationActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                imageUrl = result.getMessage();
                                if (isFirst) {
                                    IDcardUrl = imageUrl;
                                    SharedPreferencesManager.getInstance().putString("idcard", IDcardUrl);
                                    ImageUtil.loadImageWithDefault(CertificationActivity.this, IDcardUrl,
                                            ivPhotoFirst);
                                    tvIdCard.setText("上传成功");
                                } else {
                                    JobUrl = imageUrl;
                                    SharedPreferencesManager.getInstance().putString("job", JobUrl);
                                    ImageUtil.loadImageWithDefault(CertificationActivity.this,
                                            JobUrl, ivPhotoSecond);
                                    tvJob.setText("上传成功");
                                }

                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Logger.e(error.toString());
                            Toast.makeText(CertificationActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no pick yet, no key is written, and onCreate then leaves file null.
        if (file != null) {
            outState.putString("photoFile", file.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the injected views, then unregisters this activity from the event bus.
        ButterKnife.reset(this);
        EventBusHelper eventBusHelper = new EventBusHelper();
        eventBusHelper.unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity with the same slide animation as onBack and reports the key as
        // handled; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    //返回
    public void onBack(View view) {
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }
}
