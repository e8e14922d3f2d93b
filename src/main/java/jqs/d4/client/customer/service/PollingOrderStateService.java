/*
 * Polls the server every 30 seconds for one order's state and turns state changes into broadcasts
 * and stored Order_State values. A start stores the order id and submits a PollingOrderTask to a
 * shared thread pool. The task calls OrderProtocol.pollingOrderState synchronously. For statuses
 * -1, 0, 1 and 6 it posts a delayed message, and the handler answers that message by submitting
 * the next task, which forms a chain. Statuses 7, 3, 4 and any other value post nothing, so the
 * chain stops there. mTask marks the current chain, and the flags and count are reset on every
 * start.
 */
package jqs.d4.client.customer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.factory.ThreadPoolProxyFactory;
import jqs.d4.client.customer.protocol.OrderProtocol;
import jqs.d4.client.customer.utils.LogUtils;

/**
 * 轮询订单状态的服务
 */
public class PollingOrderStateService extends Service {

    // 网络访问的协议
    private OrderProtocol mOrderProtocol;
    private static final String TAG = PollingOrderStateService.class.getSimpleName();
    private int mOrderId;
    private int count =0;
    // 当前轮询链的任务, 旧链的任务请求返回后不再继续
    private volatile PollingOrderTask mTask;

    /**
     * The handler is bound to the looper of the thread that constructs the service, so the
     * 30-second delay is measured there and each resubmission starts from that thread. It acts
     * only on the four statuses that the task reschedules.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 处理消息的方法
            switch (msg.what) {
                case -1:
                case 0:
                case 1:
                case 6:
                    // 继续发送轮训
                    LogUtils.d(TAG, "轮询结果 = " + msg.what);
                    performPollingOrderTask(mOrderId);
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * These flags make the accept and pickup broadcasts fire once per start; onStartCommand resets
     * them.
     */
    private boolean isFirstReceivedOrder = true;
    private boolean isFirstReceivedPkg =true;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        LogUtils.d(TAG, "轮询订单状态的服务创建了 onCreate()");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(TAG, "轮询订单状态的服务开始了 onStartCommand");
        isFirstReceivedOrder = true;
        isFirstReceivedPkg =true;
        count =0;
        // Dropping the delayed messages of an earlier chain keeps a restart from leaving two loops
        // polling.
        mHandler.removeCallbacksAndMessages(null);

        if (intent != null) {
            mOrderId = intent.getIntExtra("ORDER_ID", -1);
            if (mOrderId != -1) {
                LogUtils.d(TAG, "mOrderId == " + mOrderId);
                // Persisting the id lets a later start with a null intent, as the system passes
                // when it recreates the service, resume the same order.
                MyApplication.getSpUtils().putInt("UnFinished_orderId", mOrderId);
                performPollingOrderTask(mOrderId);
            }
        } else {
            mOrderId = MyApplication.getSpUtils().getInt("UnFinished_orderId", -1);
            LogUtils.d(TAG, "再次启动的orderId == " + mOrderId);
            if (mOrderId != -1) {
                performPollingOrderTask(mOrderId);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "轮询订单状态的服务销毁了 onDestroy");
        mHandler.removeCallbacksAndMessages(null);
        mTask = null;
        // Order_State 0 means the order has ended, and -1 means no state was stored. Any other
        // value, such as the 2 written after acceptance, makes the service announce the unfinished
        // order with its id as it goes away.
        int orderState = MyApplication.getSpUtils().getInt("Order_State", -1);
        if(orderState != -1 && orderState != 0) {
            LogUtils.d(TAG, "轮询订单状态的服务销毁了并发送广播 onDestroy");
            Intent intent = new Intent();
            intent.setAction("jiqingsong.intent.action.ORDER_UNFINISHED");
            intent.putExtra("ORDER_ID", mOrderId);
            sendBroadcast(intent);
        }
        super.onDestroy();
    }

    /**
     * 提交任务, 轮询订单状态
     */
    private void performPollingOrderTask(int orderId) {
        PollingOrderTask pollingOrderTask = mTask = new PollingOrderTask(orderId);
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(pollingOrderTask);
    }

    private class PollingOrderTask implements Runnable {
        private int orderId;

        public PollingOrderTask(int orderId) {
            this.orderId = orderId;
        }

        @Override
        public void run() {
            LogUtils.d(TAG, "轮询次数" + count++);
            if (mOrderProtocol == null) {
                mOrderProtocol = new OrderProtocol(PollingOrderStateService.this);
            }
            // This call blocks the pool thread until the server answers.
            int status = mOrderProtocol.pollingOrderState(orderId);
            // Example: a restart while a request is in flight replaces mTask, so the old task
            // returns here without posting or broadcasting. onDestroy clears mTask, which stops an
            // in-flight task the same way.
            if (this != mTask) {
                return;
            }
            if(status == -1
                    || status == 0
                    ) {
                // 继续发送轮训
                Message msg = mHandler.obtainMessage();
                msg.what = status;
                mHandler.sendMessageDelayed(msg, 30000);
            } else if(status == 1) {
                // 已接单
                // 发送接单成功的消息, 首次发送
                if (isFirstReceivedOrder) {
                    LogUtils.d(TAG, "快递员已接单 status == " +status);
                    Intent intent = new Intent();
                    intent.setAction("jiqingsong.intent.action.RECEIVED_ORDER");
                    sendBroadcast(intent);
                    // 2 is the stored state for an order in progress; onDestroy reads it to decide
                    // whether to broadcast.
                    MyApplication.getSpUtils().putInt("Order_State", 2);
                    isFirstReceivedOrder = false;
                }
                // 继续发送轮询
                Message msg = mHandler.obtainMessage();
                msg.what = status;
                mHandler.sendMessageDelayed(msg, 30000);

            } else if(status == 6) {
                // 取件完成, 继续轮询
                if ( isFirstReceivedPkg){
                    MyApplication.getSpUtils().putInt("Order_State", 2);
                    Intent intent = new Intent();
                    intent.setAction("jiqingsong.intent.action.RECEIVED_ORDER");
                    intent.setAction("jiqingsong.intent.action.RECEIVED_PKG_SUCCESS");
                    sendBroadcast(intent);
                    isFirstReceivedPkg = false;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = status;
                mHandler.sendMessageDelayed(msg, 30000);

            } else if(status == 7) {
                // 支付, 结束订单
                LogUtils.d(TAG, "支付成功 status == " +status);
                // Payment ends the order. State 0 stops onDestroy from broadcasting, and id -1
                // stops a null-intent restart from polling again.
                MyApplication.getSpUtils().putInt("Order_State", 0);
                MyApplication.getSpUtils().putInt("UnFinished_orderId", -1);
            } else if(status == 3 || status == 4) {
                // 拒单或超时, 尚未结束订单时发送广播
                int order_state = MyApplication.getSpUtils().getInt("Order_State", -1);
                // Checking for 0 keeps a repeated 3 or 4 result, or one that comes after payment,
                // from broadcasting again.
                if (order_state != 0) {
                    LogUtils.d(TAG, "拒接订单或超时 status == " +status);
                    Intent intent = new Intent();
                    intent.setAction("jiqingsong.intent.action.RECEIVED_ORDER");
                    sendBroadcast(intent);
                    MyApplication.getSpUtils().putInt("Order_State", 0);
                }
            }
        }
    }
}
