/*
 * Manages the image slots of a post-writing screen and publishes the post. imagePathList holds up
 * to six chosen paths; pickImages, setImages and delete change it, and showImages redraws every
 * slot from it. publish copies the paths and uploads them in the background one at a time. It
 * shrinks large files first, then calls sendPost with the uploaded URLs joined by commas. The
 * shared HttpManager parameter map is cleared before each request, and cancel stops a background
 * upload that is still running.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.ChangeInfoRequest;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.imageselector.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * What ForumWriteActivity and IndexForumWriteActivity share: up to six picked images shown in six
 * slots (a long press shows the slot's delete button), and publishing the post: the images are
 * uploaded one by one with the synchronous uploadImage, then publishForum sends the post with
 * their URLs joined as "url1,url2,".
 */
class ForumWriteHelper {

    /**
     * Bounds every slot loop, so slots, images and deletes must each hold at least six entries.
     */
    static final int MAX_IMAGES = 6;

    /** doInBackground results that are not the joined URLs. */
    private static final int IMAGE_TOO_LARGE = -1;
    private static final int UPLOAD_FAILED = -2;

    /**
     * Called only when publishForum answers with the success code.
     */
    interface PublishListener {
        void onPublished();
    }

    /**
     * Supplies the dialogs, toasts, picker start and cache directory.
     */
    private final BaseActivity activity;
    private final View[] slots;
    private final ImageView[] images;
    private final ImageView[] deletes;
    private final View addView;
    private final TextView tvNumber;
    private final TextView tvNumberCount;
    /**
     * Order matches slot order: path i is shown in slot i.
     */
    private final List<String> imagePathList = new ArrayList<>();
    private final AsyncTaskManager<Object> asyncTaskManager;

    ForumWriteHelper(BaseActivity activity, View[] slots, ImageView[] images, ImageView[] deletes,
                     View addView, TextView tvNumber, TextView tvNumberCount) {
        this.activity = activity;
        this.slots = slots;
        this.images = images;
        this.deletes = deletes;
        this.addView = addView;
        this.tvNumber = tvNumber;
        this.tvNumberCount = tvNumberCount;
        // The list is still empty here, so showImages hides all six slots and shows "0/6".
        asyncTaskManager = new AsyncTaskManager<>(activity);
        showImages();
    }

    /**
     * Opens the picker with the images chosen so far checked, for up to six.
     */
    void pickImages() {
        // The current paths are wrapped as LocalMedia so the picker opens with them already
        // checked.
        List<LocalMedia> selected = new ArrayList<>();
        for (String path : imagePathList) {
            selected.add(new LocalMedia(path));
        }
        ImageSelectorActivity.start(activity, MAX_IMAGES, ImageSelectorActivity.MODE_MULTIPLE, true, true, false,
                selected, ImageSelectorActivity.REQUEST_IMAGE);
    }

    /**
     * The picker's result is the whole choice (it started with the earlier images checked).
     */
    void setImages(List<LocalMedia> localMedias) {
        // The picker's result replaces the whole list. Anything past six is dropped; for example,
        // 8 picks keep the first 6.
        imagePathList.clear();
        for (LocalMedia localMedia : localMedias) {
            if (imagePathList.size() < MAX_IMAGES) {
                imagePathList.add(localMedia.getPath());
            }
        }
        showImages();
    }

    /**
     * Long press on slot index: shows its delete button. Consumes the press on a filled slot.
     */
    boolean showDelete(int index) {
        // A press on an empty slot returns false, so it is not consumed.
        if (index >= imagePathList.size()) {
            return false;
        }
        deletes[index].setVisibility(View.VISIBLE);
        return true;
    }

    void delete(int index) {
        // An out-of-range index removes nothing, but the redraw still hides every delete button.
        if (index < imagePathList.size()) {
            imagePathList.remove(index);
        }
        showImages();
    }

    private void showImages() {
        int size = imagePathList.size();
        for (int i = 0; i < MAX_IMAGES; i++) {
            // Every redraw hides all delete buttons, so a shown delete button lasts only until the
            // next change.
            deletes[i].setVisibility(View.GONE);
            if (i < size) {
                slots[i].setVisibility(View.VISIBLE);
                ImageUtil.loadImage(activity, imagePathList.get(i), images[i]);
            } else {
                slots[i].setVisibility(View.GONE);
            }
        }
        // For example, 4 images show the add button, "4" and "4/6". At 6 the add button hides, and
        // at 0 the count text hides.
        addView.setVisibility(size < MAX_IMAGES ? View.VISIBLE : View.GONE);
        tvNumber.setText(String.valueOf(size));
        tvNumber.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        tvNumberCount.setText(size + "/" + MAX_IMAGES);
    }

