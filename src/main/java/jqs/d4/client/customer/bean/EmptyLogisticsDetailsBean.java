/*
 * Carries a flat result with an error number and message, a status, a company, and a data list of
 * unspecified element type. Every field is public and appears in toString.
 */
package jqs.d4.client.customer.bean;

import java.util.List;

public class EmptyLogisticsDetailsBean {
    public String nu;
    /**
     * errNum is an int and errMsg the paired text.
     */
    public int errNum;
    public String phone;
    public int status;
    public String reason;
    public String exname;
    public String errMsg;
    public String company;
    /**
     * As a List<?>, its elements can only be read as Object.
     */
    public List<?> data;
    public String ico;
    public String url;

    @Override
    public String toString() {
        return "EmptyLogisticsDetailsBean{" +
                "nu='" + nu + '\'' +
                ", errNum=" + errNum +
                ", phone='" + phone + '\'' +
                ", status=" + status +
                ", reason='" + reason + '\'' +
                ", exname='" + exname + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", company='" + company + '\'' +
                ", data=" + data +
                ", ico='" + ico + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
