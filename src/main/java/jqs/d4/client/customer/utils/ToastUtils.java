/*
 * Shows short or long toasts with the application context from MyApplication. The plain methods
 * call Toast on the caller's thread. The ByUIThread variants post the same call to the main-thread
 * handler, so a worker thread can use them, and the toast appears when the posted runnable runs,
 * not before the method returns.
 */
package jqs.d4.client.customer.utils;

import android.widget.Toast;

import jqs.d4.client.customer.base.MyApplication;

/**
 * 吐司工具类，ByUIThread方法可在子线程中调用
 */
public class ToastUtils {

    public static void showShort(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showShortByUIThread(final String text) {
        MyApplication.getAppMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                showShort(text);
            }
        });
    }

    public static void showLongByUIThread(final String text) {
        MyApplication.getAppMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                showLong(text);
            }
        });
    }
}
