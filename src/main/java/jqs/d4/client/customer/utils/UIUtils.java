/*
 * Gives shortcuts to the application-wide context held by MyApplication and to the package name
 * read from it.
 */
package jqs.d4.client.customer.utils;

import android.content.Context;

import jqs.d4.client.customer.base.MyApplication;

/**
 * UI相关工具类
 */
public class UIUtils {

    public static Context getContext() {
        return MyApplication.getContext();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }
}
