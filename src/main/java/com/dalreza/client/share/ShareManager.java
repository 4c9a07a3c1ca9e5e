/*
 * Configures the UMeng share panel for WeChat, WeChat Moments, QQ and Qzone and opens it over the
 * given activity. share registers the SSO handlers, builds one content object per platform from
 * the title and URL, and keeps the UMSocialService in controller. authorize later passes a login's
 * activity result to the matching SSO handler through that same controller, so share must run
 * before authorize. Any exception in either method is logged and swallowed.
 */
package com.dalreza.client.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.dalreza.client.R;
import com.dalreza.client.utils.Logger;

/**
 * 分享管理者
 */

public class ShareManager {

    /**
     * Set by share and read by authorize; while still null, authorize throws inside its try and
     * the error is only logged.
     */
    private UMSocialService controller;

    /**
     * 分享（配置微信，微信朋友圈，QQ，QQ空间）
     *
     * @param activity
     * @param title    标题
     * @param url      链接
     */
    public void share(Activity activity, String title, String url) {
        try {
            // 配置SSO
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo);
            UMImage image = new UMImage(activity, bitmap);
            String appid = "YOUR_WEIXIN_APP_ID";
            String appSecret = "YOUR_WEIXIN_APP_SECRET";
            // 添加微信SSO
            UMWXHandler wxHandler = new UMWXHandler(activity, appid, appSecret);
            wxHandler.addToSocialSDK();
            // 支持微信朋友圈
            UMWXHandler wxCircleHandler = new UMWXHandler(activity, appid, appSecret);
            // A second handler with the same credentials, flagged for Moments, is registered
            // alongside the plain WeChat one.
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();
            WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
            weiXinShareContent.setShareContent(title);
            weiXinShareContent.setTargetUrl(url + "&yl=1");
            // 获取UMeng分享服务实例
            controller = UMServiceFactory.getUMSocialService("com.umeng.share");
            // 打开分享面板
            controller.openShare(activity, false);
            // 移除腾讯微博
            controller.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
            //设置新浪SSO
            controller.getConfig().setSsoHandler(new SinaSsoHandler());
            controller.setShareContent(title + "。" + url + "&yl=1");
            controller.setShareMedia(weiXinShareContent);
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setTitle(title);
            circleMedia.setShareImage(image);
            circleMedia.setTargetUrl(url + "&yl=1");
            controller.setShareMedia(circleMedia);
            // QQ分享
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qqSsoHandler.addToSocialSDK();
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qZoneSsoHandler.addToSocialSDK();
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setShareContent(title);
            qqShareContent.setTitle("");
            // QQ content takes its image from the resource id, while Moments and Qzone reuse the
            // bitmap decoded above.
            UMImage UMImage = new UMImage(activity, R.mipmap.logo);
            qqShareContent.setShareImage(UMImage);
            qqShareContent.setTargetUrl(url + "&yl=1");
            controller.setShareMedia(qqShareContent);
            // 设置QQ空间分享内容
            QZoneShareContent qzone = new QZoneShareContent();
            qzone.setShareContent(title);
            qzone.setTargetUrl(url + "&yl=1");
            qzone.setTitle("");
            qzone.setShareImage(image);
            controller.setShareMedia(qzone);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public void authorize(int requestCode, int resultCode, Intent data) {
        try {
            // requestCode selects the SSO handler registered for it; a code no handler claims
            // yields null and the result is ignored.
            UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

}
