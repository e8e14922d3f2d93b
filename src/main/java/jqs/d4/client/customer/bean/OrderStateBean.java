package jqs.d4.client.customer.bean;

/**
 * 订单状态（轮询订单状态接口返回的数据）
 * data : {"state":1}
 */
public class OrderStateBean {

    public DataEntity data;

    public static class DataEntity {
        /**
         * 0 等待接单, 1 已接单, 3 已过期, 4 已拒绝, 6 已揽件, 7 已付款
         */
        public int state;
    }
}
