/*
 * Carries an update-check response: a status plus one nested record describing an uploaded
 * package. That record holds its name, package id, type, version name, version code and a download
 * path, and every field is named like its sample key.
 */
package jqs.d4.client.customer.bean;

public class CheckUpdateBean {
    /**
     * status : 0
     * data : {"id":1,"logo":"","launcher":"","name":"E快递","uploadtime":1466157913000,"path":"http://203.0.113.10:9085/d4/file/download.prot?id=1000002&md5=409d88e7b210771241b48d1c06ed6440","pkg":"com.example.server","hint":"","type":2,"vname":"2.0.0.831","version":143}
     */

    public int status;
    /**
     * This stays null when no data is assigned, and toString then prints "data=null".
     */
    public ChechUpdateDataBean data;

    @Override
    public String toString() {
        return "CheckUpdateBean{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, so it can be instantiated without an enclosing CheckUpdateBean.
     */
    public static class ChechUpdateDataBean {
        /**
         * id : 1
         * logo :
         * launcher :
         * name : E快递
         * uploadtime : 1466157913000
         * path : http://203.0.113.10:9085/d4/file/download.prot?id=1000002&md5=409d88e7b210771241b48d1c06ed6440
         * pkg : com.example.server
         * hint :
         * type : 2
         * vname : 2.0.0.831
         * version : 143
         */

        public int id;
        public String logo;
        public String launcher;
        public String name;
        /**
         * Declared long because the sample value 1466157913000 exceeds the int maximum of
         * 2147483647.
         */
        public long uploadtime;
        public String path;
        public String pkg;
        /**
         * The sample leaves logo, launcher and hint empty, so these Strings can hold "".
         */
        public String hint;
        public int type;
        public String vname;
        public int version;

        @Override
        public String toString() {
            // Strings print in single quotes, so a null field shows as 'null' and an empty one as
            // ''.
            return "ChechUpdateDataBean{" +
                    "id=" + id +
                    ", logo='" + logo + '\'' +
                    ", launcher='" + launcher + '\'' +
                    ", name='" + name + '\'' +
                    ", uploadtime=" + uploadtime +
                    ", path='" + path + '\'' +
                    ", pkg='" + pkg + '\'' +
                    ", hint='" + hint + '\'' +
                    ", type=" + type +
                    ", vname='" + vname + '\'' +
                    ", version=" + version +
                    '}';
        }
    }
}
