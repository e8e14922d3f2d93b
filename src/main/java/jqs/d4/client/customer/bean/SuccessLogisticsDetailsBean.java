/*
 * Holds a tracking result that has events: status, tracking number, company name, icon address,
 * and a list of timed event texts. Each class has a toString for logging.
 */
package jqs.d4.client.customer.bean;

import java.util.List;

/**
 * 有物流信息时快递查询接口返回的数据
 * status : 1
 * nu : 1234567898776656
 * company : 快递公司
 * ico : http://.../logo.png
 * data : [{"time":"2016-08-05 12:00:00","context":"已揽件"}]
 */
public class SuccessLogisticsDetailsBean {

    public int status;
    public String nu;
    public String company;
    public String ico;
    public List<DetailsDataEntity> data;

    @Override
    public String toString() {
        return "SuccessLogisticsDetailsBean{" +
                "status=" + status +
                ", nu='" + nu + '\'' +
                ", company='" + company + '\'' +
                ", ico='" + ico + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * One tracking event. Splitting time on its single space gives the date part and the clock
     * part; a value with no space gives only one piece.
     */
    public static class DetailsDataEntity {
        /**
         * "日期 时间"，以空格分开
         */
        public String time;
        public String context;

        @Override
        public String toString() {
            return "DetailsDataEntity{" +
                    "time='" + time + '\'' +
                    ", context='" + context + '\'' +
                    '}';
        }
    }
}
