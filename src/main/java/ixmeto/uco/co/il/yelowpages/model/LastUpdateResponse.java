/*
 * Holds the reply of the last-update query: a status code, an error text, a date kept as the
 * server's text, and row totals for businesses, officials, persons, comments and coupons, each
 * read and written through a plain getter and setter.
 */
package ixmeto.uco.co.il.yelowpages.model;

public class LastUpdateResponse {
    /**
     * Gson fills these fields by their exact names, so renaming a field changes which JSON key it
     * reads; an int whose key is missing from the reply stays 0.
     */
    private int code;
    private String error;
    /**
     * Kept as unparsed text; nothing here checks its format.
     */
    private String lastUpdateDate;
    private int businessTotalRows;
    private int officialTotalRows;
    private int personTotalRows;
    private int commentsTotalRows;
    private int couponsTotalRows;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public int getBusinessTotalRows() {
        return businessTotalRows;
    }

    public void setBusinessTotalRows(int businessTotalRows) {
        this.businessTotalRows = businessTotalRows;
    }

    public int getOfficialTotalRows() {
        return officialTotalRows;
    }

    public void setOfficialTotalRows(int officialTotalRows) {
        this.officialTotalRows = officialTotalRows;
    }

    public int getPersonTotalRows() {
        return personTotalRows;
    }

    public void setPersonTotalRows(int personTotalRows) {
        this.personTotalRows = personTotalRows;
    }

    public int getCommentsTotalRows() {
        return commentsTotalRows;
    }

    public void setCommentsTotalRows(int commentsTotalRows) {
        this.commentsTotalRows = commentsTotalRows;
    }

    public int getCouponsTotalRows() {
        return couponsTotalRows;
    }

    public void setCouponsTotalRows(int couponsTotalRows) {
        this.couponsTotalRows = couponsTotalRows;
    }
}
