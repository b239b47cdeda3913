/*
 * Holds one business record, with ID-based equality that the loaders rely on when merging paid and
 * free query results. Most getters replace a null field with a neutral default, so callers can
 * show or compare values without null checks. Strings become empty; coordinates, Order and
 * CommentScore become zero; CompanyTypeValue becomes -1. ChangeTime is the exception and comes
 * back raw. Setters store whatever they receive, including null.
 */
package ixmeto.uco.co.il.yelowpages.model;

public class Business {

	/**
	 * Primitive int, so an unset ID is 0, and equals then treats all such records as the same
	 * business.
	 */
	private int ID;
	private String Title;
	private String ShortDescription;
	private String CompYearsOld;
	private String SearchCategoryNames;
	private String SearchCategoryIDs;
	/**
	 * The Payed fields mirror the plain category and area ID and name strings, each with its own
	 * getter that falls back to an empty string.
	 */
	private String SearchCategoryPayedIDs;
	private String SearchCategoryPayedNames;
	private String SearchAreaIDs;
	private String SearchAreaNames;
	private String SearchAreaPayedIDs;
	private String SearchAreaPayedNames;
	private String Address;
	private String AddressMap;
	private String HoursDays;
	private String HoursTimes;
	private String PaymentMethod;
	private String OtherLinks;
	private String Phone;
	/**
	 * Boxed Double so the field can hold null; getLongitude and getLatitude turn a null into 0.0.
	 */
	private Double Longitude;
	private Double Latitude;
	private Integer Order;
	private String Pic;
	private String ZipCode;
	private Float CommentScore;
	private String Language;
	private Integer CompanyTypeValue;
	private String WebSite;
	private String Email;
	private String CompanySize;
	private String ChangeTime;
	private String ColectionIDs;
	private String ColectionNames;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public String getShortDescription() {
		return (ShortDescription == null ? "" : ShortDescription);
	}

	public void setShortDescription(String shortDescription) {
		ShortDescription = shortDescription;
	}

	public String getCompYearsOld() {
		return CompYearsOld == null ? "" : CompYearsOld;
	}

	public void setCompYearsOld(String compYearsOld) {
		CompYearsOld = compYearsOld;
	}

	public String getSearchCategoryNames() {
		return (SearchCategoryNames == null ? "" : SearchCategoryNames);
	}

	public void setSearchCategoryNames(String searchCategoryNames) {
		SearchCategoryNames = searchCategoryNames;
	}

	public String getSearchAreaIDs() {
		return (SearchAreaIDs == null ? "" : SearchAreaIDs);
	}

	public void setSearchAreaIDs(String searchAreaIDs) {
		SearchAreaIDs = searchAreaIDs;
	}

	public String getHoursDays() {
		return HoursDays == null ? "" : HoursDays;
	}

	public void setHoursDays(String hoursDays) {
		HoursDays = hoursDays;
	}

	public String getPaymentMethod() {
		return PaymentMethod == null ? "" : PaymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		PaymentMethod = paymentMethod;
	}

	public String getAddressMap() {
		return AddressMap == null ? "" : AddressMap;
	}

	public void setAddressMap(String addressMap) {
		AddressMap = addressMap;
	}

	public String getOtherLinks() {
		return OtherLinks == null ? "" : OtherLinks;
	}

	public void setOtherLinks(String otherLinks) {
		OtherLinks = otherLinks;
	}

