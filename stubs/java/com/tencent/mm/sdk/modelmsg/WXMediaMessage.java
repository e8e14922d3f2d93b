// Stand-in for the WeChat SDK WXMediaMessage: the content of a share.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** No WeChat screen shows the share, so the thumbnail is not kept. */
    public final void setThumbImage(Bitmap bitmap) {
    }

    public interface IMediaObject {
    }
}
