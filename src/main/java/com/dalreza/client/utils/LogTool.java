/*
 * Declares six leveled logging methods, each taking a tag and a message.
 */
package com.dalreza.client.utils;

/**
 * log日志接口
 */

public interface LogTool {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void wtf(String tag, String msg);
}
