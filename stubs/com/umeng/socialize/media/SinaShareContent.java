/*
 * Stand-in for Umeng social sharing's Weibo content (com.umeng.socialize), written from
 * ShareManager and the screens with a share button. It keeps what would be shared to Weibo (see
 * BaseShareContent); sharing there is not rebuilt.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
