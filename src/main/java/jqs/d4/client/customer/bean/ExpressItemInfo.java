/*
 * Holds four values (a company name, a price, and a poster and company id) behind plain getters
 * and setters. Each setter simply overwrites its field, so until set the fields stay at null or 0.
 */
package jqs.d4.client.customer.bean;

public class ExpressItemInfo {
    private String company;
    /**
     * float, so a price with a fraction keeps it.
     */
    private float preprice;
    private int posterId;
    private int companyId;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public float getPreprice() {
        return preprice;
    }

    public void setPreprice(float preprice) {
        this.preprice = preprice;
    }

    public int getPosterId() {
        return posterId;
    }

    public void setPosterId(int posterId) {
        this.posterId = posterId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    @Override
    public String toString() {
        // Prints companyId before posterId and preprice, an order that differs from the
        // declaration order.
        return "ExpressItemInfo{" +
                "company='" + company + '\'' +
                ", companyId=" + companyId +
                ", posterId=" + posterId +
                ", preprice=" + preprice +
                '}';
    }
}
