/*
 * Holds an int status and a sign string, with no behaviour.
 */
package jqs.d4.client.customer.bean;

public class AliPaySignDataBean {
    public int status;
    public String sign;
}
