/*
 * Carries a status and a list of nearby records. Each record holds its id and company id, contact
 * details, several state and count ints, coordinates, a rank, a radius and two long timestamps,
 * following the JSON sample. Both classes print every field in toString.
 */
package jqs.d4.client.customer.bean;

import java.util.List;

public class NearbyExpressInfoBean {

    @Override
    public String toString() {
        return "NearbyExpressInfoBean{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }

    /**
     * status : 0
     * data : [{"total":0,"rejectcount":0,"lonti":2.2,"count":0,"idname":"第一","tel":"13800000003","state":0,"bankstate":0,"workstate":0,"mark":1,"laiti":11,"city":"某省某市某区","id":72,"companyid":38,"regtime":1469685736000,"rank":1,"company":"第一家","ltime":1469686124000,"radius":22222.2}]
     */

    public int status;
    /**
     * Null until it is assigned; toString prints each element through
     * NearbyExpressInfoEntity.toString.
     */
    public List<NearbyExpressInfoEntity> data;

    /**
     * Static nested, so it can be created without an enclosing NearbyExpressInfoBean.
     */
    public static class NearbyExpressInfoEntity {
        /**
         * total : 0
         * rejectcount : 0
         * lonti : 2.2
         * count : 0
         * idname : 第一
         * tel : 13800000003
         * state : 0
         * bankstate : 0
         * workstate : 0
         * mark : 1
         * laiti : 11
         * city : 某省某市某区
         * id : 72
         * companyid : 38
         * regtime : 1469685736000
         * rank : 1
         * company : 第一家
         * ltime : 1469686124000
         * radius : 22222.2
         */

        public int total;
        public int rejectcount;
        /**
         * lonti and laiti are double; the sample gives 2.2 and 11.
         */
        public double lonti;
        public int count;
        public String idname;
        public String tel;
        /**
         * state, bankstate and workstate are plain ints, and the sample gives 0 for each.
         */
        public int state;
        public int bankstate;
        public int workstate;
        public int mark;
        public double laiti;
        public String city;
        public int id;
        public int companyid;
        /**
         * regtime and ltime are long because the sample 1469685736000 exceeds the int maximum of
         * 2147483647.
         */
        public long regtime;
        /**
         * rank is a double although the sample gives 1, so a fractional rank also parses.
         */
        public double rank;
        public String company;
        public long ltime;
        /**
         * A double; the sample value is 22222.2.
         */
        public double radius;

        @Override
        public String toString() {
            // Doubles print in Java's default form, so a rank of 1 shows as 1.0.
            return "NearbyExpressInfoEntity{" +
                    "total=" + total +
                    ", rejectcount=" + rejectcount +
                    ", lonti=" + lonti +
                    ", count=" + count +
                    ", idname='" + idname + '\'' +
                    ", tel='" + tel + '\'' +
                    ", state=" + state +
                    ", bankstate=" + bankstate +
                    ", workstate=" + workstate +
                    ", mark=" + mark +
                    ", laiti=" + laiti +
                    ", city='" + city + '\'' +
                    ", id=" + id +
                    ", companyid=" + companyid +
                    ", regtime=" + regtime +
                    ", rank=" + rank +
                    ", company='" + company + '\'' +
                    ", ltime=" + ltime +
                    ", radius=" + radius +
                    '}';
        }
    }
}
