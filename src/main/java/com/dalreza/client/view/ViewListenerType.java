/*
 * Holds string constants naming two listener kinds, click and edit.
 */
package com.dalreza.client.view;

public class ViewListenerType {
    public static final String TYPE_CLICK = "onClick";
    public static final String TYPE_EDIT = "onEdit";

    private ViewListenerType() {
    }
}
