/*
 * Stand-in for the Flyco dialog library's left button callback (com.flyco.dialog), written from
 * MessageViewHolder and SystemMessageActivity.
 */
package com.flyco.dialog.listener;

public interface OnBtnLeftClickL {
    void onBtnLeftClick();
}
