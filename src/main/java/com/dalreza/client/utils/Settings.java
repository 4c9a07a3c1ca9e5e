/*
 * Holds the logging settings in one mutable object whose setters return this, so calls can be
 * chained. The default tool forwards each level unchanged to android.util.Log with the same tag
 * and message, and logTool and reset both fall back to it.
 */
package com.dalreza.client.utils;

import android.util.Log;

/**
 * 日志设置: 每条日志打印的方法栈行数、日志级别和实际输出日志的工具
 */

public final class Settings {

    /**
     * 默认的日志输出工具, 写到 android.util.Log
     */
    private static final LogTool ANDROID_LOG_TOOL = new LogTool() {
        @Override
        public void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void wtf(String tag, String msg) {
            Log.wtf(tag, msg);
        }
    };

    private int methodCount = 1;
    private LogLevel logLevel = LogLevel.FULL;
    private LogTool logTool = ANDROID_LOG_TOOL;

    public int getMethodCount() {
        return methodCount;
    }

    /**
     * 每条日志打印的调用方法栈行数, 小于0时按0处理
     */
    public Settings methodCount(int methodCount) {
        // A negative count such as -3 is stored as 0, so getMethodCount never returns less than 0.
        this.methodCount = Math.max(0, methodCount);
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public LogTool getLogTool() {
        return logTool;
    }

    /**
     * 替换输出日志的工具, 传null时恢复默认的android.util.Log
     */
    public Settings logTool(LogTool logTool) {
        this.logTool = logTool == null ? ANDROID_LOG_TOOL : logTool;
        return this;
    }

    /**
     * 恢复默认设置
     */
    public void reset() {
        // The same values as the field initializers, so a reset object reads like a newly built
        // one.
        methodCount = 1;
        logLevel = LogLevel.FULL;
        logTool = ANDROID_LOG_TOOL;
    }
}
