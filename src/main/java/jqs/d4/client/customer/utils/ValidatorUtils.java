/*
 * Checks that a postcode is exactly six digits; matches requires the whole string to fit, and a
 * null argument throws a NullPointerException.
 */
package jqs.d4.client.customer.utils;

/**
 * 校验工具类
 */
public class ValidatorUtils {

    /**
     * 邮政编码：6位数字
     */
    public static boolean isPostCode(String postCode) {
        return postCode.matches("\\d{6}");
    }
}
