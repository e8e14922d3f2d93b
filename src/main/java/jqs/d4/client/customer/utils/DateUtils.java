/*
 * Formats epoch milliseconds with a caller's pattern in the default time zone, and tests a
 * formatted date against today.
 */
package jqs.d4.client.customer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * 将毫秒时间按指定格式转换为字符串
     */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 判断按pattern格式化的日期是否是今天
     */
    public static boolean isToday(String date, String pattern) {
        // Matches only if date used the same pattern, e.g. yyyy-MM-dd; a pattern with seconds
        // would almost never match.
        return formatTime(System.currentTimeMillis(), pattern).equals(date);
    }
}
