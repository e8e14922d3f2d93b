/*
 * Holds the order-submit reply: status, the new order id, and the name and phone of the assigned
 * courier, with toString for logging.
 */
package jqs.d4.client.customer.bean;

/**
 * 下单成功返回的数据
 * status : 1
 * orderid : 16
 * pname : 快递员
 * ptel : 13800000001
 */
public class SubmitOrderBackDataBean {

    public int status;
    public int orderid;
    public String pname;
    public String ptel;

    @Override
    public String toString() {
        return "SubmitOrderBackDataBean{" +
                "status=" + status +
                ", orderid=" + orderid +
                ", pname='" + pname + '\'' +
                ", ptel='" + ptel + '\'' +
                '}';
    }
}
