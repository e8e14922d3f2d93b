/*
 * Carries a courier's status details under data, with fields named after the JSON keys. rank is a
 * float so it can go straight to a RatingBar.
 */
package jqs.d4.client.customer.bean;

/**
 * 快递员动态详情
 * data : {"companyid":1,"laiti":26.08,"lonti":119.3,"idname":"快递员","rank":4.5,"total":120,"mark":30,"tel":"13800000000"}
 */
public class PosterStateDetailsBean {

    public DataEntity data;

    public static class DataEntity {
        public int companyid;
        public double laiti;
        public double lonti;
        public String idname;
        /**
         * float: passed to RatingBar.setRating
         */
        public float rank;
        public int total;
        public int mark;
        public String tel;
    }
}
