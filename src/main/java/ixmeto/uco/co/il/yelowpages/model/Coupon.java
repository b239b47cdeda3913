/*
 * Holds one coupon: int ID and CompanyPageID, plus Title, DiscountValue, Thumbnail and TagNames as
 * Strings, each returned exactly as stored.
 */
package ixmeto.uco.co.il.yelowpages.model;

public class Coupon {

	private int ID;
	private String Title;
	private String DiscountValue;
	private String Thumbnail;
	/**
	 * Primitive int, so a coupon whose CompanyPageID was never set reads as 0.
	 */
	private int CompanyPageID;
	private String TagNames;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getDiscountValue() {
		return DiscountValue;
	}

	public void setDiscountValue(String discountValue) {
		this.DiscountValue = discountValue;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.Thumbnail = thumbnail;
	}

	public int getCompanyPageID() {
		return CompanyPageID;
	}

	public void setCompanyPageID(int companyPageID) {
		this.CompanyPageID = companyPageID;
	}

	public String getTagNames() {
		return TagNames;
	}

	public void setTagNames(String tagNames) {
		this.TagNames = tagNames;
	}
}
