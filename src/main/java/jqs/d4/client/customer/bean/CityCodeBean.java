/*
 * Carries a list of city name and code pairs, with its shape shown in the JSON sample above.
 */
package jqs.d4.client.customer.bean;

import java.util.List;

public class CityCodeBean {

    /**
     * city : [{"cityName":"北京","cityCode":"11"},{"cityName":"天津","cityCode":"12"},{"cityName":"上海","cityCode":"21"},{"cityName":"重庆","cityCode":"31"},{"cityName":"深圳","cityCode":"1140"},{"cityName":"福州","cityCode":"1153"},{"cityName":"厦门","cityCode":"1157"}]
     */

    public List<CityCodeEntity> city;

    @Override
    public String toString() {
        return "CityCodeBean{" +
                "city=" + city +
                '}';
    }

    /**
     * Static nested; toString prints both strings in quotes.
     */
    public static class CityCodeEntity {
        @Override
        public String toString() {
            return "CityCodeEntity{" +
                    "cityName='" + cityName + '\'' +
                    ", cityCode='" + cityCode + '\'' +
                    '}';
        }

        /**
         * cityName : 北京
         * cityCode : 11
         */

        public String cityName;
        /**
         * Kept as a String because the sample codes vary in length, such as 11 and 1140, and are
         * not used as numbers here.
         */
        public String cityCode;
    }
}
