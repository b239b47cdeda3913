/*
 * Carries one rating row as returned by the company-comments call: its id, update time as text,
 * numeric value, title and owning business id.
 */
package ixmeto.uco.co.il.yelowpages.model;

public class Rate {
    /**
     * Gson matches these capitalised field names to JSON keys; the lowercase setter parameter
     * names play no part in that mapping.
     */
    private int ID;
    private String updatedAt;
    private int Value;
    private String Title;
    private int BusinessId;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getValue() {
        return Value;
    }

    public void setValue(int value) {
        this.Value = value;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public int getBusinessId() {
        return BusinessId;
    }

    public void setBusinessId(int businessId) {
        this.BusinessId = businessId;
    }

}
