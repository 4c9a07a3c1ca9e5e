/*
 * Static helpers that start an Activity of a given class from a context, with or without a Bundle
 * of extras.
 */
package com.dalreza.client.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Activity跳转的封装类
 */
public class ActivityUtil {
    private ActivityUtil() {//私有化工具类的构造方法
    }

    /**
     * 无Bundle的跳转
     */
    public static void gotoActivityWithoutBundle(Context current, Class target) {
        // target must be an Activity declared in the manifest, or startActivity throws.
        Intent intent = new Intent(current, target);
        current.startActivity(intent);
    }

    /**
     * 有Bundle的跳转
     */
    public static void gotoActivityWithBundle(Context current, Class target, Bundle bundle) {
        Intent intent = new Intent(current, target);
        // The bundle's entries become the intent's extras for the target to read.
        intent.putExtras(bundle);
        current.startActivity(intent);
    }
}
