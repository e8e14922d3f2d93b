/*
 * Carries an ad-list response: an int switch and status plus a list of entries shaped like the
 * JSON sample above. Each entry holds its click and show counts, its order and display time, and
 * its cpm and cpc values. Every field is public and named exactly like its sample key.
 */
package jqs.d4.client.customer.bean;

import java.util.ArrayList;

public class AdListBean {

    /**
     * adswitch : 1
     * status : 0
     * data : [{"cpm":0,"id":3,"targeturi":"http://www.baidu.com","opentype":1,"source":"百度","cpc":0.12,"path":"哈哈哈","showorder":1,"showtime":5,"clickcount":200,"showcount":900,"mediatype":1}]
     */

    public int adswitch;
    public int status;
    /**
     * The declared ArrayList type fixes the concrete list class; the field is null until it is
     * assigned.
     */
    public ArrayList<AdListEntity> data;

    @Override
    public String toString() {
        // The list prints through its own toString, which calls AdListEntity.toString on each
        // element.
        return "AdListBean{" +
                "adswitch=" + adswitch +
                ", status=" + status +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, so entries can be created without an enclosing AdListBean.
     */
    public static class AdListEntity {
        /**
         * cpm : 0.0
         * id : 3
         * targeturi : http://www.baidu.com
         * opentype : 1
         * source : 百度
         * cpc : 0.12
         * path : 哈哈哈
         * showorder : 1
         * showtime : 5
         * clickcount : 200
         * showcount : 900
         * mediatype : 1
         */

        public float cpm;
        public int id;
        public String targeturi;
        public int opentype;
        public String source;
        public float cpc;
        public String path;
        public int showorder;
        /**
         * The sample gives showtime as 5 and clickcount and showcount as 200 and 900, all as plain
         * ints.
         */
        public int showtime;
        public int clickcount;
        public int showcount;
        public int mediatype;

        @Override
        public String toString() {
            return "AdListEntity{" +
                    "cpm=" + cpm +
                    ", id=" + id +
                    ", targeturi='" + targeturi + '\'' +
                    ", opentype=" + opentype +
                    ", source='" + source + '\'' +
                    ", cpc=" + cpc +
                    ", path='" + path + '\'' +
                    ", showorder=" + showorder +
                    ", showtime=" + showtime +
                    ", clickcount=" + clickcount +
                    ", showcount=" + showcount +
                    ", mediatype=" + mediatype +
                    '}';
        }
    }
}
