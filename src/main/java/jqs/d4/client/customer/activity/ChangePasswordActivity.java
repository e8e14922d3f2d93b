/*
 * Lets a signed-in user change their password. onCreate inflates the layout, binds the views, sets
 * the title and routes the back and confirm clicks to onClick. Confirm runs checkEditContent,
 * which copies the trimmed inputs into three fields and toasts the first problem it finds. Only
 * when every check passes does it submit a ChangePasswordTask to the shared normal thread pool. On
 * the worker thread the task reads those fields, hashes the old and new passwords with Md5 and
 * sends them as query parameters in a GET request with Token, Channel and Vname headers. It then
 * turns the JSON status into a toast and, on success, finishes the screen.
 */
package jqs.d4.client.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.Md5;
import jqs.d4.client.customer.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();
    @InjectView(R.id.title_iv_back)
    ImageView mTitleIvBack;
    @InjectView(R.id.title_tv_content)
    TextView mTitleTvContent;
    @InjectView(R.id.psw_et_old)
    EditText mPswEtOld;
    @InjectView(R.id.psw_et_new)
    EditText mPswEtNew;
    @InjectView(R.id.psw_et_renew)
    EditText mPswEtRenew;
    @InjectView(R.id.psw_bt_comfirm)
    Button mPswBtComfirm;
    /**
     * Written by checkEditContent on the UI thread and read later by ChangePasswordTask on a pool
     * thread, so the task sends whatever values were last validated.
     */
    private String mOldPassword;
    private String mNewPassword;
    private String mReNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载视图
        setContentView(R.layout.activity_change_password);
        // Must follow setContentView, because inject finds the views in the inflated layout;
        // initData and initListener use those bound fields, so they come after it.
        ButterKnife.inject(this);
        initData();
        initListener();
    }

    private void initData() {
        mTitleTvContent.setText("修改密码");
    }

    private void initListener() {
        mTitleIvBack.setOnClickListener(this);
        mPswBtComfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回上一个页面
            case R.id.title_iv_back:
                finish();
                break;
            case R.id.psw_bt_comfirm:
                submitChangePassword();
                break;
        }
    }

    /**
     * 提交修改密码
     */
    private void submitChangePassword() {
        // Nothing is sent unless validation passes, since the task relies on the three fields
        // checkEditContent has just filled.
        if (checkEditContent()) {
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new ChangePasswordTask());
        }
    }

    /**
     * 子线程中执行请求操作
     */
    private class ChangePasswordTask implements Runnable {
        /**
         * Created on the first run of this task instance; each tap submits a new task, so each
         * request gets its own client.
         */
        private OkHttpClient mClient;

        @Override
        public void run() {
            if (mClient == null) {
                //初始化OkHttpClient
                mClient = new OkHttpClient();
            }
            //使用MD5生成密码
            String oldPasswordMd5 = Md5.getMessageDigest(mOldPassword);
            // The repeated new password is not sent; checkEditContent has already required it to
            // equal the new one.
            String newPasswordMd5 = Md5.getMessageDigest(mNewPassword);
            //拼接请求参数
            Map<String, Object> map = new HashMap<>();
            map.put("oldpassword", oldPasswordMd5);
            map.put("newpassword", newPasswordMd5);
            // HttpUtil turns the map into a query string that is appended directly to
            // CHANGE_PASSWORD_URL, so both hashes travel in the URL of a GET request.
            String urlParamsByMap = HttpUtil.getUrlParamsByMap(map);
            String url = Constants.URLS.CHANGE_PASSWORD_URL + urlParamsByMap;
            //获取Token
            String token = MyApplication.getSpUtils().getString("Token", "");
            // Logs only the base URL, not the full URL that carries the hashed parameters.
            LogUtils.d(TAG, "修改密码的url：" + Constants.URLS.CHANGE_PASSWORD_URL);
            //发送修改密码请求
            Request request = new Request.Builder()
                    .addHeader("Token", token)
                    .addHeader("Channel", MyApplication.CHANNEL_NAME)//渠道号
                    .addHeader("Vname", MyApplication.VERSION_NAME)//版本号
                    .get()
                    .url(url)
                    .build();
            try {
                // execute blocks until the server answers, which is why the whole request runs on
                // a pool thread rather than the UI thread.
                Response response = mClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    // string() reads the whole body, and OkHttp closes the body once it has been
                    // read.
                    String result = response.body().string();
                    LogUtils.d(TAG, "修改密码的返回结果：" + result);
                    //解析json串
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string when status is missing, so such a reply
                    // falls through to the generic failure toast.
                    String status = jsonObject.optString("status");
                    // Status "1" means success and "2" means the old password was wrong; any other
                    // value gets the generic failure message.
                    if ("1".equals(status)) {
                        //成功时提醒用户
                        ToastUtils.showShortByUIThread("修改成功");
                        LogUtils.d(TAG, "修改密码成功");
                        //finish()该页面
                        finish();
                    } else if ("2".equals(status)) {
                        // Toasts from this thread use the ByUIThread variant because the task does
                        // not run on the main thread.
                        ToastUtils.showShortByUIThread("密码错误，请重新输入!");
                        LogUtils.d(TAG, "旧密码错误");
                    } else {
                        ToastUtils.showShortByUIThread("修改失败，请稍后再试!");
                        LogUtils.d(TAG, "修改失败");
                    }
                } else {
                    // On a non-2xx reply the unread body is closed explicitly to release the
                    // connection.
                    response.body().close();
                    // A failed reply is blamed on the server when the network is up, and on the
                    // device's connection otherwise.
                    boolean netWorkAvailable = HttpUtil.isNetWorkAvailable(ChangePasswordActivity.this);
                    if (netWorkAvailable) {
                        ToastUtils.showShortByUIThread("服务器出错，请稍后再试!");
                    } else {
                        ToastUtils.showShortByUIThread("请检查网络设置！");
                    }
                }
            } catch (Exception e) {
                // Covers I/O failures and JSON parse errors alike; both end in the same generic
                // toast.
                e.printStackTrace();
                ToastUtils.showShortByUIThread("修改失败，请稍后再试!");
            }
        }
    }

    /**
     * 检测输入框中的内容的合法性
     */
    private boolean checkEditContent() {
        // Checks run in a fixed order and only the first failure is toasted. First all three
        // fields must be non-empty, then each must be 6 to 18 characters long, then the two new
        // entries must match. Input is trimmed first, so "  abc123 " counts as 6 characters and
        // passes, while "abc12" (5) fails.
        boolean flag = false;
        mOldPassword = mPswEtOld.getText().toString().trim();
        mNewPassword = mPswEtNew.getText().toString().trim();
        mReNewPassword = mPswEtRenew.getText().toString().trim();
        if (mOldPassword.length() == 0 || mNewPassword.length() == 0 || mReNewPassword.length() == 0) {
            ToastUtils.showShort("密码不能为空");
        } else if (mOldPassword.length() > 18 || mOldPassword.length() < 6) {
            ToastUtils.showShort("请输入6-18位的密码");
        } else if (mNewPassword.length() > 18 || mNewPassword.length() < 6) {
            ToastUtils.showShort("请输入6-18位的密码");
        } else if (mReNewPassword.length() > 18 || mReNewPassword.length() < 6) {
            ToastUtils.showShort("请输入6-18位的密码");
        }else if (!mNewPassword.equals(mReNewPassword)) {
            ToastUtils.showShort("两次输入的密码不一致，请重新输入");
        } else {
            flag = true;
        }
        return flag;
    }
}
