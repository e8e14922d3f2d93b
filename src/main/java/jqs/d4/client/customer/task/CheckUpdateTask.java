/*
 * Checks the server for a newer app version and guides the user through downloading and opening
 * the new APK. run must be called off the main thread, because it performs a blocking GET with
 * Channel and Vname headers. A successful body goes to processCheckUpdateData, which stores the
 * parsed CheckUpdateBean. compareVersionInfo then posts the update dialog to the main thread when
 * the server version is higher. The same object is the click listener for both dialogs, leading
 * through checkNetwork to performLoadAPK. That method's asynchronous download reads the stored
 * bean and writes to external storage before starting the installer. mClient is created lazily and
 * reused by both requests.
 */
package jqs.d4.client.customer.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.CheckUpdateBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.views.AlertRemoveDialog;
import jqs.d4.client.customer.views.NetWorkingProgressDialog;
import jqs.d4.client.customer.views.UpdateAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问网络检查更新信息，并作出相应
 */
public class CheckUpdateTask implements Runnable, View.OnClickListener {
    private static final String TAG = CheckUpdateTask.class.getSimpleName();
    private Context mContext;
    private OkHttpClient mClient;
    /**
     * This is null when the one-argument constructor is used. Every dismiss is guarded, so the
     * background check then shows only toasts.
     */
    private NetWorkingProgressDialog mProgress;
    /**
     * Written once the server reports status 1, then read by the dialog and download steps, which
     * rely on a check having succeeded first.
     */
    private CheckUpdateBean mCheckUpdateBean;
    private UpdateAlertDialog mUpdateAlertDialog;
    private AlertRemoveDialog mAlertRemoveDialog;

    /**
     * 仅后台检查更新
     * @param context 网络上下文
     */
    public CheckUpdateTask(Context context) {
        mContext = context;
    }

    /**
     * 带进度对话框的检查更新网络请求
     */
    public CheckUpdateTask(Context context, NetWorkingProgressDialog progress) {
        mContext = context;
        mProgress = progress;
    }

