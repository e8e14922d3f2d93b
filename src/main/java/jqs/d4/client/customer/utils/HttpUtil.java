/*
 * Joins a parameter map into a query string and checks the active network through
 * ConnectivityManager. Both network checks share getActiveNetworkInfo and treat no active network
 * as false.
 */
package jqs.d4.client.customer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

/**
 * 网络工具类
 */
public class HttpUtil {

    /**
     * 将参数拼接为 k=v&k=v 形式（不带?），值按原样拼接，需要编码的值由调用者编码
     */
    public static String getUrlParamsByMap(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        // Order follows the map's iteration order; e.g. {a=1, b=x y} gives a=1&b=x y, with the
        // space left as is.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 判断当前是否是WIFI连接
     */
    public static boolean isWifiStatus(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only TYPE_WIFI counts; a connected mobile or other network returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
