/*
 * Abstract holder for one home-screen tab page: subclasses build its view, then wire it up in
 * initData.
 */
package jqs.d4.client.customer.controller;

import android.content.Context;
import android.view.View;

import jqs.d4.client.customer.utils.SpUtils;

/**
 * 首页tab选项卡指示器控制基类
 *
 */
public abstract class BaseTabController {
    public View mRootView;
    public Context mContext;
    public SpUtils mSpUtils;

    public BaseTabController(Context context) {
        this.mContext = context;
        // initView runs here, after mContext is set but before mSpUtils is.
        this.mRootView = initView(context);
        this.mSpUtils = new SpUtils(context);
    }

    public abstract View initView(Context context);

    public void initData() {
    }
}