    @Override
    public void run() {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        String updateUrl = Constants.URLS.CHECK_UPDATE_URL + mContext.getPackageName();
        LogUtils.d(TAG, "检查更新路径：" + updateUrl);
        Request request = new Request.Builder()
                .get()
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(updateUrl)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            // A non-2xx answer picks its toast by connectivity. An IOException instead only logs
            // and closes the progress dialog.
            if (response.isSuccessful()) {
                String result = response.body().string();
                LogUtils.d(TAG, "检查更新返回数据：" + result);
                processCheckUpdateData(result);
            } else {
                boolean netWorkAvailable = HttpUtil.isNetWorkAvailable(mContext);
                if (netWorkAvailable) {
                    ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
                } else {
                    ToastUtils.showShortByUIThread("请检查网络设置");
                }
                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "检查更新失败");
            if (mProgress != null) {
                mProgress.dismiss();
            }
        }
    }

    /**
     * 处理检查更新返回的数据
     * @param result 返回的数据
     */
    private void processCheckUpdateData(String result) {
        if (mProgress != null) {
            mProgress.dismiss();
        }
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A body that cannot be parsed leaves json null, so status is null and the failure toast
        // appears. Example: a status of "1" continues, while "0" fails.
        String status = json != null ? json.optString("status") : null;
        LogUtils.d(TAG, "检查更新的status = " + status);
        if ("1".equals(status)) {
            Gson gson = new Gson();
            mCheckUpdateBean = gson.fromJson(result, CheckUpdateBean.class);
            // Status 1 with no data object is treated as already up to date.
            if (mCheckUpdateBean.data != null) {
                compareVersionInfo(mCheckUpdateBean.data.version);
            } else {
                LogUtils.d(TAG, "检查更新返回数据为空：" + result);
                ToastUtils.showShortByUIThread("已经是最新版本");
                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }
        } else {
            ToastUtils.showShortByUIThread("检查更新失败");
        }
    }

    /**
     * 比较本地和服务器的版本号
     * @param version 服务器版本号
     */
    private void compareVersionInfo(int version) {
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 默认不可能出现
        }
        int versionCode = packageInfo.versionCode;
        LogUtils.d(TAG, "本地版本号：" + versionCode);
        LogUtils.d(TAG, "服务器版本号：" + version);
        // Compares integer version codes. A local 12 against a server 13 opens the dialog, while a
        // local 13 or higher shows the up-to-date toast.
        if (versionCode < version) {
            // run executes on a worker thread, so the dialog is created and shown through the
            // main-thread handler.
            MyApplication.getAppMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    popupUpdateAlertDialog();
                }
            });
        } else {
            ToastUtils.showShortByUIThread("已经是最新版本");
            if (mProgress != null) {
                mProgress.dismiss();
            }
        }
    }

    /**
     * 弹出更新提示框
     */
    private void popupUpdateAlertDialog() {
        // The dialog object is reused across calls, so its listeners and its outside-touch flag
        // are set again on every show.
        if (mUpdateAlertDialog == null) {
            mUpdateAlertDialog = new UpdateAlertDialog(mContext);
        }
        String alertMsg = null;
        if (mCheckUpdateBean.data != null) {
            alertMsg = mCheckUpdateBean.data.hint;
            // The hint holds semicolon-separated entries; "a;b" becomes the array ["a", "b"].
            String[] alertMsgs = alertMsg.split(";");
            mUpdateAlertDialog.addTextView(alertMsgs);
            LogUtils.d(TAG, "更新信息：" + alertMsg);
        }
        // 设置弹出对话框的点击事件
        mUpdateAlertDialog.mIgnoreUpdate.setOnClickListener(this);
        mUpdateAlertDialog.mComfirmUpdate.setOnClickListener(this);
        mUpdateAlertDialog.setCanceledOnTouchOutside(false);
        // 显示对话框
        mUpdateAlertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id across both dialogs. Ignore and cancel only dismiss. Confirm on
        // either dialog leads toward performLoadAPK, the update dialog's through the network
        // check.
        switch (v.getId()) {
            case R.id.update_tv_ignore:
                mUpdateAlertDialog.dismiss();
                break;
            case R.id.update_tv_update:
                // 后台下载apk
                mUpdateAlertDialog.dismiss();
                checkNetwork();
                break;
            case R.id.remove_bt_cancel:
                mAlertRemoveDialog.dismiss();
                break;
            case R.id.remove_bt_confirm:
                mAlertRemoveDialog.dismiss();
                performLoadAPK();
                break;
            default:
                break;
        }
    }

    /**
     * 检测网络连接状态来作出不同的动作
     */
    private void checkNetwork() {
        boolean netWorkAvailable = HttpUtil.isNetWorkAvailable(mContext);
        boolean wifiStatus = HttpUtil.isWifiStatus(mContext);
        // On Wi-Fi the download starts at once. On another connection the user is asked first,
        // through a dialog wired to this same listener. With no connection, only a toast is shown.
        if (netWorkAvailable) {
            if (wifiStatus) {
                // 在WIFI网络状态下可以直接下载
                performLoadAPK();
            } else {
                // 非WIFI网络，确认是否立即下载
                mAlertRemoveDialog = new AlertRemoveDialog(mContext);
                mAlertRemoveDialog.mAlertMessage.setText("当前设备网络连接非WIFI连接，继续下载将产生流量消耗，是否继续使用移动网络进行下载？");
                mAlertRemoveDialog.mAlertCancel.setText("暂不下载");
                mAlertRemoveDialog.mAlertCancel.setOnClickListener(this);
                mAlertRemoveDialog.mAlertConfirm.setText("继续下载");
                mAlertRemoveDialog.mAlertConfirm.setOnClickListener(this);
                mAlertRemoveDialog.setCanceledOnTouchOutside(false);
                mAlertRemoveDialog.show();
            }
        } else {
            // This runs from a click on the main thread, so the plain toast call is used here.
            ToastUtils.showShort("请检查网络设置");
        }
    }

    private void performLoadAPK() {
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog_bg_normal);
        // Neither the back key nor an outside tap closes the dialog; only its button or the
        // download outcome does.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("正在下载");
        Button button = new Button(mContext);
        // A new Button has no id set, so getId() returns View.NO_ID, which is -1, the same value
        // as DialogInterface.BUTTON_POSITIVE. The label therefore goes in the positive-button
        // slot.
        int id = button.getId();
        progressDialog.setButton(id, "后台下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing only hides the dialog. The enqueued call keeps writing the file,
                // which is what lets the download continue in the background.
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        // Example: name app and version 13 give app_V13.apk, saved in the external storage root.
        final String apkName = mCheckUpdateBean.data.name + "_V" + mCheckUpdateBean.data.version + ".apk";
        Request request = new Request.Builder()
                .url(mCheckUpdateBean.data.path)
                .build();

        // enqueue returns at once, and the callbacks run on OkHttp's own threads, hence the
        // UI-thread toast variant.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                progressDialog.dismiss();
                ToastUtils.showShortByUIThread("下载失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                try {
                    is = response.body().byteStream();
                    // The stream is opened before the success check, so the finally block also
                    // closes it when the status fails.
                    if (!response.isSuccessful()) {
                        throw new IOException("Download failed: " + response.code());
                    }
                    long total = response.body().contentLength();
                    File file = new File(SDPath, apkName);
                    String basePath = new File(SDPath).getCanonicalPath();
                    // The server-supplied name must resolve to a path below the storage root. A
                    // name containing ../ that leaves the root is rejected before any file is
                    // opened, and it is reported as a failed download.
                    if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
                        throw new IOException("Invalid apk name: " + apkName);
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while (true) {
                        int len = is.read(buf);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent written: 1024 of 4096 bytes gives 25, and the last chunk gives
                        // 100 when the length is known.
                        int progress = (int) (sum * 1.0f / total * 100);
                        Log.d(TAG, "progress=" + progress);
                        progressDialog.setProgress(progress);
                    }
                    fos.flush();
                    LogUtils.d(TAG, "文件下载成功");
                    progressDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // mContext need not be an Activity, and starting an activity from another kind
                    // of context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    // Any failure, including the status and name checks above, closes the dialog
                    // and shows one failure toast.
                    progressDialog.dismiss();
                    ToastUtils.showShortByUIThread("下载失败");
                    LogUtils.d(TAG, "文件下载失败");
                } finally {
                    // Close errors are ignored, because the outcome has already been reported.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * 下载APk
     */
    private class LoadAPKTask implements Runnable {
        @Override
        public void run() {
            String path = mCheckUpdateBean.data.path;
        }
    }
}
