/*
 * Holds the signed prepay parameters returned for a WeChat Pay order, exposed read-only through
 * getters. toString prints every field, sign included.
 */
package jqs.d4.client.customer.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信统一下单签名接口返回的 data
 */
public class WXPrepay {

    /**
     * None of these fields has a setter. Gson fills private fields by reflection.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * package is a Java keyword, so the field takes another name, and this annotation maps the
     * JSON key onto it for Gson.
     */
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "WXPrepay{" +
                "appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
