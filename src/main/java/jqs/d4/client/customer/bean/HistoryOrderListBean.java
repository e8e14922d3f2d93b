/*
 * Carries a status and a list of order records. Each order holds people, timing and rating fields
 * plus a list of package entries, all named like the keys in the JSON sample. Time fields are long
 * and coordinates double, while most prices and weights are float. Package entries are a separate
 * Serializable nested class, so they can be passed one at a time.
 */
package jqs.d4.client.customer.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryOrderListBean {

    /**
     * status : 0
     * data : [{"takeintime":0,"remark":"输入","preprice":0,"state":-1,"type":0,"paytime":0,"solvetime":0,"id":16,"ctel":"","companyid":0,"rank":0,"submittime":1470380431000,"cportrait":"HeadServerode41f0b6-e8e9-4.jpg","suetime":0,"ptel":"13800000001","claiti":0,"accountid":0,"pkg":[{"id":16,"weight":777,"price":888,"preweight":999,"flowid":"1234567898776656","submittime":1470380431000,"posttime":1470292601000,"preprice":0,"safemoney":0,"delivertime":1470380518000,"type":"0","destination":"收件地址"},{"id":19,"weight":777,"price":888,"preweight":999,"flowid":"1234567898776667","submittime":1470380848000,"posttime":1470292601000,"preprice":0,"safemoney":0,"delivertime":1470380847000,"type":"0","destination":"收件地址"}],"pid":103,"cid":129,"arrivetime":0,"prank":0,"effect":2,"preweight":0,"start":"发件地址","pname":"用户甲","clonti":0,"pkgcount":2,"cname":""},{"takeintime":1470379393000,"remark":"测试，偏远地区","preprice":0,"state":3,"type":0,"paytime":1470379258000,"solvetime":0,"id":14,"ctel":"13800000002","companyid":1,"rank":0,"submittime":1470379068000,"cportrait":"HeadServerb57a284a-3b36-4.jpg","suetime":0,"ptel":"80000000","claiti":0,"accountid":0,"pkg":[{"id":13,"weight":1,"price":0,"preweight":0,"flowid":"1234567898776655","submittime":1470379141000,"posttime":1470292601000,"preprice":0,"safemoney":2,"delivertime":0,"type":"0","destination":"到达目的地"}],"pid":44,"cid":11,"arrivetime":0,"prank":0,"effect":0,"preweight":0,"start":"某省-某市-某县","pname":"用户乙","clonti":2.5,"pkgcount":1,"cname":""}]
     */

    public int status;
    /**
     * Null until it is assigned; toString prints each order through HistoryOrderData.toString.
     */
    public List<HistoryOrderData> data;

    /**
     * Static nested but not Serializable, so a whole order cannot be passed as a Serializable
     * extra, while its PkgDataEntity elements can.
     */
    public static class HistoryOrderData {

        @Override
        public String toString() {
            // The nested pkg list prints each package through PkgDataEntity.toString, so one order
            // can give a long log line.
            return "HistoryOrderData{" +
                    "takeintime=" + takeintime +
                    ", remark='" + remark + '\'' +
                    ", preprice=" + preprice +
                    ", state=" + state +
                    ", type=" + type +
                    ", paytime=" + paytime +
                    ", solvetime=" + solvetime +
                    ", id=" + id +
                    ", ctel='" + ctel + '\'' +
                    ", companyid=" + companyid +
                    ", rank=" + rank +
                    ", submittime=" + submittime +
                    ", cportrait='" + cportrait + '\'' +
                    ", suetime=" + suetime +
                    ", ptel='" + ptel + '\'' +
                    ", claiti=" + claiti +
                    ", accountid=" + accountid +
                    ", pkg=" + pkg +
                    ", pid=" + pid +
                    ", cid=" + cid +
                    ", arrivetime=" + arrivetime +
                    ", prank=" + prank +
                    ", effect=" + effect +
                    ", preweight=" + preweight +
                    ", start='" + start + '\'' +
                    ", pname='" + pname + '\'' +
                    ", clonti=" + clonti +
                    ", pkgcount=" + pkgcount +
                    ", cname='" + cname + '\'' +
                    '}';
        }

        /**
         * takeintime : 0
         * remark : 输入
         * preprice : 0
         * state : -1
         * type : 0
         * paytime : 0
         * solvetime : 0
         * id : 16
         * ctel :
         * companyid : 0
         * rank : 0
         * submittime : 1470380431000
         * cportrait : HeadServerode41f0b6-e8e9-4.jpg
         * suetime : 0
         * ptel : 13800000001
         * claiti : 0
         * accountid : 0
         * pkg : [{"id":16,"weight":777,"price":888,"preweight":999,"flowid":"1234567898776656","submittime":1470380431000,"posttime":1470292601000,"preprice":0,"safemoney":0,"delivertime":1470380518000,"type":"0","destination":"收件地址"},{"id":19,"weight":777,"price":888,"preweight":999,"flowid":"1234567898776667","submittime":1470380848000,"posttime":1470292601000,"preprice":0,"safemoney":0,"delivertime":1470380847000,"type":"0","destination":"收件地址"}]
         * pid : 103
         * cid : 129
         * arrivetime : 0
         * prank : 0
         * effect : 2
         * preweight : 0
         * start : 发件地址
         * pname : 用户甲
         * clonti : 0
         * pkgcount : 2
         * cname :
         */

        public long takeintime;
        /**
         * remark, start and the names are free text, and the sample ctel and cname are empty
         * strings.
         */
        public String remark;
        /**
         * preprice, prank and preweight are float, so fractional values parse; the sample has 0
         * for each.
         */
        public float preprice;
        /**
         * The sample has state -1 in one order and 3 in another, so this int can be negative.
         */
        public int state;
        public int type;
        /**
         * paytime, solvetime, submittime, suetime, arrivetime and takeintime are long because
         * values such as 1470380431000 exceed the int maximum of 2147483647; the sample holds 0 in
         * several of them.
         */
        public long paytime;
        public long solvetime;
        public int id;
        public String ctel;
        public int companyid;
        public int rank;
        public long submittime;
        public String cportrait;
        public long suetime;
        /**
         * Phone numbers are Strings, so leading zeros and long digit runs survive.
         */
        public String ptel;
        /**
         * claiti and clonti are double; the sample gives clonti as 0 in one order and 2.5 in the
         * other.
         */
        public double claiti;
        public int accountid;
        /**
         * The declared ArrayList type fixes the concrete list class; it is null when unset.
         */
        public ArrayList<PkgDataEntity> pkg;
        public int pid;
        public int cid;
        public long arrivetime;
        public float prank;
        /**
         * The sample gives effect as 2 in one order and 0 in the other.
         */
        public int effect;
        public float preweight;
        public String start;
        public String pname;
        public double clonti;
        /**
         * Kept alongside pkg: the sample's first order has pkgcount 2 with two pkg entries and the
         * second has 1 with one entry.
         */
        public int pkgcount;
        public String cname;

        /**
         * Static nested and Serializable, so one package can be passed on its own.
         */
        public static class PkgDataEntity implements Serializable {
            @Override
            public String toString() {
                // flowid, type and destination print in quotes, while numbers print bare.
                return "PkgDataEntity{" +
                        "id=" + id +
                        ", weight=" + weight +
                        ", price=" + price +
                        ", preweight=" + preweight +
                        ", flowid='" + flowid + '\'' +
                        ", submittime=" + submittime +
                        ", posttime=" + posttime +
                        ", preprice=" + preprice +
                        ", safemoney=" + safemoney +
                        ", delivertime=" + delivertime +
                        ", type='" + type + '\'' +
                        ", destination='" + destination + '\'' +
                        '}';
            }

            /**
             * id : 16
             * weight : 777.0
             * price : 888.0
             * preweight : 999.0
             * flowid : 1234567898776656
             * submittime : 1470380431000
             * posttime : 1470292601000
             * preprice : 0.0
             * safemoney : 0.0
             * delivertime : 1470380518000
             * type : 0
             * destination : 收件地址
             */

            public int id;
            /**
             * weight, price, preweight, preprice and safemoney are float, which is why the field
             * sample shows 777 as 777.0.
             */
            public float weight;
            public float price;
            public float preweight;
            /**
             * Kept as a String: the sample 1234567898776656 has 16 digits, which is more than an
             * int can hold.
             */
            public String flowid;
            /**
             * submittime, posttime and delivertime are long for the same reason as the order
             * times; delivertime is 0 in the second order.
             */
            public long submittime;
            public long posttime;
            public float preprice;
            public float safemoney;
            public long delivertime;
            /**
             * A String here, because the sample gives type as the quoted "0"; the order-level type
             * is an int.
             */
            public String type;
            public String destination;
        }
    }
}
