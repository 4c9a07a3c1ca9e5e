/*
 * Provides a dp-to-pixel conversion and a bottom sheet for picking a photo. The camera choice
 * stores the target Uri in a static field before starting the camera, so the activity must read
 * getUri when the result for request code 1 arrives, and only the latest photo's Uri is kept.
 * Every choice closes the sheet first, and the rows are plain TextViews built in code.
 */
package com.dalreza.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * 视图工具类
 */

public class ViewUtil {

    /**
     * 选择头像时: 相册选图的 requestCode
     */
    private static final int REQUEST_PICK_PHOTO = 0;

    /**
     * 选择头像时: 拍照的 requestCode
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * 最近一次拍照时照片保存位置的Uri; 相机返回的data常为空, 调用方用它取照片
     */
    private static Uri uri;

    private ViewUtil() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 15dp at density 1.5 is 22.5, plus 0.5
        // gives 23 pixels rather than 22.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Uri getUri() {
        return uri;
    }

    /**
     * 底部弹出"拍照 / 从相册选择 / 取消"。
     * 拍照: 以 requestCode 1 启动相机, 照片写到 {@link FileUtil#IMAGE_PATH} 下的新文件, 其Uri由 {@link #getUri()} 取得;
     * 从相册选择: 以 requestCode 0 启动图库, 结果在返回的 data 中。
     */
    public static void creatSheetPhotoDialog(final Activity activity) {
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        layout.addView(createItem(activity, "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                File file = new File(FileUtil.IMAGE_PATH, ImageUtil.getPhotoFileName());
                // Set before the camera starts, because the photo is only ready later in the
                // activity's result and is found through getUri; a second camera tap replaces the
                // earlier Uri.
                uri = Uri.fromFile(file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT asks the camera to write the full picture to that Uri instead of
                // handing it back in the result data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }
        }));
        layout.addView(createItem(activity, "从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
            }
        }));
        layout.addView(createItem(activity, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));

        dialog.setContentView(layout);
        dialog.show();
    }

    private static TextView createItem(Context context, String text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(Color.parseColor("#333333"));
        TypedValue background = new TypedValue();
        // resolveAttribute returns false when the theme lacks the attribute, and the row then
        // keeps no background; true makes it follow references to a final resource id.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            item.setBackgroundResource(background.resourceId);
        }
        // Each row is 50dp high, 150 pixels at density 3.
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 50)));
        item.setOnClickListener(listener);
        return item;
    }
}
