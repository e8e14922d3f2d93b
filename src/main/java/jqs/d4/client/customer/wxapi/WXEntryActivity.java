/*
 * Handles WeChat's share callback. onCreate passes the launching intent to the app-wide WeChat API
 * object, which calls onResp with the outcome. onResp turns the error code into one of three
 * messages, stores it in the static result field for other screens, shows it as a toast and
 * finishes. No layout is set, so nothing is drawn.
 */
package jqs.d4.client.customer.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;

/**
 * 微信分享结果回调页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getSimpleName();

    /**
     * 最近一次微信分享的结果，分享成功时为 "分享成功"
     */
    public static String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The code is logged before it is mapped, so an unexpected value can still be seen in the
        // log.
        LogUtils.d(TAG, "微信分享结果 errCode = " + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                break;
            // Any code other than OK and user cancel is reported as a failure.
            default:
                result = "分享失败";
                break;
        }
        ToastUtils.showShort(result);
        // The activity finishes after every response, so a repeated share opens a new instance.
        finish();
    }
}
