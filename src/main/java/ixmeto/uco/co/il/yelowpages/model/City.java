/*
 * Holds one city record with boxed Integer ID, ParentID, Order and SiteCityID, and String Title,
 * SiteCityName, Latitude, Longitude and MainCity. Getters return fields as stored, so any unset
 * value comes back null.
 */
package ixmeto.uco.co.il.yelowpages.model;

public class City {
	private Integer ID;
	private Integer ParentID;
	private Integer Order;
	private String Title;
	private Integer SiteCityID;
	private String SiteCityName;
	/**
	 * Coordinates are kept as text here, unlike Business, which stores Double, so they need
	 * parsing before any numeric use.
	 */
	private String Latitude;
	private String Longitude;
	private String MainCity;

	/**
	 * Returns the boxed field; unboxing a null result into an int throws NullPointerException.
	 */
	public Integer getId() {
		return ID;
	}

	public void setId(Integer id) {
		this.ID = id;
	}

	public Integer getParentId() {
		return ParentID;
	}

	public void setParentId(Integer parentId) {
		this.ParentID = parentId;
	}

	public Integer getOrder() {
		return Order;
	}

	public void setOrder(Integer order) {
		this.Order = order;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public Integer getSiteCityID() {
		return SiteCityID;
	}

	public void setSiteCityID(Integer siteCityID) {
		SiteCityID = siteCityID;
	}

	public String getSiteCityName() {
		return SiteCityName;
	}

	public void setSiteCityName(String siteCityName) {
		SiteCityName = siteCityName;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getMainCity() {
		return MainCity;
	}

	public void setMainCity(String mainCity) {
		MainCity = mainCity;
	}

}
