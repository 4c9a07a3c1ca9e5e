/*
 * Stand-in for the Flyco dialog library's right button callback (com.flyco.dialog), written from
 * MessageViewHolder and SystemMessageActivity.
 */
package com.flyco.dialog.listener;

public interface OnBtnRightClickL {
    void onBtnRightClick();
}
