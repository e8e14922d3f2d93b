/*
 * Started-only service that runs a five-minute countdown on each start and, when the countdown
 * ends, posts a notification saying the courier is busy and the order can be placed again from the
 * orders page. onStartCommand creates and starts a TimeCount. Its onFinish builds the notification
 * and hands it to the NotificationManager, and its ticks do nothing.
 */
package jqs.d4.client.customer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import jqs.d4.client.customer.MainActivity;
import jqs.d4.client.customer.R;

/**
 * 计时服务
 */
public class OrderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported because onBind throws, so the service only works through
        // startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 300*1000 ms gives 300 s in total, with a 1000 ms tick. Each call starts its own timer.
        // START_STICKY lets the system recreate the service after it is killed, which runs this
        // method again.
        TimeCount time=new TimeCount(300*1000,1000);
        time.start();
        return START_STICKY;
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture,countDownInterval);
        }

        @Override
        public void onFinish() {
            // 定义一个NotifycationManager
            NotificationManager mNotifyManager = (NotificationManager)
                    getSystemService(Service.NOTIFICATION_SERVICE);
            //定义Notification的各种属性
            Notification.Builder mBuilder = new Notification.Builder(OrderService.this);
            mBuilder.setSmallIcon(R.drawable.push);
            //通知栏标题
            mBuilder.setContentTitle(getText(R.string.app_name));
            //点击通知栏后通知消失
            mBuilder.setAutoCancel(true);
            //通知栏消息
            mBuilder.setContentText("快递员正忙，可在订单页面重新下单");
            //通知时间
            mBuilder.setWhen(System.currentTimeMillis());

            //点击后发出的intent
            Intent notificationIntent = new Intent(OrderService.this, MainActivity.class);
            PendingIntent pti = PendingIntent.getActivity(OrderService.this, 0, notificationIntent, 0);
            mBuilder.setContentIntent(pti);

            Notification notification = mBuilder.build();
            //点击后自动清除通知
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            //使用指示灯提示
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;

            //mId允许你稍后通过它来更新通知或取消通知
            int mId = 0x93;
            // Posting again with the same id 0x93 replaces an earlier notification from this
            // service instead of adding a second one.
            mNotifyManager.notify(mId, notification);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
