/*
 * Uploads a local image to object storage with a blocking HTTP PUT and reports the stored object
 * name. One shared instance owns a single OkHttpClient with a 10-second connect timeout. ossUpload
 * runs the request on the calling thread, so it has to be called off the Android main thread, and
 * it returns either the object name or null.
 */
package jqs.d4.client.customer.utils;

import android.content.Context;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 上传图片到OSS对象存储
 */
public class UploadUtil {
    private static final String TAG = UploadUtil.class.getSimpleName();
    private static final String OSS_HOST = "http://oss-image.example/";
    private static UploadUtil sInstance;

    private OkHttpClient mClient;

    private UploadUtil() {
        mClient = new OkHttpClient();
        mClient.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized UploadUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UploadUtil();
        }
        return sInstance;
    }

    /**
     * 同步上传文件，成功返回保存到OSS的对象名（如 customer/xxx.jpg），失败返回null
     */
    public String ossUpload(String localPath) {
        File file = new File(localPath);
        // The name joins Md5.getMessageDigest of the path plus the file length with the current
        // millisecond time, under customer/ and ending in .jpg, so uploading the same file again
        // still gets a fresh name.
        String objectName = "customer/" + Md5.getMessageDigest(localPath + file.length()) + System.currentTimeMillis() + ".jpg";
        Request request = new Request.Builder()
                .url(OSS_HOST + objectName)
                .put(RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            // A status outside the success range is logged with its code and falls through to
            // return null, the same result as an IOException.
            if (response.isSuccessful()) {
                return objectName;
            }
            LogUtils.e(TAG, "上传OSS失败：" + response.code());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
