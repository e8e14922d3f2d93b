/*
 * Runs the first password-reset step. It asks the server for a code for an 11-character phone
 * number, has that code sent by SMS, and starts a resend countdown. The user can continue only
 * when the typed phone and code match the stored ones. The server request and the SMS send run on
 * a pool thread. The phone and code are kept in static fields so the second step can read them.
 */
package jqs.d4.client.customer.controller.forget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.ForgetPasswordActivity;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.AccountProtocol;
import jqs.d4.client.customer.protocol.AlidayuSmsProtocol;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;
import jqs.d4.client.customer.utils.ValidateCountTimerUtils;

/**
 * 找回密码第一步：手机号和短信验证码
 */
public class ResetPswFirstStep extends BaseForgetController implements View.OnClickListener {
    private static final String TAG = ResetPswFirstStep.class.getSimpleName();

    /**
     * 接收验证码的手机号，第二步提交时读取
     */
    public static String mPhone = "";
    /**
     * 服务器下发的短信验证码，第二步提交时读取
     */
    public static String mSmsCode = "";

    /**
     * These fields must stay without initializers. initView assigns them during the superclass
     * constructor, and an initializer here would run afterwards and overwrite them with null.
     */
    EditText mResetEtPhone;
    EditText mResetEtCode;
    Button mResetBtCode;
    Button mResetBtNext;
    private AccountProtocol mAccountProtocol;
    private AlidayuSmsProtocol mAlidayuSmsProtocol;

    public ResetPswFirstStep(Context context) {
        super(context);
    }

    @Override
    public View initView(Context context) {
        // mContext is already usable here because BaseForgetController stores it before calling
        // initView.
        View view = View.inflate(mContext, R.layout.layout_resetpsw_first, null);
        mResetEtPhone = (EditText) view.findViewById(R.id.reset_et_phone);
        mResetEtCode = (EditText) view.findViewById(R.id.reset_et_code);
        mResetBtCode = (Button) view.findViewById(R.id.reset_bt_code);
        mResetBtNext = (Button) view.findViewById(R.id.reset_bt_next);
        return view;
    }

    @Override
    public void initData() {
        initListener();
    }

    @Override
    public void initListener() {
        mResetBtCode.setOnClickListener(this);
        mResetBtNext.setOnClickListener(this);
    }

    /**
     * 获取验证码并通过短信发送给用户
     */
    private void sendVerificationCode() {
        final String phone = mResetEtPhone.getText().toString().trim();
        // Only emptiness and length are checked, so a 10-digit entry is rejected and any
        // 11-character entry passes.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号码");
            return;
        }
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(new Runnable() {
            @Override
            public void run() {
                if (mAccountProtocol == null) {
                    mAccountProtocol = new AccountProtocol(mContext);
                }
                String smsCode = mAccountProtocol.obtainVerifyCode(phone);
                // Phone and code are stored only when the server returns a non-empty code, so a
                // failed request leaves the earlier values in place.
                if (smsCode != null && smsCode.length() != 0) {
                    mPhone = phone;
                    mSmsCode = smsCode;
                    if (mAlidayuSmsProtocol == null) {
                        mAlidayuSmsProtocol = new AlidayuSmsProtocol(mContext);
                    }
                    boolean isSuccess = mAlidayuSmsProtocol.sendSmsByAlidayu("code", smsCode, phone, "SMS_14241574", "hmac");
                    LogUtils.d(TAG, "阿里大于发送找回密码验证码结果  ====  " + isSuccess);
                }
            }
        });
        // The countdown starts as soon as the request is queued, without waiting for its outcome.
        new ValidateCountTimerUtils(mResetBtCode, R.string.send_validate_code).start();
    }

    /**
     * 校验手机号和验证码，进入第二步
     */
    private void performNextStep() {
        String phone = mResetEtPhone.getText().toString().trim();
        String code = mResetEtCode.getText().toString().trim();
        // The checks run in order: phone, empty code, then code match. The phone must equal the
        // one the code was sent to; until a code has arrived, mPhone is empty and every entry
        // fails here. Passing all three checks calls showSecondStep, which requires the context to
        // be a ForgetPasswordActivity.
        if (TextUtils.isEmpty(phone) || !phone.equals(mPhone)) {
            ToastUtils.showShort("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码");
        } else if (!code.equals(mSmsCode)) {
            ToastUtils.showShort("对不起，输入的验证码错误");
        } else {
            ((ForgetPasswordActivity) mContext).showSecondStep();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_bt_code:
                sendVerificationCode();
                break;
            case R.id.reset_bt_next:
                performNextStep();
                break;
        }
    }
}
