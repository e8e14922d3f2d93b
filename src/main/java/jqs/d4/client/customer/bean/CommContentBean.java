package jqs.d4.client.customer.bean;

import java.io.Serializable;

public class CommContentBean implements Serializable {
    /**
     * id : 1
     * targetUrl : 5
     * remark: 4
     * pic : 3
     * createTime : 2
     * show : 2
     * isRecommend:  2
     * order: 4
     * type: 4
     * like: 4
     * share: 2
     * child_type: 3
     */

    public int id;
    public String targetUrl;
    public String remark;
    public String pic;
    /**
     * int, so this field cannot hold values above 2147483647, such as 13-digit numbers.
     */
    public int createTime;
    public int show;
    public int isRecommend;
    public int order;
    public int type;
    public int like;
    public int share;
    public int child_type;
}
