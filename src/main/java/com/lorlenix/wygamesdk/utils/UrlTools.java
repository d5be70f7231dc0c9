/*
 * Shares a web page to a WeChat chat. It parses the link's url, title and description parameters,
 * checks that WeChat is installed, and sends a web-page message through the WeChat open SDK.
 */
package com.lorlenix.wygamesdk.utils;

import android.net.Uri;

import com.lorlenix.wygamesdk.config.AppConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class UrlTools {
    /**
     * 微信分享链接：参数 url、title、description 为分享的网页
     */
    public static void urlResolveToClick(String url) {
        Uri uri = Uri.parse(url);
        // The API is created with AppConfig.wxAppId, so that id has to be set before this call.
        IWXAPI api = WXAPIFactory.createWXAPI(Utils.getContext(), AppConfig.wxAppId, false);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showLong("您的设备未安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        // Missing parameters arrive as empty strings through UrlParse.
        webpage.webpageUrl = UrlParse.getUriParam(uri, "url");
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = UrlParse.getUriParam(uri, "title");
        msg.description = UrlParse.getUriParam(uri, "description");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that identifies this
        // request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the page to a single chat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
