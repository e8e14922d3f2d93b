/*
 * Holds the payment-state poll reply: state, credit, and the account order it refers to, with
 * toString for logging.
 */
package jqs.d4.client.customer.bean;

/**
 * 轮询支付状态接口返回的数据
 * state : 1
 * credit : 10
 * accountorder : {"id":3,"outtradeno":"...","money":1200,"orderid":16}
 */
public class PayStateDataBean {

    public int state;
    public int credit;
    public AccountorderEntity accountorder;

    /**
     * Prints accountorder through its own toString, or as null when the reply has none.
     */
    @Override
    public String toString() {
        return "PayStateDataBean{" +
                "state=" + state +
                ", credit=" + credit +
                ", accountorder=" + accountorder +
                '}';
    }

    /**
     * Account order inside the reply. Its money field is in hundredths of the currency unit, so
     * 1200 means 12.00.
     */
    public static class AccountorderEntity {
        public int id;
        public String outtradeno;
        /**
         * 金额，单位分
         */
        public int money;
        public int orderid;

        @Override
        public String toString() {
            return "AccountorderEntity{" +
                    "id=" + id +
                    ", outtradeno='" + outtradeno + '\'' +
                    ", money=" + money +
                    ", orderid=" + orderid +
                    '}';
        }
    }
}
