/*
 * Lets the user write text and pick pictures, then publishes them in two stages. publish takes a
 * snapshot of imagePathList and uploads each picture in the background, joining the server's reply
 * messages into one comma-terminated string. Only if every upload succeeds does send post the text
 * and that string as a signed query. imagePathList is the shared state: setImages rebuilds it, and
 * the thumbnail row, from the picker's result or from saved state.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.ChangeInfoRequest;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.imageselector.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Writes a friend-circle post: text and up to nine pictures. The pictures are uploaded one by one
 * (uploadImage gives back each URL), then the post is published with the text and the URLs.
 * FriendCircleActivity closes itself when it opens this screen, so both publishing and leaving
 * open the feed again; after publishing it gets the posted pictures as the "images" extra.
 */
public class FriendCircleWriteActivity extends BaseActivity {

    private static final int MAX_IMAGES = 9;

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.et_content)
    protected EditText etContent;
    @InjectView(R.id.ll_images)
    protected LinearLayout llImages;

    /**
     * Local paths of the chosen pictures, in the order the picker returned them.
     */
    private ArrayList<String> imagePathList = new ArrayList<String>();
    /**
     * Runs publish's upload loop; onDestroy cancels whatever it still has running.
     */
    private AsyncTaskManager<Boolean> asyncTaskManager;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Going through layoutId lets a subclass that overrides it use another layout, which still
        // needs the three ids the injector requires.
        setContentView(layoutId());
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        asyncTaskManager = new AsyncTaskManager<Boolean>(this);
        // After recreation the saved paths rebuild the thumbnails; a missing key gives null, which
        // setImages treats as no pictures.
        if (savedInstanceState != null) {
            setImages(savedInstanceState.getStringArrayList("images"));
        }
    }

    /**
     * The screen's layout; the album composer has its own title.
     */
    protected int layoutId() {
        return R.layout.activity_friend_circle_write;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("images", imagePathList);
    }

    /**
     * Opens the picker with the current pictures checked; its answer replaces them.
     */
    public void addImage(View view) {
        List<LocalMedia> selected = new ArrayList<LocalMedia>();
        for (String path : imagePathList) {
            selected.add(new LocalMedia(path));
        }
        ImageSelectorActivity.start(this, MAX_IMAGES, ImageSelectorActivity.MODE_MULTIPLE, true, true, false,
                selected, ImageSelectorActivity.REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageSelectorActivity.back finishes without setting a result, so resultCode is then
        // RESULT_CANCELED and the pictures stay as they are.
        if (requestCode == ImageSelectorActivity.REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            // The picker puts an ArrayList of String under EXTRA_RESULT, so the cast holds. Its
            // list replaces the current one, so pictures unchecked there are dropped here.
            setImages((ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.EXTRA_RESULT));
        }
    }

    /**
     * Shows one thumbnail per picture; a tap opens the pictures full screen.
     */
    private void setImages(List<String> images) {
        imagePathList.clear();
        if (images != null) {
            imagePathList.addAll(images);
        }
        llImages.removeAllViews();
        // 80 dp and 4 dp are converted to pixels; at density 2.0 that gives 160 px squares with 8
        // px margins, truncated by the int cast.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < imagePathList.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtil.loadFullImage(this, imagePathList.get(i), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FriendCircleWriteActivity.this, ImagePreviewActivity.class);
                    // A copy is sent, so later changes to imagePathList do not reach the preview's
                    // intent.
                    intent.putExtra("image", (Serializable) new ArrayList<String>(imagePathList));
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            llImages.addView(imageView);
        }
    }

    /**
     * Uploads the pictures off the main thread, then publishes. Text or at least one picture is
     * needed.
     */
    public void publish(View view) {
        // The text is trimmed first, so text of only spaces counts as empty: spaces with no
        // pictures stop at the toast below.
        final String content = etContent.getText().toString().trim();
        if (content.equals("") && imagePathList.size() == 0) {
            Toast.makeText(this, "说点什么吧！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Touches outside the dialog do not dismiss it; it is dismissed by onSuccess on failure,
        // by the send callbacks or by onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("发布中");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Snapshot of the pictures: picking new ones during the upload changes neither the files
        // sent nor the list handed to onPublished.
        final List<String> paths = new ArrayList<String>(imagePathList);
        final StringBuilder imageBuilder = new StringBuilder();
        final ChangeInfoRequest changeInfoRequest = HttpManager.getInstance().getAdapter().create(ChangeInfoRequest.class);
        asyncTaskManager.when(new BackgroundCallback<Boolean>() {
            @Override
            public Boolean doInBackground() {
                // Uploads run one after another. The first failing one ends the loop with false,
                // and pictures after it are not sent. With no pictures the loop is skipped and
                // true is returned, so send gets an empty imgs string.
                for (String path : paths) {
                    try {
                        // Each upload is signed with its own timestamp in seconds: the MD5 of that
                        // timestamp followed by a fixed salt string.
                        int timeStamp = (int) (System.currentTimeMillis() / 1000);
                        JsonResult jsonResult = changeInfoRequest.uploadImage(new TypedFile("image/*", new File(path)),
                                timeStamp, MD5Util.MD5(timeStamp + "YOUR_SIGN_SALT"));
                        if (jsonResult.getCode() != ErrorCode.SUCCESS_CODE) {
                            return false;
                        }
                        // Each URL is followed by a comma, as the impression upload sends them.
                        imageBuilder.append(jsonResult.getMessage()).append(",");
                    } catch (Exception e) {
                        Logger.e(e.toString());
                        return false;
                    }
                }
                return true;
            }
        }).done(new DoneCallback<Object, Boolean>() {
            @Override
            public void onSuccess(Object attachment, Boolean uploaded) {
                if (uploaded) {
                    // Two uploads that return u1 and u2 give imgs "u1,u2," with a trailing comma.
                    send(content, imageBuilder.toString(), paths);
                } else {
                    // On success the dialog stays up into send, so it is only dismissed here on
                    // failure.
                    progressDialog.dismiss();
                    Toast.makeText(FriendCircleWriteActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }).run();
    }

    private void send(String content, String imgs, final List<String> paths) {
        HttpManager manager = HttpManager.getInstance();
        // HttpManager is shared, so parameters left by an earlier request are cleared before these
        // are added.
        manager.clearParamMap();
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        manager.addQueryParam("content", content);
        manager.addQueryParam("imgs", imgs);
        manager.addQueryParam("ts", timeStamp);
        // The sign is the MD5 of ts, content, imgs and the fixed salt joined in that order;
        // changing any of these parameters needs the same change here.
        manager.addQueryParam("sign", MD5Util.MD5(timeStamp + content + imgs + "YOUR_SIGN_SALT"));
        manager.create().publishFriendCircle(manager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                progressDialog.dismiss();
                // A refusal from the server keeps the screen open with the text and pictures and
                // shows the server's message, so the user can publish again.
                if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    Toast.makeText(FriendCircleWriteActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    onPublished(paths);
                    finish();
                } else {
                    Toast.makeText(FriendCircleWriteActivity.this, jsonResult.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                progressDialog.dismiss();
                Logger.e(error.toString());
                Toast.makeText(FriendCircleWriteActivity.this, "发布失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * After publishing, the feed opens again with the posted pictures.
     */
    protected void onPublished(List<String> paths) {
        Intent intent = new Intent(this, FriendCircleActivity.class);
        intent.putExtra("images", (Serializable) new ArrayList<String>(paths));
        startActivity(intent);
    }

    /**
     * Leaving without publishing opens the feed again, which closed itself behind this screen.
     */
    public void back(View view) {
        // The view argument is unused, so onKeyDown can call this with null.
        startActivity(new Intent(this, FriendCircleActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that the default handling does not also finish the
        // activity without starting the feed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an upload that is still running so its callback does not reach a finished
        // screen, and dismisses a showing dialog so it does not outlive the activity.
        asyncTaskManager.cancelAll();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ButterKnife.reset(this);
    }
}
