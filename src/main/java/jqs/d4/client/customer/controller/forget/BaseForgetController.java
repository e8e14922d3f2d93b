package jqs.d4.client.customer.controller.forget;

import android.content.Context;
import android.view.View;

/**
 * 找回密码各步骤的控制基类
 */
public abstract class BaseForgetController {
    public View mRootView;
    public Context mContext;

    public BaseForgetController(Context context) {
        this.mContext = context;
        // initView runs after mContext is set, before any subclass field initializers run.
        this.mRootView = initView(context);
    }

    public abstract View initView(Context context);

    public void initData() {
    }

    public void initListener() {
    }
}
