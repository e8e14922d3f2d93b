/*
 * Turns an image Uri from a picker into a file path. A file Uri gives its path directly. A
 * document Uri from external storage or from the media provider is mapped through its document id.
 * Any other content Uri is queried for the media data column, and any other case yields null.
 */
package jqs.d4.client.customer.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Uri工具类
 */
public class UriUtil {

    /**
     * 根据选图返回的Uri获取图片的绝对路径，获取不到时返回null
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids are split on colons, e.g. primary:DCIM/a.jpg gives split[1] DCIM/a.jpg,
            // which becomes the external storage path plus /DCIM/a.jpg, while image:42 gives 42,
            // which is looked up by _ID.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                case "com.android.providers.media.documents":
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            // A document Uri from any other authority returns null without a query.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null);
        try {
            // Only the data column of the first row is read, and an empty result gives null. The
            // finally block closes the cursor on both paths.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
        } finally {
            cursor.close();
        }
    }
}
