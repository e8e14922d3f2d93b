/*
 * Builds share requests for web links and hands them to the WeChat and QQ SDK objects the caller
 * passes in, keeping nothing between calls. The WeChat path wraps the URL in a webpage message and
 * sends it through the IWXAPI, picking chat or moments by the scene flag. The two QQ paths fill a
 * Bundle and call the Tencent instance with the caller's Activity and listener. The same text
 * serves as both title and summary in every path.
 */
package jqs.d4.client.customer.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 分享工具类：微信好友、微信朋友圈、QQ好友、QQ空间
 */
public class ShareUtil {

    /**
     * 分享网页到微信
     *
     * @param scene 0为微信好友，1为朋友圈
     * @param thumb 缩略图，可为null
     */
    public static void ShareWeb(IWXAPI api, String url, String text, int scene, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = text;
        msg.description = text;
        if (thumb != null) {
            // 微信要求缩略图不超过32K
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 100, 100, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is a fixed prefix plus the current millisecond time, e.g.
        // webpage123456, so requests sent at different times get different tags.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 0 selects chat; any other value, such as 1, 2 or -1, posts to the timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * 分享网页到QQ好友
     */
    public static void ShareQQ(Activity activity, String url, String text, String imageUrl, Tencent tencent,
                               IUiListener listener) {
        Bundle params = new Bundle();
        // The default type is the plain link share, which uses the title, summary, target URL and
        // image URL set below.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, text);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, text);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * 分享网页到QQ空间
     */
    public static void ShareQzone(Activity activity, String url, String text, String imageUrl, Tencent tencent,
                                  IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, text);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, text);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
        // Qzone takes its images as a list, so the single URL is wrapped in a one-element list.
        ArrayList<String> images = new ArrayList<>();
        images.add(imageUrl);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        tencent.shareToQzone(activity, params, listener);
    }
}
