/*
 * Declares a logger contract: init and getSettings return a Settings object, leveled methods take
 * a message plus varargs, and json, xml and list accept structured content to print.
 */
package com.dalreza.client.utils;

import java.util.List;

/**
 * 打印机
 */

public interface Printer {

    Settings init(String tag);

    Settings getSettings();

    Printer t(String tag, int methodCount);

    void clear();

    void d(String message, Object... args);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void w(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);

    void json(String json);

    void xml(String xml);

    <T> void list(List<T> list);

}
