/*
 * Carries a status and a list of coupon records. Each record holds its id, owner id, state, type,
 * amount, price limit and a start and end value, as described by the field sample above the status
 * field.
 */
package jqs.d4.client.customer.bean;

import java.io.Serializable;
import java.util.List;

public class CouponListDataBean {
    /**
     * id : 1
     * startdate : 1
     * state : 0
     * money : 5
     * pricelimit : 0
     * type : 1
     * enddate : 1470448283000
     * cid : 11
     */

    public int status;
    /**
     * Null until it is assigned; toString prints each element through CouponDataEntity.toString.
     */
    public List<CouponDataEntity> data;

    @Override
    public String toString() {
        return "CouponListDataBean{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested and Serializable, so a single coupon can be passed on its own without the list
     * wrapper.
     */
    public static class CouponDataEntity implements Serializable {
        public int id;
        /**
         * startdate and enddate are long because the sample enddate 1470448283000 exceeds the int
         * maximum of 2147483647.
         */
        public long startdate;
        public int state;
        /**
         * money and pricelimit are float, so amounts with fractions parse; the sample has 5 and 0.
         */
        public float money;
        public float pricelimit;
        public int type;
        public long enddate;
        public int cid;

        @Override
        public String toString() {
            return "CouponDataEntity{" +
                    "id=" + id +
                    ", startdate=" + startdate +
                    ", state=" + state +
                    ", money=" + money +
                    ", pricelimit=" + pricelimit +
                    ", type=" + type +
                    ", enddate=" + enddate +
                    ", cid=" + cid +
                    '}';
        }
    }
}
