/*
 * Holds one category: int ID, Order and SiteCategoryID, plus String Title, Pic and
 * SiteCategoryName. All are returned exactly as set, with no null fallback.
 */
package ixmeto.uco.co.il.yelowpages.model;

public class Category {

	private int ID;
	private int Order;
	private String Title;
	private String Pic;
	private int SiteCategoryID;
	private String SiteCategoryName;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		this.Order = order;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		this.Pic = pic;
	}

	public int getSiteCategoryID() {
		return SiteCategoryID;
	}

	public void setSiteCategoryID(int siteCategoryID) {
		this.SiteCategoryID = siteCategoryID;
	}

	public String getSiteCategoryName() {
		return SiteCategoryName;
	}

	public void setSiteCategoryName(String siteCategoryName) {
		this.SiteCategoryName = siteCategoryName;
	}

	/**
	 * Returns the bare Title, so anything that renders the object as text shows the category
	 * title; it yields null when Title is unset.
	 */
	@Override
	public String toString() {
		return this.Title;
	}
}
