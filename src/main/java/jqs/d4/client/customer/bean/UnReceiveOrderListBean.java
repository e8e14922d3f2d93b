/*
 * Holds the list of orders not yet accepted. Each order carries ids, company, price and submit
 * time.
 */
package jqs.d4.client.customer.bean;

import java.util.List;

/**
 * 未接订单列表（订单列表接口 0）
 */
public class UnReceiveOrderListBean {

    public List<UnReceiveOrderData> data;

    public static class UnReceiveOrderData {
        public int id;
        public int pid;
        public int companyid;
        public float preprice;
        public long submittime;
    }
}
