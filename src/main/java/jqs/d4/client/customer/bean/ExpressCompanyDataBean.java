/*
 * Carries one company record: its logo path, code, name, initial letter, type, popularity flag,
 * maximum weight and twelve price values. The prices come in six pairs (self, edge, north, coast,
 * middle, special), each a base price beside a _continue price. All fields are public and named
 * like the JSON keys.
 */
package jqs.d4.client.customer.bean;

public class ExpressCompanyDataBean {
    public String logo;
    /**
     * Every price, and weightmax, is a float, so a value with a fraction parses; the sample has 0
     * for each.
     */
    public float priceself_continue;
    public float priceedge;
    public float pricenorth_continue;
    public String code;
    public float pricecoast_continue;
    public int type;
    public float pricemiddle_continue;
    public int id;
    public float pricenorth;
    public float priceedge_continue;
    public float priceself;
    public float weightmax;
    public float pricespecial;
    /**
     * A single-letter String in the sample (S), not a char.
     */
    public String initial;
    /**
     * The sample gives popular as 1; it is an int.
     */
    public int popular;
    public String name;
    public float pricespecial_continue;
    public float pricemiddle;
    public float pricecoast;

    @Override
    public String toString() {
        // The printed label is DataEntity, so log lines show that name rather than this class
        // name.
        return "DataEntity{" +
                "logo='" + logo + '\'' +
                ", priceself_continue=" + priceself_continue +
                ", priceedge=" + priceedge +
                ", pricenorth_continue=" + pricenorth_continue +
                ", code='" + code + '\'' +
                ", pricecoast_continue=" + pricecoast_continue +
                ", type=" + type +
                ", pricemiddle_continue=" + pricemiddle_continue +
                ", id=" + id +
                ", pricenorth=" + pricenorth +
                ", priceedge_continue=" + priceedge_continue +
                ", priceself=" + priceself +
                ", weightmax=" + weightmax +
                ", pricespecial=" + pricespecial +
                ", initial='" + initial + '\'' +
                ", popular=" + popular +
                ", name='" + name + '\'' +
                ", pricespecial_continue=" + pricespecial_continue +
                ", pricemiddle=" + pricemiddle +
                ", pricecoast=" + pricecoast +
                '}';
    }
}
