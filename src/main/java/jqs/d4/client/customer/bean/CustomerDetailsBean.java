/*
 * Carries a status and one customer record whose fields match the keys in the JSON sample. The
 * record holds identity, contact and account values plus two coordinates and a radius. Both
 * classes build their toString from every field.
 */
package jqs.d4.client.customer.bean;

import java.util.List;

public class CustomerDetailsBean {

    @Override
    public String toString() {
        return "CustomerDetailsBean{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }

    /**
     * status : 0
     * data : {"lonti":0,"id":0,"vip":0,"address":[],"name":"用户甲","tel":"13800000000","radius":0,"uuid":"","credit":0,"type":0,"laiti":0,"channel":"测试","password":"******","portrait":""}
     */

    public int status;
    /**
     * Null until it is assigned; toString then prints "data=null".
     */
    public DataEntity data;

    /**
     * Static nested, so it can be created without an enclosing CustomerDetailsBean.
     */
    public static class DataEntity {
        @Override
        public String toString() {
            return "DataEntity{" +
                    "lonti=" + lonti +
                    ", id=" + id +
                    ", vip=" + vip +
                    ", address=" + address +
                    ", name='" + name + '\'' +
                    ", tel='" + tel + '\'' +
                    ", radius=" + radius +
                    ", uuid='" + uuid + '\'' +
                    ", credit=" + credit +
                    ", type=" + type +
                    ", laiti=" + laiti +
                    ", channel='" + channel + '\'' +
                    ", password='" + password + '\'' +
                    ", portrait='" + portrait + '\'' +
                    '}';
        }

        /**
         * lonti and laiti are float here, and the sample gives 0 for both.
         */
        public float lonti;
        public int id;
        public int vip;
        /**
         * The element type is left open as List<?>; the sample holds an empty array, so elements
         * can only be read as Object.
         */
        public List<?> address;
        public String name;
        public String tel;
        public float radius;
        public String uuid;
        /**
         * credit, vip and type are ints that default to 0 when absent.
         */
        public int credit;
        public int type;
        public float laiti;
        public String channel;
        public String password;
        public String portrait;
    }
}
