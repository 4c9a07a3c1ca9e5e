/*
 * Shows the device's JPEG and PNG pictures in a grid and returns the chosen paths to the caller.
 * onCreate reads the options and any preselected paths from the intent. It then loads the pictures
 * in the background once the read permission is held, asking for it first if needed. Taps go
 * through ImageAdapter to toggle, preview or return a picture. A camera photo is written into a
 * new media entry whose Uri is kept in cameraUri across recreation. Every way of finishing with
 * pictures ends in returnResult, which posts the event and sets the result with the same paths in
 * selection order.
 */
package com.dalreza.client.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ImageSelectEvent;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.view.adapter.CommonViewHolder;
import com.dalreza.client.view.imageselector.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's images, newest first, in a grid. In multiple mode each picture
 * has a check mark (at most maxSelectNum) and the done button returns the checked ones; in single
 * mode a tap returns that picture. With the camera shown, the first cell takes a new photo, which
 * is returned with the pictures checked so far; with preview on, a tap on a picture opens it full
 * screen. The result is posted as an ImageSelectEvent and also set as the activity result: the
 * paths as an ArrayList of String under EXTRA_RESULT.
 */
public class ImageSelectorActivity extends BaseActivity {

    /**
     * Select modes: several pictures with check marks, or one picture by a tap.
     */
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    /**
     * The request code callers use with {@link #start}, and the extra holding the chosen paths.
     */
    public static final int REQUEST_IMAGE = 66;
    /**
     * Also the key under which selectedList is saved across recreation.
     */
    public static final String EXTRA_RESULT = "outputList";

    /**
     * Extras written by start and read in onCreate; a missing one keeps the field's initial value.
     */
    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    public static final String EXTRA_SELECT_MODE = "SelectMode";
    public static final String EXTRA_SHOW_CAMERA = "ShowCamera";
    public static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    public static final String EXTRA_SELECTED = "SelectedImages";

