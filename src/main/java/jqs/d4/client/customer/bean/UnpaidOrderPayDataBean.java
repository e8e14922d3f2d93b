/*
 * Holds the bill built for an order: the price in hundredths of the currency unit, the package
 * count, and how far credits can reduce it. For example, 100 credits at a rebate of 0.01 take 1.00
 * off.
 */
package jqs.d4.client.customer.bean;

/**
 * 生成订单账单接口返回的数据
 * accountorder : {"id":3,"orderprice":1200,"pkgcount":1,"creditmax":100,"creditrebate":0.01}
 */
public class UnpaidOrderPayDataBean {

    public AccountorderEntity accountorder;

    public static class AccountorderEntity {
        public int id;
        /**
         * 订单金额，单位分
         */
        public int orderprice;
        public int pkgcount;
        /**
         * 最多可用积分
         */
        public int creditmax;
        /**
         * 每个积分抵扣的金额（元）
         */
        public float creditrebate;
    }
}
