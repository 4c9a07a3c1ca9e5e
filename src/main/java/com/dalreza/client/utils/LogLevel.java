package com.dalreza.client.utils;

/**
 * 日志级别,默认为全都显示
 */

public enum LogLevel {
    /**
     * 全都显示
     */
    FULL,

    /**
     * 不显示
     */
    NONE
}
