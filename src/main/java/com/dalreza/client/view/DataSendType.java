/*
 * Holds string constants naming the two kinds of data sent: image and text.
 */
package com.dalreza.client.view;

public class DataSendType {
    public static final String TYPE_IMAGE = "IMAGE";
    public static final String TYPE_TEXT = "TEXT";

    private DataSendType() {
    }
}
