/*
 * Resolves once, when the class loads, the directory where photos and crops are saved. It prefers
 * app-specific external pictures storage and falls back to internal files.
 */
package com.dalreza.client.utils;

import android.content.Context;
import android.os.Environment;

import com.dalreza.client.application.ChatApplication;

import java.io.File;

/**
 * 文件路径工具类
 */

public class FileUtil {

    /**
     * 拍照和裁剪图片保存的目录(应用自己的外部存储图片目录, 不可用时用内部存储), 首次使用时创建
     */
    public static final String IMAGE_PATH = createImageDir();

    private FileUtil() {
    }

    private static String createImageDir() {
        // IMAGE_PATH is computed in the static initializer, so this context must already be
        // available the first time FileUtil is touched.
        Context context = ChatApplication.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // A failed mkdirs is only logged; the path is returned anyway.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.e("cannot create image directory " + dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }
}
