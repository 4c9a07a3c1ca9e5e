/*
 * Stand-in for the IM SDK's (com.easemob) result callback, written from its callers in this app
 * (BaseChatCallBack, BaseLoginCallBack). The in-process chat stand-in calls it from its worker
 * thread.
 */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
