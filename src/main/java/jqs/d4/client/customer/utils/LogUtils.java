/*
 * Forwards debug and error messages to android.util.Log unchanged, with no level filtering.
 */
package jqs.d4.client.customer.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
