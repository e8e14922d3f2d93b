/*
 * Restarts the order-polling service when a broadcast arrives with an ORDER_ID extra. The id is
 * passed on to PollingOrderStateService under the same key, which is also the key that service's
 * onDestroy puts on its own broadcast. An intent without the extra reads the default -1, and then
 * nothing is started.
 */
package jqs.d4.client.customer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jqs.d4.client.customer.service.PollingOrderStateService;
import jqs.d4.client.customer.utils.LogUtils;

/**
 * 接收重启轮询订单状态服务的广播的广播接收者
 */
public class UnFinishedOrderReceiver extends BroadcastReceiver {
    private int mOrderId;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("PollingOrderStateService", "UnFinishedOrderReceiver == 接收到重启服务的广播");
        if(intent != null) {
            mOrderId = intent.getIntExtra("ORDER_ID", -1);
            if(mOrderId != -1) {
                Intent service = new Intent(context, PollingOrderStateService.class);
                service.putExtra("ORDER_ID", mOrderId);
                context.startService(service);
            }
        }
    }
}
