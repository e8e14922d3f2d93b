/*
 * Carries a status code and one contact record that holds an official name, a service phone number
 * and an id.
 */
package jqs.d4.client.customer.bean;

public class CompanyContactBean {

    /**
     * status : 0
     * data : {"officialname":"顺丰快递","telservice":"95338","id":1}
     */

    public int status;
    public ContactInfo data;

    /**
     * This is an inner (non-static) class, so creating an instance needs an enclosing
     * CompanyContactBean.
     */
    public class ContactInfo {
        /**
         * officialname : 顺丰快递
         * telservice : 95338
         * id : 1
         */

        public String officialname;
        /**
         * A String, so a phone number keeps any leading zeros.
         */
        public String telservice;
        public int id;


    }
}
