/*
 * Carries one address record whose fields match the JSON sample keys. It implements Serializable,
 * so a whole record can be passed, for example as a Bundle extra.
 */
package jqs.d4.client.customer.bean;

import java.io.Serializable;

public class AddressDataEntityBean implements Serializable {
    /**
     * id : 11
     * detail : 测试地址22
     * choice : 0
     * zipcode : 0
     * tel : 33333
     * name : 目标1
     * province : 32
     * district : 0
     * city : 0
     */

    public int id;
    public String detail;
    /**
     * The sample gives choice as 0; it is a plain int.
     */
    public int choice;
    /**
     * zipcode, province, district and city are Strings although the sample gives numbers such as
     * 32 and 0, so their values are kept as text.
     */
    public String zipcode;
    public String tel;
    public String name;
    public String province;
    public String district;
    public String city;

    @Override
    public String toString() {
        return "AddressDataEntityBean{" +
                "id=" + id +
                ", detail='" + detail + '\'' +
                ", choice=" + choice +
                ", zipcode='" + zipcode + '\'' +
                ", tel='" + tel + '\'' +
                ", name='" + name + '\'' +
                ", province='" + province + '\'' +
                ", district='" + district + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
