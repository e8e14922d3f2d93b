/*
 * Holds the SMS service's reply, a reason text and an error_code (0 in the sample), plus toString
 * for logging.
 */
package jqs.d4.client.customer.bean;

/**
 * 短信接口返回的数据
 * reason : 操作成功
 * error_code : 0
 */
public class SMSCodeInfoBean {

    public String reason;
    public int error_code;

    @Override
    public String toString() {
        return "SMSCodeInfoBean{" +
                "reason='" + reason + '\'' +
                ", error_code=" + error_code +
                '}';
    }
}
