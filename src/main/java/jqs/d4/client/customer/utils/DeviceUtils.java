/*
 * Returns a device identifier, preferring the secure ANDROID_ID setting and falling back to the
 * build serial when it is null.
 */
package jqs.d4.client.customer.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    /**
     * 获取设备唯一标识，取ANDROID_ID，没有时取设备序列号
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : Build.SERIAL;
    }
}
