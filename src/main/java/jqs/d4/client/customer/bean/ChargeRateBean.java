/*
 * A plain holder of five int values, which default to zero.
 */
package jqs.d4.client.customer.bean;

public class ChargeRateBean {
    public int account;
    public int inUse;
    public int rmb;
    public int id;
    public int credit;
}
