/*
 * Stand-in for Umeng social sharing's WeChat content (com.umeng.socialize), written from
 * ShareManager and the screens with a share button. It keeps what would be shared to WeChat (see
 * BaseShareContent); sharing there is not rebuilt.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
