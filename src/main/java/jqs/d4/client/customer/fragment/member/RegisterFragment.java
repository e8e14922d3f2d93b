/*
 * Drives the phone-number registration screen: it collects a number, obtains a verification code,
 * checks the form and submits the account. Requesting a code stores the entered number in mPhone.
 * On a pool thread it then asks AccountProtocol for a code, keeps it in the static mSmsCode and
 * passes it to AlidayuSmsProtocol, while a countdown runs on the button. Registering checks the
 * form against mPhone and mSmsCode on the UI thread, then makes a blocking request on a pool
 * thread; the status in the reply becomes a toast or a switch to the login fragment. A code must
 * be requested first, because registration requires the entered number to equal mPhone.
 */
package jqs.d4.client.customer.fragment.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.LoginAndRegisterActivity;
import jqs.d4.client.customer.activity.RegisterProtocolActivity;
import jqs.d4.client.customer.base.BaseFragment;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.SMSCodeInfoBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.AccountProtocol;
import jqs.d4.client.customer.protocol.AlidayuSmsProtocol;
import jqs.d4.client.customer.utils.DeviceUtils;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.Md5;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.UIUtils;
import jqs.d4.client.customer.utils.ValidateCountTimerUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的作用：注册界面的Fragment
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = RegisterFragment.class.getSimpleName();

    /**
     * True while the agreement tick is shown; it starts false, so registration is refused until
     * the checkbox has been tapped.
     */
    private boolean mIsVisibility = false;
    /**
     * Number captured when a code was last requested; registration only proceeds when the current
     * input equals it, so nothing can be registered before a request.
     */
    private String mPhone = ""; // 用于保存输入的手机号
    private OkHttpClient mClient;
    private AccountProtocol mAccountProtocol;
    private AlidayuSmsProtocol mAlidayuSmsProtocol;
    /**
     * 阿里大于发送的短信验证码
     */
    private static String mSmsCode = "";
    /**
     * 验证码倒计时
     */
    private ValidateCountTimerUtils mCountTimer;
    /**
     * Set in initView from the channel name and consulted only there.
     */
    private boolean mIsDitui;

    @InjectView(R.id.register_et_phone)
    EditText mRegisterEtPhone;
    @InjectView(R.id.register_et_verification)
    EditText mRegisterEtVerification;
    @InjectView(R.id.register_bt_verification)
    Button mRegisterBtVerification;
    @InjectView(R.id.register_et_password)
    EditText mRegisterEtPassword;
    @InjectView(R.id.register_et_repassword)
    EditText mRegisterEtRepassword;
    @InjectView(R.id.register_iv_checkbox)
    ImageView mRegisterIvCheckbox;
    @InjectView(R.id.register_iv_tick)
    ImageView mRegisterIvTick;
    @InjectView(R.id.register_bt_register)
    Button mRegisterBtRegister;
    @InjectView(R.id.register_tv_protocol)
    TextView mRegisterTvProtocol;
    @InjectView(R.id.register_et_pushaccount)
    EditText mRegisterEtPushaccount;
    @InjectView(R.id.register_et_push_contain)
    LinearLayout mRegisterEtPushContain;
    @InjectView(R.id.register_et_push_line)
    View mRegisterEtPushLine;

    @Override
    public View initView() {
        // Inflates the layout without a parent and binds the fields to it at once, since the
        // channel check below already touches three of them.
        View view = View.inflate(getContext(), R.layout.layout_register, null);

        ButterKnife.inject(this, view);

        // A channel name containing "ditui" hides the push-account input, its container and its
        // divider. The hidden field is still read in registerAccount, where it then normally
        // yields an empty pushaccount.
        mIsDitui = MyApplication.CHANNEL_NAME.contains("ditui");
        if (mIsDitui) {
            // 如果在地推渠道中
            mRegisterEtPushaccount.setVisibility(View.GONE);
            mRegisterEtPushContain.setVisibility(View.GONE);
            mRegisterEtPushLine.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void initData() {

    }

    /**
     * Hooks the four clickable views to onClick; it dereferences injected fields, so it depends on
     * initView having bound them first.
     */
    @Override
    public void initListener() {
        mRegisterBtVerification.setOnClickListener(this);
        mRegisterIvCheckbox.setOnClickListener(this);
        mRegisterBtRegister.setOnClickListener(this);
        mRegisterTvProtocol.setOnClickListener(this);
    }

    /*
            监听注册界面的点击事件
         */
    @Override
    public void onClick(View v) {
        // Dispatches on the view id; a click from any other id falls through without effect.
        switch (v.getId()) {
            case R.id.register_bt_verification:
                // 发送验证码
                sendVerificationCode();
                break;

            case R.id.register_iv_checkbox:
                chooseAgreement();
                break;

            case R.id.register_tv_protocol:
                // 跳转注册页面的协议界面
                getActivity().startActivity(new Intent(getContext(), RegisterProtocolActivity.class));
                break;

            case R.id.register_bt_register:
                registerAccount();
                break;
        }
    }

    /*
        发送验证码的方法
     */
    private void sendVerificationCode() {
        // Kept in a field rather than a local because registerAccount later compares the entered
        // number against it.
        mPhone = mRegisterEtPhone.getText().toString();

        // Only the length is checked: a 10-character entry is rejected, while any 11 characters,
        // digits or not, go on to the request.
        if (TextUtils.isEmpty(mPhone) || mPhone.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号码");
        } else {
            // 实现验证码的发送
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
                @Override
                public void run() {
                    // Created lazily on the pool thread the first time a code is requested, then
                    // reused.
                    if (mAccountProtocol == null) {
                        mAccountProtocol = new AccountProtocol(getContext());
                    }
                    // mPhone is read when the task runs, not when it was submitted, so it holds
                    // whatever number the latest request stored.
                    String smsCode = mAccountProtocol.obtainVerifyCode(mPhone);
                    // A null or empty result skips the send and leaves the previous mSmsCode in
                    // place, so an older code still matches in registerAccount.
                    if (smsCode != null && smsCode.length() != 0) {
                        // 保存验证码
                        mSmsCode = smsCode;
                        //  使用阿里大于发送短信
                        if (mAlidayuSmsProtocol == null) {
                            mAlidayuSmsProtocol = new AlidayuSmsProtocol(getContext());
                        }

                        // The outcome is only logged; the user sees no message on either success
                        // or failure.
                        boolean isSuccess = mAlidayuSmsProtocol.sendSmsByAlidayu("code", mSmsCode, mPhone, "SMS_14241574", "hmac");
                        LogUtils.d(TAG, "阿里大于发送短信结果  ====  " + isSuccess);
                    }
                }
            });

            // 开始计时
            mCountTimer = new ValidateCountTimerUtils(mRegisterBtVerification, R.string.send_validate_code);
            mCountTimer.start();
        }
    }

    /**
     * Sends the code through a GET to a separate SMS endpoint. The parameter named mSmsCode hides
     * the static field, so the argument is what gets encoded, and if encoding fails, tpl_value
     * stays null in the map. An error_code of 0 shows a confirmation, a non-2xx reply shows a
     * network hint, and an I/O error is only printed. The call blocks, so it has to run off the UI
     * thread.
     */
    private void requestSendCode(String phone, String mSmsCode) {
        String encode = null;
        try {
            encode = URLEncoder.encode("#code#=" + mSmsCode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "验证码URL编码失败");
        }
        mClient = new OkHttpClient();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("tpl_id", 17661);
        map.put("tpl_value", encode);
        map.put("key", "YOUR_JUHE_API_KEY");

        String urlParams = HttpUtil.getUrlParamsByMap(map);

        String url = "http://v.juhe.cn/sms/send?" + urlParams;

        LogUtils.d(TAG, "验证码请求路径：" + url);
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String resultJsonString = response.body().string();
                LogUtils.d(TAG, "验证码请求结果：" + resultJsonString);

                Gson gson = new Gson();
                SMSCodeInfoBean smsCodeInfoBean = gson.fromJson(resultJsonString, SMSCodeInfoBean.class);
                LogUtils.d(TAG, "验证码请求结果：" + smsCodeInfoBean.toString());

                if (smsCodeInfoBean.error_code == 0) {
                    // 发送成功
                    ToastUtils.showShortByUIThread("验证码已发送");
                }
            } else {
                ToastUtils.showShortByUIThread("发送验证码失败，请检查网络设置！");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 发送短信验证码到服务器
    private void sendSMSCodeToServer(String smsCode) {
        // Reuses the shared client if one exists and creates it otherwise; the request carries the
        // same Channel and Vname headers as the registration call.
        if (mClient == null) {
            mClient = new OkHttpClient();
        }

        String url = Constants.URLS.SMS_CODE_SERVER_URL + smsCode;
        LogUtils.d(TAG, "发送验证码到服务器的路径：" + url);
        Request request = new Request.Builder()
                .get()
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .url(url)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();

                LogUtils.d(TAG, "发送验证码到服务器的结果：" + result);
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.optString("status");

                // optString yields an empty string for a missing status, and parseInt then throws.
                // That and any other failure land in the catch below, so only a status of 1
                // produces a log line.
                if (Integer.parseInt(status) == 1) {
                    LogUtils.d(TAG, "提交验证码到服务器成功");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    *  选择是否同意注册协议的方法
     */
    private void chooseAgreement() {
        // Toggles the tick and the flag together, keeping mIsVisibility equal to whether the tick
        // is shown; INVISIBLE keeps the tick's layout space.
        if (mIsVisibility) {
            // 设置角标图片为不可见
            mRegisterIvTick.setVisibility(View.INVISIBLE);
            mIsVisibility = false;
        } else {
            mRegisterIvTick.setVisibility(View.VISIBLE);
            mIsVisibility = true;
        }
    }

    /*
            用户认真填写的各种输入框，点击"注册"，实现用户注册
     */
    private void registerAccount() {
        // The checks run in a fixed order and stop at the first failure with its own toast:
        // matching number, non-empty code, matching code, password length, repeated password, then
        // the agreement.
        final String inputPhone = mRegisterEtPhone.getText().toString();

        // The number must equal the one used for the last code request. Typing a different valid
        // number after requesting a code still lands in the final else branch.
        if (mPhone.equals(inputPhone) && !TextUtils.isEmpty(inputPhone)) {
            // 当前输入的手机号与之前接收的手机号一致，才能执行注冊
            final String inputVerification = mRegisterEtVerification.getText().toString();

            if (TextUtils.isEmpty(inputVerification)) {
                ToastUtils.showShort("请输入验证码");
            } else if (!mSmsCode.equals(inputVerification)) {
                ToastUtils.showShort("对不起，输入的验证码错误");
            } else {
                // 输入密码
                final String inputPassword = mRegisterEtPassword.getText().toString();
                String inputRepassword = mRegisterEtRepassword.getText().toString();

                // The bounds are inclusive: a password of 6 or 18 characters passes, while 5 or 19
                // is rejected. The password is not trimmed.
                if (inputPassword.length() > 18 || inputPassword.length() < 6) {
                    ToastUtils.showShort("请输入6-18位的密码");
                } else if (!inputPassword.equals(inputRepassword)) {
                    ToastUtils.showShort("两次输入的密码不一致，请重新输入");
                } else {
                    // Trimmed, unlike the password; an empty value is still sent.
                    final String pushAccount = mRegisterEtPushaccount.getText().toString().trim();

                    if (mIsVisibility == false) {
                        ToastUtils.showShort("请勾选用户协议！");
                    } else {
                        // 输入的手机号和验证码都对了，开始在子线程中注册用户信息
                        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
                            @Override
                            public void run() {
                                // 请求注册接口
                                sendRegisterRequest(inputVerification, inputPhone, inputPassword, pushAccount);
                            }
                        });
                    }
                }
            }
        } else {
            ToastUtils.showShort("请输入正确的手机号码");
        }
    }

    // 向服务器发送注册信息
    private void sendRegisterRequest(String verification, String phone, String password, String pushaccount) {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        // Only the digest from Md5.getMessageDigest goes into the request, not the typed password.
        String passwordMD5 = Md5.getMessageDigest(password); // 将密码转换为Md5加密

        Map<String, Object> map = new HashMap<>();
        map.put("smsCode", verification);
        map.put("tel", phone);
        map.put("password", passwordMD5);
        map.put("pushaccount", pushaccount);
        // All four values travel as query parameters built by HttpUtil.getUrlParamsByMap and
        // appended to REGISTER_URL.
        final String url = Constants.URLS.REGISTER_URL + HttpUtil.getUrlParamsByMap(map);

        // The device id from DeviceUtils goes out as the uuid header alongside Channel and Vname.
        String uuid = DeviceUtils.getDeviceId(UIUtils.getContext());

        Request request = new Request.Builder()
                .get()
                .addHeader("Channel", MyApplication.CHANNEL_NAME)
                .addHeader("Vname", MyApplication.VERSION_NAME)
                .addHeader("uuid", uuid)
                .url(url)
                .build();

        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                LogUtils.d(TAG, "注册请求的返回结果：" + result);

                processRegieterResult(result);
            } else {
                // 用户注册请求失败
                boolean netWorkAvailable = HttpUtil.isNetWorkAvailable(UIUtils.getContext());
                if (netWorkAvailable) {
                    ToastUtils.showShortByUIThread("服务器出错");
                } else {
                    ToastUtils.showShortByUIThread("注册失败，请检查网络设置！");
                }
            }
        } catch (Exception e) {
            // Catches I/O errors and also a NumberFormatException escaping processRegieterResult;
            // both are only printed, with no message to the user.
            e.printStackTrace();
        }
    }

    // 处理注册信息反馈结果的方法
    private void processRegieterResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("status");

            // Status 1 means success, 2 an already registered number, 3 an expired code, and
            // anything else a generic failure. A non-numeric status throws outside the
            // JSONException catch and reaches the caller.
            if (Integer.parseInt(status) == 1) {
                // 状态为1，说明注册成功
                LogUtils.d(TAG, "注册成功");
                // 跳转到登录界面
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("注册成功");
                        ((LoginAndRegisterActivity) getContext()).showLoginFragment();
                    }
                });
            } else if (Integer.parseInt(status) == 2) {
                ToastUtils.showShortByUIThread("号码已经被注册过，请检查后再试");
            } else if (Integer.parseInt(status) == 3) {
                ToastUtils.showShortByUIThread("验证码失效，请重新点击获取验证码");
            } else {
                ToastUtils.showShortByUIThread("注册失败，请稍后再试");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the fields again against the view returned by the base class, after initView may
        // already have bound them.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields after the base teardown; they stay null until the next
        // injection.
        ButterKnife.reset(this);
    }
}
