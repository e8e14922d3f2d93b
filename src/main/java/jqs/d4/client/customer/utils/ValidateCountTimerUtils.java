/*
 * Runs a 60-second countdown that ticks once a second: each tick disables the button and shows the
 * seconds left, and the finish restores the given string resource and re-enables it. The countdown
 * begins only when the caller calls start().
 */
package jqs.d4.client.customer.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 发送验证码按钮的60秒倒计时：计时中按钮不可点击并显示剩余秒数，结束后恢复原文字
 */
public class ValidateCountTimerUtils extends CountDownTimer {
    private final Button mButton;
    private final int mTextRes;

    public ValidateCountTimerUtils(Button button, int textRes) {
        super(60000, 1000);
        mButton = button;
        mTextRes = textRes;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Integer division floors the value, so 59,400 ms left shows 59.
        mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mButton.setText(mTextRes);
        mButton.setEnabled(true);
    }
}
