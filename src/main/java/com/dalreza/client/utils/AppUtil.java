/*
 * Reads facts about the installed app and the running system: version code and name from the
 * package manager, whether a given activity class is on top of the front task, and the process
 * name for a pid. When the system has no answer, the methods return -1, an empty string, false or
 * null instead of throwing.
 */
package com.dalreza.client.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用信息工具类
 */

public class AppUtil {

    private AppUtil() {
    }

    /**
     * 当前安装的版本号(versionCode), 取不到时为-1
     */
    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * 当前安装的版本名(versionName), 取不到时为空字符串
     */
    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for the basic PackageInfo only; NameNotFoundException is logged and
            // turned into null, which both version getters map to their fallbacks.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e.toString());
            return null;
        }
    }

    /**
     * 指定的Activity(完整类名或简单类名)是否在栈顶显示
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || className == null || className.length() == 0) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first running task is requested, so the check looks just at the front task's
        // top activity; from Android 5.0 this call returns only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        if (top == null) {
            return false;
        }
        String topName = top.getClassName();
        // Matches a full name exactly or a simple name after a dot, so "MainActivity" matches
        // "a.b.MainActivity" but not "a.b.OtherMainActivity".
        return topName.equals(className) || topName.endsWith("." + className);
    }

    /**
     * 根据进程id取进程名, 找不到时返回null
     */
    public static String getAppName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        // Linear scan; the first process with a matching pid wins.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
