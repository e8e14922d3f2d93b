/*
 * Provides helpers for WeChat Pay orders: finding the device's IPv4 address and generating a
 * merchant order number.
 */
package jqs.d4.client.customer.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

/**
 * 微信支付工具类
 */
public class WXPayUtil {

    /**
     * 获取本机IPv4地址，统一下单需要终端IP，没有时返回127.0.0.1
     */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Returns the first non-loopback IPv4 address in interface enumeration order,
                    // so with Wi-Fi and cellular both up the result depends on that order. IPv6
                    // addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /**
     * 生成商户订单号：当前毫秒时间加4位随机数
     */
    public static String getOutTradeNo() {
        // %04d zero-pads the random value from 0 to 9999, so 7 becomes 0007 and every number is
        // the millisecond digits followed by exactly four more.
        return System.currentTimeMillis() + String.format(Locale.CHINA, "%04d", new Random().nextInt(10000));
    }
}
