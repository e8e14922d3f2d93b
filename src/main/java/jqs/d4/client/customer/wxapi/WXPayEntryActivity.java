/*
 * Handles WeChat Pay's result. onCreate passes the intent to the shared API object, which calls
 * onResp. Only success is signalled to the rest of the app, as a broadcast, so a screen that must
 * react to payment has to register a receiver for that action. Cancel and failure only show a
 * toast, and the activity finishes after any response.
 */
package jqs.d4.client.customer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.ToastUtils;

/**
 * 微信支付结果回调页面：支付成功时发送 WXPAY_SUCCESS 广播
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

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
        LogUtils.d(TAG, "微信支付结果 type = " + resp.getType() + " errCode = " + resp.errCode);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent();
            // The action string must match the receivers' intent filter character for character,
            // or no screen learns that payment succeeded.
            intent.setAction("jiqingsong.intent.action.WXPAY_SUCCESS");
            sendBroadcast(intent);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.showShort("支付已取消");
        } else {
            ToastUtils.showShort("支付失败");
        }
        finish();
    }
}
