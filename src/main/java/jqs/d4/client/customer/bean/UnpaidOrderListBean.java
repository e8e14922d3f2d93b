/*
 * Holds the unpaid-order list. Each order carries names, phone, rating, submit time, state and its
 * packages.
 */
package jqs.d4.client.customer.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待付款订单列表（订单列表接口 1）
 */
public class UnpaidOrderListBean {

    public List<UnpaidOrderData> data;

    public static class UnpaidOrderData {
        public int id;
        public int companyid;
        public String pname;
        public String ptel;
        public String cname;
        public float prank;
        public long submittime;
        /**
         * 6 已揽件
         */
        public int state;
        public int pkgcount;
        /**
         * Declared as ArrayList rather than List because ArrayList is Serializable. Together with
         * Serializable PkgDataEntity, that lets the whole list travel as one intent extra.
         */
        public ArrayList<PkgDataEntity> pkg;

        /**
         * Serializable: the list travels in the "PKG_DETAILS" extra.
         */
        public static class PkgDataEntity implements Serializable {
            public int id;
            /**
             * The package price is a float here, while the pay beans carry integer amounts in
             * hundredths of the currency unit.
             */
            public float price;
            /**
             * 运单号
             */
            public String flowid;
            public String destination;

            @Override
            public String toString() {
                return "PkgDataEntity{" +
                        "id=" + id +
                        ", flowid='" + flowid + '\'' +
                        ", price=" + price +
                        ", destination='" + destination + '\'' +
                        '}';
            }
        }
    }
}
