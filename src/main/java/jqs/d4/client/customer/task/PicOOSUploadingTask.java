/*
 * Runnable that uploads one local image through UploadUtil.ossUpload and passes the returned name,
 * null included, to a StringCallBack. run blocks until the upload ends, so the callback fires on
 * whatever thread executes the task.
 */
package jqs.d4.client.customer.task;

import android.content.Context;

import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.UploadUtil;

/**
 * 上传图片到OSS，完成后回调返回结果
 */
public class PicOOSUploadingTask implements Runnable{
    private String UpdateFilePath;
    private Context context;
    private StringCallBack callBack;

    public PicOOSUploadingTask(Context context, String UpdateFilePath, StringCallBack callBack){
        this.callBack = callBack;
        this.context = context;
        this.UpdateFilePath = UpdateFilePath;
    }

    @Override
    public void run() {
        UploadUtil ssUploadUtil = UploadUtil.getInstance(context);
        String ossUpload = ssUploadUtil.ossUpload( UpdateFilePath);
        LogUtils.e("OSS", "完成上传OSS："+ossUpload);
        // callBack must be non-null; by this point the upload has already finished.
        callBack.CallBack(ossUpload);
    }

    public interface StringCallBack{
        void CallBack(String postfix);
    }
}