    /**
     * The camera result and the two permission answers are told apart by these codes.
     */
    private static final int REQUEST_CAMERA = 67;
    private static final int REQUEST_READ_PERMISSION = 68;
    private static final int REQUEST_CAMERA_PERMISSION = 69;

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.tv_done)
    protected TextView tvDone;
    @InjectView(R.id.gv_images)
    protected GridView gvImages;

    /**
     * Defaults used when the intent lacks the matching extra: nine pictures, multiple mode, camera
     * and preview on.
     */
    private int maxSelectNum = 9;
    private int selectMode = MODE_MULTIPLE;
    private boolean showCamera = true;
    private boolean enablePreview = true;

    /**
     * Paths of every picture on the device, and of the chosen ones in the order they were chosen.
     */
    private List<String> imageList = new ArrayList<String>();
    /**
     * Its order is the order in which returnResult hands the paths back.
     */
    private List<String> selectedList = new ArrayList<String>();

    /**
     * Where the camera writes the photo being taken; null when none is being taken.
     */
    private Uri cameraUri;

    private ImageAdapter adapter;
    private AsyncTaskManager<List<String>> asyncTaskManager;

    /**
     * Opens the picker for a result.
     *
     * @param maxSelectNum most pictures that can be checked in multiple mode
     * @param mode         {@link #MODE_MULTIPLE} or {@link #MODE_SINGLE}
     * @param showCamera   first cell takes a photo
     * @param preview      a tap on a picture opens it full screen (multiple mode)
     * @param crop         not offered by this picker: pictures are returned as they are
     * @param selected     pictures checked at the start, or null
     */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean showCamera, boolean preview,
                             boolean crop, List<LocalMedia> selected, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_ENABLE_PREVIEW, preview);
        if (selected != null) {
            // The list is copied into an ArrayList so it goes in as one Serializable extra, which
            // onCreate casts back to a List of LocalMedia.
            intent.putExtra(EXTRA_SELECTED, new ArrayList<LocalMedia>(selected));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));

        maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        selectMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, selectMode);
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, showCamera);
        enablePreview = getIntent().getBooleanExtra(EXTRA_ENABLE_PREVIEW, enablePreview);
        if (getIntent().hasExtra(EXTRA_SELECTED)) {
            // Preselected pictures arrive as LocalMedia and are kept by path only.
            for (LocalMedia localMedia : (List<LocalMedia>) getIntent().getSerializableExtra(EXTRA_SELECTED)) {
                selectedList.add(localMedia.getPath());
            }
        }
        if (savedInstanceState != null) {
            // Saved state wins over the intent: checks changed before recreation are kept instead
            // of going back to the preselection.
            selectedList = savedInstanceState.getStringArrayList(EXTRA_RESULT);
            // Restoring cameraUri lets onActivityResult still find the photo entry if the activity
            // was recreated while the camera was open.
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }

        // The done button and its count only serve multiple mode.
        tvDone.setVisibility(selectMode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
        showSelectedCount();
        asyncTaskManager = new AsyncTaskManager<List<String>>(this);
        adapter = new ImageAdapter();
        gvImages.setAdapter(adapter);

        // Pictures load only with the read permission; otherwise the permission is requested and
        // onRequestPermissionsResult loads them once it is granted.
        if (ContextCompat.checkSelfPermission(this, getReadPermission()) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{getReadPermission()}, REQUEST_READ_PERMISSION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(EXTRA_RESULT, new ArrayList<String>(selectedList));
        outState.putParcelable("cameraUri", cameraUri);
    }

    /**
     * Reading other apps' pictures needs READ_MEDIA_IMAGES from Android 13 on, READ_EXTERNAL_STORAGE
     * before.
     */
    private static String getReadPermission() {
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A request interrupted by the user gives an empty grantResults, which counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_READ_PERMISSION) {
            if (granted) {
                loadImages();
            } else {
                // If the permission is denied, the grid keeps only the camera cell, if that is
                // shown.
                Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (granted) {
                openCamera();
            } else {
                Toast.makeText(this, "没有使用相机的权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the paths of the device's JPEG and PNG pictures, newest first, off the main thread.
     */
    private void loadImages() {
        asyncTaskManager.when(new BackgroundCallback<List<String>>() {
            @Override
            public List<String> doInBackground() {
                List<String> paths = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    // Only the DATA column, the file path, is read. Rows are filtered to two MIME
                    // types and sorted by DATE_ADDED descending so the newest pictures come first.
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA},
                            MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"},
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Rows with a null or empty path are skipped, so every grid cell has a
                        // file path to load.
                        if (path != null && !path.equals("")) {
                            paths.add(path);
                        }
                    }
                } catch (Exception e) {
                    // An exception after some rows were read still returns those rows; the cursor
                    // is closed either way.
                    Logger.e(e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return paths;
            }
        }).done(new DoneCallback<Object, List<String>>() {
            @Override
            public void onSuccess(Object attachment, List<String> result) {
                // The result replaces imageList in the done callback, and the grid redraws from
                // it.
                imageList.clear();
                imageList.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }).run();
    }

    private void showSelectedCount() {
        // Shows the checked count over the limit, such as 3/9.
        tvDone.setText("完成(" + selectedList.size() + "/" + maxSelectNum + ")");
    }

    /**
     * Checks or unchecks a picture; beyond maxSelectNum only a toast is shown.
     */
    private void toggle(String path) {
        // A checked picture is always unchecked, even when the list is full; only adding is
        // limited.
        if (selectedList.contains(path)) {
            selectedList.remove(path);
        } else if (selectedList.size() >= maxSelectNum) {
            // With maxSelectNum 9 and nine pictures checked, checking a tenth leaves the list as
            // it is and skips the refresh below.
            Toast.makeText(this, "最多选择" + maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedList.add(path);
        }
        showSelectedCount();
        adapter.notifyDataSetChanged();
    }

    private void preview(String path) {
        // Only the tapped picture is sent, at index 0, not the whole grid.
        ArrayList<String> images = new ArrayList<String>();
        images.add(path);
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("image", (Serializable) images);
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    private void takePhoto() {
        // In multiple mode a full list refuses the camera, since the photo would be added to it.
        // Single mode has no such limit because the photo replaces the selection.
        if (selectMode == MODE_MULTIPLE && selectedList.size() >= maxSelectNum) {
            Toast.makeText(this, "最多选择" + maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Camera permission is asked for only now; onRequestPermissionsResult opens the camera
        // once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * The photo goes straight into the device's pictures, so it has a path like the others.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles ACTION_IMAGE_CAPTURE, this stops before creating a media entry that
        // would never be filled.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, ImageUtil.getPhotoFileName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The entry is created first so the camera has a content Uri to write to; insert may
            // also return null, which is handled below.
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Logger.e(e.toString());
            cameraUri = null;
        }
        if (cameraUri == null) {
            Toast.makeText(this, "无法保存照片", Toast.LENGTH_SHORT).show();
            return;
        }
        // With EXTRA_OUTPUT set the camera writes the full photo to cameraUri rather than
        // returning a thumbnail in data, which is why data is never read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a camera result with no pending Uri, are ignored.
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        Uri uri = cameraUri;
        // Cleared at once, so the pending photo is handled a single time and onSaveInstanceState
        // no longer stores it.
        cameraUri = null;
        // A cancelled capture, or an entry whose path cannot be read, is treated as no photo.
        String path = resultCode == RESULT_OK ? getPath(uri) : null;
        if (path == null) {
            // No photo was taken: the empty entry made for it is dropped.
            try {
                getContentResolver().delete(uri, null, null);
            } catch (Exception e) {
                Logger.e(e.toString());
            }
            return;
        }
        if (selectMode == MODE_SINGLE) {
            selectedList.clear();
        }
        // In multiple mode the photo is appended after the pictures checked so far; takePhoto
        // already made sure there was room.
        selectedList.add(path);
        // A photo ends the picker at once; it is not shown in the grid first.
        returnResult();
    }

    private String getPath(Uri uri) {
        Cursor cursor = null;
        try {
            // Reads the new entry's file path from its DATA column; null comes back when there is
            // no row or an error occurs.
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Hands the chosen pictures to the caller, both as an event and as the activity result.
     */
    private void returnResult() {
        // The copies are made before posting, so the event and the extra carry the same paths in
        // selection order.
        ArrayList<String> paths = new ArrayList<String>(selectedList);
        List<LocalMedia> localMedias = new ArrayList<LocalMedia>();
        for (String path : paths) {
            localMedias.add(new LocalMedia(path));
        }
        // Listeners of ImageSelectEvent receive LocalMedia objects, while the activity result
        // carries plain paths.
        new EventBusHelper().post(new ImageSelectEvent(localMedias));
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    public void done(View view) {
        // Done with nothing checked only shows a toast and leaves the picker open.
        if (selectedList.size() == 0) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        returnResult();
    }

    public void back(View view) {
        // Finishes without setResult, so the caller gets RESULT_CANCELED and no paths.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a picture load that is still running so its callback does not touch the adapter of
        // a finished screen.
        asyncTaskManager.cancelAll();
        ButterKnife.reset(this);
    }

    /**
     * The camera cell (when shown) comes first, then one cell per picture.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera: 20 pictures with the camera shown give 21 cells.
            return imageList.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Subtracts the camera cell: with the camera shown, position 1 is imageList's first
            // path and position 0 gives null.
            return isCamera(position) ? null : imageList.get(position - (showCamera ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private boolean isCamera(int position) {
            return showCamera && position == 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageSelectorActivity.this).inflate(R.layout.item_image_selector, parent, false);
            }
            ImageView ivPicture = CommonViewHolder.get(convertView, R.id.iv_selector_picture);
            ImageView ivCheck = CommonViewHolder.get(convertView, R.id.iv_selector_check);
            // Each branch sets its own scale type, check visibility and click listener, because a
            // recycled cell may come from another branch.
            if (isCamera(position)) {
                ivPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageUtil.loadImage(ImageSelectorActivity.this, R.mipmap.photo, ivPicture);
                ivCheck.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhoto();
                    }
                });
                return convertView;
            }
            final String path = (String) getItem(position);
            ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtil.loadFullImage(ImageSelectorActivity.this, path, ivPicture);
            // In single mode a tap replaces the selection with this picture and returns at once.
            if (selectMode == MODE_SINGLE) {
                ivCheck.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedList.clear();
                        selectedList.add(path);
                        returnResult();
                    }
                });
                return convertView;
            }
            ivCheck.setVisibility(View.VISIBLE);
            // The check icon is read from selectedList on every draw, so toggle's
            // notifyDataSetChanged updates all cells.
            ivCheck.setImageResource(selectedList.contains(path) ? R.mipmap.signup_item_selected : R.mipmap.signup_item_unselected);
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With preview on, a cell tap only previews, and checking is left to the check
                    // icon; with preview off, both the cell and the icon toggle.
                    if (enablePreview) {
                        preview(path);
                    } else {
                        toggle(path);
                    }
                }
            });
            return convertView;
        }
    }
}
