/*
 * Stand-in for Umeng social sharing's platform names (com.umeng.socialize), written from the
 * screens that remove a platform from the share panel. Sharing to outside networks is not rebuilt.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    TENCENT
}
