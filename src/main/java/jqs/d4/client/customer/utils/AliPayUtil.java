/*
 * Builds the unsigned order string, a time-based merchant order number and the sign_type field,
 * from which a signed payment request is assembled.
 */
package jqs.d4.client.customer.utils;

import java.util.Locale;
import java.util.Random;

import jqs.d4.client.customer.conf.Constants;

/**
 * 支付宝支付工具类：拼接订单信息，签名由服务器完成
 */
public class AliPayUtil {
    // 商户PID
    private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    // 商户收款账号
    private static final String SELLER = "YOUR_ALIPAY_SELLER";

    /**
     * 生成订单信息，各项为 key="value" 形式，以&连接
     *
     * @param price 金额，单位元
     */
    public static String getOrderInfo(String outTradeNo, String subject, String body, String price) {
        // Fields are joined in a fixed order, each value inserted as given inside double quotes,
        // e.g. price 0.01 gives total_fee="0.01".
        return "partner=\"" + PARTNER + "\""
                + "&seller_id=\"" + SELLER + "\""
                + "&out_trade_no=\"" + outTradeNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                // 服务器异步通知地址
                + "&notify_url=\"" + Constants.URLS.ALIPAY_NOTIFY_URL + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"";
    }

    /**
     * 生成商户订单号：年月日时分秒加4位随机数
     */
    public static String getOutTradeNo() {
        // Fourteen digits of local time followed by a zero-padded number from 0000 to 9999, e.g.
        // random 42 gives suffix 0042, 18 characters in all.
        return DateUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss")
                + String.format(Locale.CHINA, "%04d", new Random().nextInt(10000));
    }

    /**
     * 签名方式
     */
    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
