/*
 * Converts dp values to whole pixels using the context's screen density, rounding to the nearest
 * pixel: 3dp at density 1.5 gives 4.5, plus 0.5 is 5.0, which casts to 5.
 */
package jqs.d4.client.customer.utils;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class UnitConvertUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
