/*
 * Runnable that changes the customer avatar in blocking steps on a worker thread. It compresses
 * the picked image to 80 by 80, hands that bitmap and the path to MainLeftMenuFragment.saveBitmap,
 * and uploads the file through UploadUtil.ossUpload. The returned name is then sent by GET to
 * UPLOAD_PORTRAIT_URL with the stored Token plus the Channel and Vname headers. A "status" of "1"
 * posts setCostomerPortrait to the main-thread handler, and other server outcomes log and show a
 * toast.
 */
package jqs.d4.client.customer.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.fragment.MainLeftMenuFragment;
import jqs.d4.client.customer.utils.BitmapHelper;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.UploadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPortraitTask implements Runnable {
    private static final String TAG = UploadPortraitTask.class.getSimpleName();
    private String mUploadFilePath;//要上传的图片的文件路径
    private Context mContext;
    private MainLeftMenuFragment mMainLeftMenuFragment;

    /**
     * 上传头像到t通知服务器的任务
     * @param context
     * @param UploadFile
     * @param fragment
     */
    public UploadPortraitTask(Context context, String UploadFile,MainLeftMenuFragment fragment){
        mContext = context;
        mUploadFilePath = UploadFile;
        mMainLeftMenuFragment = fragment;
    }
    @Override
    public void run() {

        //1.上传到OSS，返回保存到oss的图片的文件名
        UploadUtil ssUploadUtil = UploadUtil.getInstance(mContext);
        LogUtils.d(TAG, "上传到OSS头像的路径：" + mUploadFilePath);
        // The bitmap is compressed to 80 by 80 before any network work. saveBitmap is called here
        // on the worker thread, not the main thread.
        Bitmap bitmap = BitmapHelper.compressBitmap(mUploadFilePath,80, 80);
        mMainLeftMenuFragment.saveBitmap(bitmap,mUploadFilePath);
        String ossUpload = ssUploadUtil.ossUpload( mUploadFilePath);
        LogUtils.d(TAG, "完成上传OSS："+ossUpload);

        //2.上传到我们的服务器
        if (ossUpload != null) {
            OkHttpClient client = new OkHttpClient();
            // Only the connect timeout is set, to 5 s; read and write timeouts keep the client
            // defaults.
            client.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
            // With no stored token this is "", and the header is still sent.
            String token = MyApplication.getSpUtils().getString("Token", "");
            // The OSS file name is appended to the URL as is, without encoding.
            String uploadUrl = Constants.URLS.UPLOAD_PORTRAIT_URL + ossUpload;

            Request request = new Request.Builder().get()
                    .addHeader("Token", token)
                    .addHeader("Channel", MyApplication.CHANNEL_NAME)
                    .addHeader("Vname", MyApplication.VERSION_NAME)
                    .url(uploadUrl)
                    .build();
            LogUtils.d(TAG,"开始请求");
            try {
                // execute blocks until a response or an IOException, which is why the task must
                // run off the main thread.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    LogUtils.d(TAG,"开始请求1");
                    // string() reads the whole body and closes it, so this branch needs no
                    // explicit close.
                    String result = response.body().string();
                    LogUtils.d(TAG, "上传头像到服务器的结果：" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");//获取状态

                    // optString returns "" for a missing key, so a reply without "status" falls
                    // into the failure branch.
                    if ("1".equals(status)) {
                        /**
                         * 头像上传成功，更新头像
                         */
                        MyApplication.getAppMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mMainLeftMenuFragment.setCostomerPortrait();
                            }
                        });

                    } else {
                        ToastUtils.showShortByUIThread("上传头像失败");
                        LogUtils.d(TAG, "请求失败");
                    }
                } else {
                    // On a non-2xx reply the body is never read, so it is closed here to release
                    // the connection.
                    response.body().close();
                    LogUtils.d(TAG, "请求失败");
                    // Connectivity is checked only after a failure, to choose between a
                    // server-error message and a network-settings hint.
                    if(HttpUtil.isNetWorkAvailable(mContext)){
                        ToastUtils.showShortByUIThread("服务器异常");
                    }else{
                        ToastUtils.showShortByUIThread("请检查网络设置");
                    }
                }
            } catch (IOException e) {
                // Timeouts and connection failures land here; a body that is not JSON goes to the
                // next catch.
                ToastUtils.showShortByUIThread("上传头像失败");
                LogUtils.d(TAG, "请求失败IOException");
                e.printStackTrace();
            } catch (JSONException e) {
                ToastUtils.showShortByUIThread("上传头像失败");
                LogUtils.d(TAG, "请求失败JSONException");
                e.printStackTrace();
            }
        }
    }
}
