/*
 * Holds a null-tolerant emptiness check; a string of spaces counts as not empty.
 */
package com.dalreza.client.utils;

/**
 * 文本工具类
 */

public class TextUtil {

    private TextUtil() {
    }

    /**
     * null 或长度为0时返回true
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
