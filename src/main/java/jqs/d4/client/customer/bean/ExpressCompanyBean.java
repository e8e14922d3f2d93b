/*
 * Carries a status and a list of ExpressCompanyDataBean records, as in the JSON sample above. The
 * element class is a top-level type, so its records can be used without this wrapper.
 */
package jqs.d4.client.customer.bean;

import java.util.List;

public class ExpressCompanyBean {

    /**
     * status : 0
     * data : [{"logo":"constant\\icon\\shentong.png","priceself_continue":0,"priceedge":0,"pricenorth_continue":0,"code":"shentong","pricecoast_continue":0,"type":1,"pricemiddle_continue":0,"id":2,"pricenorth":0,"priceedge_continue":0,"priceself":0,"weightmax":0,"pricespecial":0,"initial":"S","popular":1,"name":"申通快递","pricespecial_continue":0,"pricemiddle":0,"pricecoast":0}]
     */

    public int status;
    /**
     * Null until it is assigned; toString prints each element through
     * ExpressCompanyDataBean.toString.
     */
    public List<ExpressCompanyDataBean> data;

    @Override
    public String toString() {
        return "ExpressCompanyBean{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }
}