    /**
     * Uploads the images in the background, then publishes the post; listener runs after a reply
     * with code 1.
     */
    void publish(final int forumType, final String title, final String content, final int anonymous,
                 final PublishListener listener) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("发布中");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The background loop works on this copy, so changing the slots during an upload does not
        // change what is sent.
        final List<String> paths = new ArrayList<>(imagePathList);
        asyncTaskManager.when(new BackgroundCallback<Object>() {
            @Override
            public Object doInBackground() {
                // uploadImage here is synchronous, which is why it runs inside doInBackground and
                // not on the main thread.
                ChangeInfoRequest changeInfoRequest = HttpManager.getInstance().getAdapter().create(ChangeInfoRequest.class);
                StringBuilder imageBuilder = new StringBuilder();
                for (String path : paths) {
                    File file = uploadFile(path);
                    // A null file means the image is over 8 MB. Publishing stops, and no image
                    // after it is uploaded.
                    if (file == null) {
                        return IMAGE_TOO_LARGE;
                    }
                    // Each upload gets its own ts, signed as the MD5 of ts followed by a fixed
                    // salt.
                    int ts = (int) System.currentTimeMillis();
                    try {
                        JsonResult jsonResult = changeInfoRequest.uploadImage(new TypedFile("image/*", file), ts,
                                MD5Util.MD5(ts + "YOUR_SIGN_SALT"));
                        if (jsonResult == null || jsonResult.getCode() != ErrorCode.SUCCESS_CODE) {
                            return UPLOAD_FAILED;
                        }
                        // The reply's message is taken as the image URL, and each URL is followed
                        // by a comma. Two images give "u1,u2,", and no images give an empty
                        // string, with the post still sent.
                        imageBuilder.append(jsonResult.getMessage()).append(",");
                    } catch (RetrofitError e) {
                        Logger.e(e.toString());
                        return UPLOAD_FAILED;
                    }
                }
                return imageBuilder.toString();
            }
        }).done(new DoneCallback<Object, Object>() {
            @Override
            public void onSuccess(Object attachment, Object result) {
                // Only a String result means every upload succeeded. Integer.equals compares
                // values, so IMAGE_TOO_LARGE shows its own toast, while UPLOAD_FAILED or null
                // shows the upload-failed one.
                if (result instanceof String) {
                    sendPost(forumType, title, content, anonymous, (String) result, progressDialog, listener);
                } else {
                    progressDialog.dismiss();
                    if (result != null && result.equals(IMAGE_TOO_LARGE)) {
                        Toast.makeText(activity, "发送的图片太大", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).run();
    }

    /**
     * The file to upload: the photo itself up to 200 KB, else a smaller copy in the cache
     * directory (the user's photo is left as it is); null above 8 MB.
     */
    private File uploadFile(String path) {
        File file = new File(path);
        long length = file.length();
        // The limit is 8 MB, that is 8388608 bytes.
        if (length > 8 * 1024 * 1024) {
            return null;
        }
        // Paths under /system/ and files of at most 204800 bytes are sent as they are.
        if (path.startsWith("/system/") || length <= 200 * 1024) {
            return file;
        }
        // Larger files get a factor from their size: up to 500 KB gives 3, up to 1 MB gives 5, and
        // anything larger gives 10. For example, a 700 KB file gets 5.
        int inSampleSize = length <= 500 * 1024 ? 3 : (length <= 1024 * 1024 ? 5 : 10);
        Bitmap bitmap = ImageUtil.getSmallBitmap(path, inSampleSize);
        // If decoding fails, or saving the copy fails below, the original file is uploaded.
        if (bitmap == null) {
            return file;
        }
        // The name carries the current time, so repeated uploads do not reuse one cache file.
        File small = new File(activity.getCacheDir(), "forum_" + System.currentTimeMillis() + ".jpg");
        boolean saved = ImageUtil.saveBitmap2file(bitmap, small.getPath());
        // The bitmap is released once it is written, because only the file is needed from here on.
        bitmap.recycle();
        return saved ? small : file;
    }

    private void sendPost(final int forumType, String title, String content, int anonymous, String imgs,
                          final ProgressDialog progressDialog, final PublishListener listener) {
        HttpManager manager = HttpManager.getInstance();
        // The shared parameter map is cleared so that nothing from an earlier request is sent with
        // the post.
        manager.clearParamMap();
        int ts = (int) System.currentTimeMillis();
        manager.addQueryParam("forumType", forumType);
        manager.addQueryParam("title", title);
        manager.addQueryParam("content", content);
        manager.addQueryParam("anonymous", anonymous);
        manager.addQueryParam("imgs", imgs);
        manager.addQueryParam("ts", ts);
        // The sign joins the values in the order they are added here: forumType, title, content,
        // anonymous, imgs and ts, then a fixed suffix.
        manager.addQueryParam("sign", MD5Util.MD5(forumType + title + content + anonymous + imgs + ts + "YOUR_SIGN_SECRET"));
        manager.create().publishForum(manager.getQueryMap(), new CustomCallback<Result>() {
            @Override
            public void success(Result result, Response response) {
                super.success(result, response);
                // The dialog is dismissed on every outcome, both here and in failure.
                progressDialog.dismiss();
                if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                    // The chosen images are cleared only after a successful post. On any other
                    // code the server's message is shown and the images stay for a retry.
                    imagePathList.clear();
                    Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
                    listener.onPublished();
                } else {
                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                progressDialog.dismiss();
                Logger.e(error.toString());
                Toast.makeText(activity, "发布失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Drops an upload still running, so it does not call back into a closed screen.
     */
    void cancel() {
        // Cancels every task this helper's AsyncTaskManager started.
        asyncTaskManager.cancelAll();
    }
}
