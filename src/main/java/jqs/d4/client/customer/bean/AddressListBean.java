/*
 * Pairs a status code with a list of AddressDataEntityBean records.
 */
package jqs.d4.client.customer.bean;

import java.util.List;

public class AddressListBean {
    public int status;
    public List<AddressDataEntityBean> data;

    @Override
    public String toString() {
        return "AddressListBean{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }
}
