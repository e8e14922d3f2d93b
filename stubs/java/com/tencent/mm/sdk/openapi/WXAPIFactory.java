// Stand-in for the WeChat SDK (a share and billing service): a request opens the app's own
// wxapi.WXEntryActivity (share, always sent) or wxapi.WXPayEntryActivity (payment, answered
// payAnswer: unpaid, the user cancelled; only a test may set it to BaseResp.ErrCode.ERR_OK).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static int payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

    private static final int SHARE = 1;
    private static final int PAY = 2;

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                boolean pay = req instanceof PayReq;
                String pkg = context.getPackageName();
                context.startActivity(new Intent()
                        .setClassName(pkg, pkg + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("wx_type", pay ? PAY : SHARE)
                        .putExtra("wx_err_code", pay ? payAnswer : BaseResp.ErrCode.ERR_OK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int type = intent.getIntExtra("wx_type", 0);
                if (type == 0) {
                    return false;
                }
                BaseResp resp = new BaseResp(type);
                resp.errCode = intent.getIntExtra("wx_err_code", BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