	public String getPic() {
		return Pic == null ? "" : Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

	/**
	 * The conditional unboxes to double and reboxes, so a null field yields 0.0 rather than null;
	 * a missing coordinate and a real 0.0 look the same to callers.
	 */
	public Double getLatitude() {
		return Latitude != null ? Latitude : 0;
	}

	public void setLatitude(Double latitude) {
		Latitude = latitude;
	}

	public String getZipCode() {
		return ZipCode == null ? "" : ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	public String getPhone() {
		return Phone == null ? "" : Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	/**
	 * Null becomes 0, so an unset Order cannot be told apart from an explicit 0.
	 */
	public Integer getOrder() {
		return Order != null ? Order : 0;
	}

	public void setOrder(Integer order) {
		Order = order;
	}

	public Double getLongitude() {
		return Longitude != null ? Longitude : 0;
	}

	public void setLongitude(Double longitude) {
		Longitude = longitude;
	}

	public String getSearchCategoryIDs() {
		return SearchCategoryIDs == null ? "" : SearchCategoryIDs;
	}

	public void setSearchCategoryIDs(String searchCategoryIDs) {
		SearchCategoryIDs = searchCategoryIDs;
	}

	public String getSearchAreaNames() {
		return SearchAreaNames == null ? "" : SearchAreaNames;
	}

	public void setSearchAreaNames(String searchAreaNames) {
		SearchAreaNames = searchAreaNames;
	}

	/**
	 * A null score reads as 0.0f, the same as a stored zero score.
	 */
	public Float getCommentScore() {
		return CommentScore == null ? 0 : CommentScore;
	}

	public void setCommentScore(Float commentScore) {
		CommentScore = commentScore;
	}

	public String getAddress() {
		return Address == null ? "" : Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getHoursTimes() {
		return HoursTimes == null ? "" : HoursTimes;
	}

	public void setHoursTimes(String hoursTimes) {
		HoursTimes = hoursTimes;
	}

	public String getTitle() {
		return Title == null ? "" : Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getLanguage() {
		return Language == null ? "" : Language;
	}

	public void setLanguage(String language) {
		Language = language;
	}

	/**
	 * Falls back to -1, unlike the other numeric getters, which fall back to 0, so a null field
	 * never reads as 0 here.
	 */
	public Integer getCompanyTypeValue() {
		return CompanyTypeValue != null ? CompanyTypeValue : -1;
	}

	public void setCompanyTypeValue(Integer companyTypeValue) {
		CompanyTypeValue = companyTypeValue;
	}

	public String getWebSite() {
		return WebSite == null ? "" : WebSite;
	}

	public void setWebSite(String webSite) {
		WebSite = webSite;
	}

	public String getEmail() {
		return Email == null ? "" : Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getCompanySize() {
		return CompanySize == null ? "" : CompanySize;
	}

	public void setCompanySize(String companySize) {
		CompanySize = companySize;
	}

	/**
	 * Unlike the other String getters, this one has no empty-string fallback and returns null when
	 * ChangeTime was never set.
	 */
	public String getChangeTime() {
		return ChangeTime;
	}

	public void setChangeTime(String changeTime) {
		ChangeTime = changeTime;
	}

	public String getSearchCategoryPayedNames() {
		return SearchCategoryPayedNames == null ? ""
				: SearchCategoryPayedNames;
	}

	public void setSearchCategoryPayedNames(String searchCategoryPayedNames) {
		SearchCategoryPayedNames = searchCategoryPayedNames;
	}

	public String getSearchCategoryPayedIDs() {
		return SearchCategoryPayedIDs == null ? "" : SearchCategoryPayedIDs;
	}

	public void setSearchCategoryPayedIDs(String searchCategoryPayedIDs) {
		SearchCategoryPayedIDs = searchCategoryPayedIDs;
	}

	public String getSearchAreaPayedNames() {
		return SearchAreaPayedNames == null ? "" : SearchAreaPayedNames;
	}

	public void setSearchAreaPayedNames(String searchAreaPayedNames) {
		SearchAreaPayedNames = searchAreaPayedNames;
	}

	public String getSearchAreaPayedIDs() {
		return SearchAreaPayedIDs == null ? "" : SearchAreaPayedIDs;
	}

	public void setSearchAreaPayedIDs(String searchAreaPayedIDs) {
		SearchAreaPayedIDs = searchAreaPayedIDs;
	}

	public String getColectionIDs() {
		return ColectionIDs == null ? "" : ColectionIDs;
	}

	public void setColectionIDs(String colectionIDs) {
		ColectionIDs = colectionIDs;
	}

	public String getColectionNames() {
		return ColectionNames == null ? "" : ColectionNames;
	}

	public void setColectionNames(String colectionNames) {
		ColectionNames = colectionNames;
	}

	/**
	 * Equality rests on ID alone, so two records with different titles or phones but the same ID
	 * are equal. List.removeAll in the paid/free loaders depends on this to drop a business that
	 * appears in both result lists.
	 */
	@Override
	public boolean equals(Object obj) {
		return this.ID == ((Business) obj).getID();
	}
}
