/*
 * Runs the settings screen. On creation it binds views, shows the size of the app cache directory,
 * and submits a background fetch of company contact data. A single onClick then dispatches to
 * change password, call support, check for updates, clear cache or log out. The contact bean is
 * written by a pool thread and read on the UI thread when the contact row is tapped; until it is
 * set, the tap only shows a toast. mDiglog is created by cleanCache and then used by the confirm
 * and cancel branches of onClick and by onDestroy.
 */
package jqs.d4.client.customer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.CheckUpdateBean;
import jqs.d4.client.customer.bean.CompanyContactBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.task.CheckUpdateTask;
import jqs.d4.client.customer.utils.DataCleanManager;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.SpUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.UIUtils;
import jqs.d4.client.customer.views.AlertRemoveDialog;
import jqs.d4.client.customer.views.NetWorkingProgressDialog;
import jqs.d4.client.customer.views.UpdateAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * setting center
 */
public class SettingCenterActivity extends BaseActivity implements View.OnClickListener {

    private static final String                TAG                 = SettingCenterActivity.class
                                                                                           .getSimpleName();
    private CheckUpdateBean                    mCheckUpdateBean;
    private NetWorkingProgressDialog           mProgress;
    /**
     * Set by AcquireContactTask only when the server reports status "1"; otherwise it stays null
     * and phoneCallTask keeps showing the waiting toast.
     */
    private CompanyContactBean                 mCompanyContactBean;
    /**
     * Clear-cache confirmation dialog, recreated on each cleanCache call.
     */
    private AlertRemoveDialog                  mDiglog;
    /**
     * Call confirmation dialog, created once and reused; its button listeners are replaced on
     * every popup.
     */
    private AlertRemoveDialog                  mAlertRemoveDialog;
    private UpdateAlertDialog                  mUpdateAlertDialog;
    /**
     * Created lazily on the pool thread by the first AcquireContactTask run and reused on later
     * runs.
     */
    private OkHttpClient                       mClient;
    @InjectView(R.id.title_iv_back)
    ImageView                                  mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView                                   mTitleTvContent;
    @InjectView(R.id.setting_tv_alterpsw)
    TextView                                   mSettingTvAlterpsw;
    @InjectView(R.id.setting_ll_contact)
    TextView                                   mSettingTvContact;
    @InjectView(R.id.setting_tv_update)
    TextView                                   mSettingTvUpdate;
    @InjectView(R.id.setting_bt_logout)
    Button                                     mSettingBtLogout;
    @InjectView(R.id.setting_tv_cache)
    TextView                                   mSettingTvCache;
    @InjectView(R.id.setting_ll_clear)
    RelativeLayout                             mSettingLlClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_center);

        // Must follow setContentView, because the views are looked up in the content view;
        // initData and initListener both use the bound fields.
        ButterKnife.inject(this);
        initData();
        initListener();
    }

    private void initData() {
        mTitleTvContent.setText("设置");
        requestGetContacts();

        // Stays 0 when getFolderSize throws, so the label then shows a zero size.
        long folderSize = 0;
        File cacheDir = getCacheDir();
        try {
            folderSize = DataCleanManager.getFolderSize(cacheDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Turns the byte count into a human-readable size string for the label.
        String cacheSize = Formatter.formatFileSize(this, folderSize);
        mSettingTvCache.setText(cacheSize);
        LogUtils.d(TAG, "清除前缓存大小：" + cacheSize);
    }

    private void requestGetContacts() {
        // The request runs on a pool thread; its result only lands in mCompanyContactBean, with no
        // callback to the UI.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new AcquireContactTask());
    }

    private void initListener() {
        mTitleIvBack.setOnClickListener(this);
        mSettingTvAlterpsw.setOnClickListener(this);
        mSettingTvContact.setOnClickListener(this);
        mSettingTvUpdate.setOnClickListener(this);
        mSettingLlClear.setOnClickListener(this);
        mSettingBtLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // cleanCache sets this activity as the listener of mDiglog's cancel and confirm buttons,
        // so those clicks are matched here by the remove_bt ids; the call dialog sets its own
        // listeners instead.
        switch (v.getId()) {
            case R.id.title_iv_back:
                finish();
                break;
            case R.id.setting_tv_alterpsw:// 修改密码
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.setting_ll_contact:// 电话
                phoneCallTask();
                break;
            case R.id.setting_tv_update:// 版本更新
                performCheckUpdate();
                break;
            case R.id.setting_ll_clear:// 清除缓存
                cleanCache();
                break;
            case R.id.setting_bt_logout:// 退出登录
                logOut();
                break;
            case R.id.remove_bt_cancel:
                mDiglog.dismiss();
                break;
            case R.id.remove_bt_confirm: // 清除缓存
                comfirmCleanCache();
                break;
        }
    }

    /**
     * Clears the stored login state: the token and phone become empty, the login flag false and
     * the order state 0. It then broadcasts a logout action, opens the login screen and finishes
     * this one.
     */
    private void logOut() {
        SpUtils spUtils = MyApplication.getSpUtils();
        spUtils.putString("Token", "");
        spUtils.putBoolean("IsLogin", false);
        spUtils.putString("Phone", "");
        spUtils.putInt("Order_State", 0);

        // 发送退出登录广播
        Intent intent = new Intent();
        // An action-string broadcast, received by any receiver registered for this action.
        intent.setAction("jiqingsong.intent.action.LOG_OUT");
        sendBroadcast(intent);

        startActivity(new Intent(this, LoginAndRegisterActivity.class));

        finish();
    }

    /**
     * 确认清除缓存
     */
    private void comfirmCleanCache() {
        // Dismisses the dialog, deletes the cache, then measures the directory again, so the label
        // shows what remains after cleaning, or zero if measuring fails.
        mDiglog.dismiss();
        DataCleanManager.cleanInternalCache(this);

        long folderSize = 0;
        File cacheDir = getCacheDir();
        try {
            folderSize = DataCleanManager.getFolderSize(cacheDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String cacheSize = Formatter.formatFileSize(this, folderSize);
        LogUtils.d(TAG, "清除后缓存大小：" + cacheSize);
        mSettingTvCache.setText(cacheSize);
    }

    /**
     * 清除缓存
     */
    private void cleanCache() {
        mDiglog = new AlertRemoveDialog(this);
        mDiglog.mAlertMessage.setText("确定清除所有缓存？");
        mDiglog.mAlertCancel.setOnClickListener(this);
        mDiglog.mAlertConfirm.setOnClickListener(this);
        // Taps outside do not close it; only its cancel or confirm button does.
        mDiglog.setCanceledOnTouchOutside(false);
        mDiglog.show();
    }

    /**
     * 电话联系
     */
    private void phoneCallTask() {
        // Null until a background fetch has succeeded, so a tap before then, or after a failed
        // fetch, only shows the toast.
        if (mCompanyContactBean == null) {
            ToastUtils.showShort("正在获取...");
        } else {
            // 生成随机数
            Random ran = new Random();
            // 将电话列表，按照逗号分割，存进去字符串数组
            final String[] tel = mCompanyContactBean.data.telservice.split(",");
            // 随机生成数组下标，随机拨打电话
            int index = ran.nextInt(tel.length);

            popupAlertMessage(tel, index);
        }
    }

    private void popupAlertMessage(final String[] tel, final int index) {
        if (mAlertRemoveDialog == null) {
            mAlertRemoveDialog = new AlertRemoveDialog(this);
        }
        mAlertRemoveDialog.mAlertMessage.setText("拨打电话：" + tel[index]);
        // The listeners are set again on each call so that confirm dials the number chosen for
        // this popup, captured through the final tel and index.
        mAlertRemoveDialog.mAlertCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertRemoveDialog != null) {
                    mAlertRemoveDialog.dismiss();
                }
            }
        });
        mAlertRemoveDialog.mAlertConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertRemoveDialog != null) {
                    mAlertRemoveDialog.dismiss();
                }
                /**
                 * 隐式启动拨打电话界面
                 */
                Intent intent = new Intent();
                // The CALL action dials without further user input and needs the CALL_PHONE
                // permission; without it startActivity throws SecurityException.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + tel[index]));
                startActivity(intent);
            }
        });
        mAlertRemoveDialog.show();
    }

    /**
     * 获取运营信息的任务
     */
    private class AcquireContactTask implements Runnable {

        @Override
        public void run() {

            if (mClient == null) {
                mClient = new OkHttpClient();
            }
            String contactUrl = Constants.URLS.CONTACT_URL;
            // A GET request carrying the channel and version name as headers.
            Request request = new Request.Builder()
                    .addHeader("Channel", MyApplication.CHANNEL_NAME)
                    .addHeader("Vname", MyApplication.VERSION_NAME).get()
                    .url(contactUrl).build();

            try {
                Response response = mClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it.
                    String result = response.body().string();
                    // 判断返回结果status，做出相应的操作
                    String status = new JSONObject(result).optString("status");
                    LogUtils.d(TAG, "运营信息的status = " + status);
                    if ("1".equals(status)) {
                        Gson gson = new Gson();
                        mCompanyContactBean = gson.fromJson(result, CompanyContactBean.class);
                    }
                } else {
                    // On a failed response the unread body is closed, then the toast depends on
                    // whether the network is available.
                    response.body().close();
                    boolean netWorkAvailable = HttpUtil.isNetWorkAvailable(UIUtils.getContext());
                    if (netWorkAvailable) {
                        // Posted to the UI thread, because this code runs on a pool thread.
                        ToastUtils.showShortByUIThread("服务器出错，请稍后再试");
                    } else {
                        ToastUtils.showShortByUIThread("请检查网络设置");
                    }
                }
            } catch (IOException e) {
                // IO and JSON failures are only logged, and the bean keeps its previous value.
                e.printStackTrace();
                LogUtils.d(TAG, "获取运营信息失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查版本更新
     */
    private void performCheckUpdate() {
        // A new progress dialog for each check, shown before the task is submitted and handed to
        // CheckUpdateTask together with the activity.
        mProgress = new NetWorkingProgressDialog(this);
        mProgress.show();

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(
                new CheckUpdateTask(SettingCenterActivity.this, mProgress));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes a clear-cache dialog that is still showing when the activity is destroyed.
        if (mDiglog != null && mDiglog.isShowing()) {
            mDiglog.dismiss();
        }

    }
}
