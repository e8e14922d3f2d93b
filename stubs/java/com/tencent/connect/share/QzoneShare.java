// Stand-in for the Tencent QQ SDK QzoneShare: the keys of a share-to-Qzone Bundle.
package com.tencent.connect.share;

public class QzoneShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = "type";
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "url";
    /** An ArrayList<String> of image addresses. */
    public static final String SHARE_TO_QQ_IMAGE_URL = "images";
}
