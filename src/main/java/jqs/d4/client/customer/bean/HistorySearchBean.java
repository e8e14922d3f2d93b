/*
 * Holds an order number and an order name, and implements Serializable so a pair can be passed
 * whole.
 */
package jqs.d4.client.customer.bean;

import java.io.Serializable;

public class HistorySearchBean implements Serializable {
    public String orderNum;
    public String orderName;
}
