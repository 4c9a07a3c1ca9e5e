/*
 * Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk), written from WXEntryActivity,
 * which takes WeChat's requests in IWXAPIEventHandler.onReq. WeChat is not installed on this
 * machine (see WXAPIFactory), so no request ever comes.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
