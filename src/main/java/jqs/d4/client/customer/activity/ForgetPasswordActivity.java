/*
 * Hosts the password-reset flow as two step controllers shown one at a time inside a single
 * FrameLayout. onCreate sets up the title bar and shows the first step. The first step calls
 * showSecondStep once its checks pass, and that swaps in the second step. Each step is a new
 * controller whose root view is attached before its initData runs.
 */
package jqs.d4.client.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.controller.forget.BaseForgetController;
import jqs.d4.client.customer.controller.forget.ResetPswFirstStep;
import jqs.d4.client.customer.controller.forget.ResetPswSecondStep;

/**
 * 找回密码：第一步验证手机号，第二步设置新密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    private FrameLayout mForgetFlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ((TextView) findViewById(R.id.title_tv_content)).setText("找回密码");
        findViewById(R.id.title_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mForgetFlContent = (FrameLayout) findViewById(R.id.forget_fl_content);
        showStep(new ResetPswFirstStep(this));
    }

    /**
     * 验证码校验通过后进入第二步
     */
    public void showSecondStep() {
        showStep(new ResetPswSecondStep(this));
    }

    /**
     * Clearing the container first leaves only the new step's view on screen. initData runs after
     * the view is attached, so a step wires its listeners only once it is showing.
     */
    private void showStep(BaseForgetController controller) {
        mForgetFlContent.removeAllViews();
        mForgetFlContent.addView(controller.mRootView);
        controller.initData();
    }
}
