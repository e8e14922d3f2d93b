/*
 * Runs the second step of password recovery: the user types a new password twice and submits it.
 * The click handler checks length and match on the UI thread. It then hands the work to a pool
 * thread, which sends a GET request carrying the phone number and SMS code left by the first step
 * and the MD5 of the new password. The JSON status in the reply picks a toast, and on success the
 * hosting ForgetPasswordActivity is finished. Views are bound in initView by ButterKnife, and
 * initData only registers the submit listener.
 */
package jqs.d4.client.customer.controller.forget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.ForgetPasswordActivity;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.Md5;
import jqs.d4.client.customer.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the phone number and SMS code through ResetPswFirstStep's static fields, so the first step
 * must have filled them before the user submits here.
 */
public class ResetPswSecondStep extends BaseForgetController implements View.OnClickListener {
    private static final String TAG = ResetPswSecondStep.class.getSimpleName();

    @InjectView(R.id.reset_et_password)
    EditText mResetEtPassword;
    @InjectView(R.id.reset_et_repassword)
    EditText mResetEtRepassword;
    @InjectView(R.id.reset_bt_submit)
    Button mResetBtSubmit;
    private String mPhone;
    private String mSmsCode;
    private OkHttpClient mClient;

    public ResetPswSecondStep(Context context) {
        super(context);
    }


    @Override
    public View initView(Context context) {
        // initListener dereferences mResetBtSubmit, which ButterKnife.inject sets here, so
        // initView must run before initData.
        View view = View.inflate(mContext, R.layout.layout_resetpsw_second, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        initListener();
    }

    @Override
    public void initListener() {
        mResetBtSubmit.setOnClickListener(this);
    }

    private void processClickEvent() {
        String password = mResetEtPassword.getText().toString();
        String rePassword = mResetEtRepassword.getText().toString();

        // Length is checked first, in chars: a 5-char or 19-char password is rejected, and 6
        // through 18 pass. Only then are the two entries compared exactly, with case and spaces
        // counted.
        if (password.length() > 18 || password.length() < 6) {
            ToastUtils.showShort("请输入6-18位的密码");
        } else if (!password.equals(rePassword)) {
            ToastUtils.showShort("两次输入的密码不一致，请重新输入");
        } else {
            // Copied into fields on the UI thread just before the network work is handed to the
            // pool thread, which reads them in sendResetRequest.
            mPhone = ResetPswFirstStep.mPhone;
            mSmsCode = ResetPswFirstStep.mSmsCode;
            // The OkHttp execute call blocks until the reply arrives, so the request runs on the
            // shared normal thread pool instead of the UI thread.
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
                @Override
                public void run() {
                    sendResetRequest(password);
                }
            });
        }
    }

    private void sendResetRequest(final String password) {
        // The client is created on the first submit and reused for later ones.
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        // Only the MD5 digest of the password is sent, together with tel and smsCode, as GET query
        // parameters appended to FORGET_PASSWORD_URL.
        String passwordByMD5 = Md5.getMessageDigest(password);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("smsCode", mSmsCode);
        map.put("tel", mPhone);
        map.put("password", passwordByMD5);
        String urlParamsByMap = HttpUtil.getUrlParamsByMap(map);
        String resetPswURL = Constants.URLS.FORGET_PASSWORD_URL + urlParamsByMap;
        Request request = new Request.Builder()
                .get()
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(resetPswURL)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            // This runs on the pool thread, so toasts go through showShortByUIThread. A non-2xx
            // reply and any thrown exception both show the same network-failure message.
            if (response.isSuccessful()) {
                String result = response.body().string();
                LogUtils.d(TAG, "找回密码请求的返回结果：" + result);
                processResetResult(result);
            } else {
                ToastUtils.showShortByUIThread("找回密码失败，请检查网络设置！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortByUIThread("找回密码失败，请检查网络设置！");
        }
    }

    private void processResetResult(String result) {
        try {
            // Status is read as a string: "1" means success, "2" means an unregistered number, and
            // anything else is a generic failure, including a missing field (optString gives "").
            // A body that is not JSON only prints its stack trace and shows no toast.
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("status");

            if ("1".equals(status)) {// 找回密码成功，结束整个密码找回的Activity
                ((ForgetPasswordActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("找回密码成功");
                        ((ForgetPasswordActivity) mContext).finish();
                    }
                });
            } else if ("2".equals(status)) {// 手机号码未注册
                ToastUtils.showShortByUIThread("手机号码未注册");
            } else {// 其他错误
                ToastUtils.showShortByUIThread("找回密码失败，请稍后再试!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener, so any other id falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.reset_bt_submit:
                processClickEvent();
                break;
        }
    }
}
