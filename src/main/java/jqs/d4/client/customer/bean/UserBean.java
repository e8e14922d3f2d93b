/*
 * Holds the user's profile. The balance is in hundredths of the currency unit, so 2500 means
 * 25.00, and authenticated is 1 once verified.
 */
package jqs.d4.client.customer.bean;

import java.io.Serializable;

/**
 * 用户信息（Serializable：通过 "UserBean" extra 传递）
 */
public class UserBean implements Serializable {

    public int id;
    /**
     * 余额，单位分
     */
    public int account;
    /**
     * 1 已实名认证
     */
    public int authenticated;
    public int credit;
    public String name;
    public String portrait;
    public String tel;
}
