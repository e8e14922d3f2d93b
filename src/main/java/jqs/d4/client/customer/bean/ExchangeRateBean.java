/*
 * A plain holder of six int fields that default to zero.
 */
package jqs.d4.client.customer.bean;

public class ExchangeRateBean {
    public int id;
    public int rmb;
    public int type;
    public int adShowTime;
    public int creditNeed;
    public int index;
}
