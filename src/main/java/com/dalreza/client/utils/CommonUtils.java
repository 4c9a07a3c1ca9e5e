/*
 * Formats a millisecond count as a playback clock, adding an hours field only from one hour up.
 */
package com.dalreza.client.utils;

import java.util.Locale;

/**
 * 通用工具类
 */

public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * 把毫秒数转成播放时间 mm:ss, 一小时以上为 h:mm:ss
     */
    public static String convertTime(int time) {
        // Negative input becomes 0; e.g. 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s,
        // printed as 1:02:05.
        int totalSeconds = Math.max(0, time) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
