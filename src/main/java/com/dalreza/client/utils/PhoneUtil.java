/*
 * Checks whether a string is a mainland mobile number; null gives false and surrounding spaces are
 * trimmed before the whole string must match.
 */
package com.dalreza.client.utils;

import java.util.regex.Pattern;

/**
 * 手机号工具类
 */

public class PhoneUtil {

    /**
     * 中国大陆手机号: 1开头, 第二位3-9, 共11位数字
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneUtil() {
    }

    public static boolean isMobileNum(String mobiles) {
        return mobiles != null && MOBILE_PATTERN.matcher(mobiles.trim()).matches();
    }
}
