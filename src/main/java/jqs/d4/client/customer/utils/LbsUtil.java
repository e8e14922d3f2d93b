/*
 * Computes the great-circle distance between two latitude/longitude points in meters and formats a
 * distance for display.
 */
package jqs.d4.client.customer.utils;

import java.util.Locale;

/**
 * 位置相关工具类
 */
public class LbsUtil {
    private static final double EARTH_RADIUS = 6378137.0;// 地球半径，单位米

    /**
     * 根据两点经纬度计算距离
     *
     * @return 距离，单位米
     */
    public static double gps2m(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine formula on a sphere of radius EARTH_RADIUS with inputs in degrees, e.g. one
        // degree of latitude apart gives about 111.3 km.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /**
     * 将距离转换为显示文字，不足1000米显示米，否则显示公里
     */
    public static String distanceReverse(double meters) {
        if (meters < 1000) {
            // Below 1000 the meters are truncated, e.g. 999.9 shows 999m; from 1000 on one decimal
            // is kept, e.g. 1260 shows 1.3km.
            return (int) meters + "m";
        }
        return String.format(Locale.CHINA, "%.1fkm", meters / 1000);
    }
}
