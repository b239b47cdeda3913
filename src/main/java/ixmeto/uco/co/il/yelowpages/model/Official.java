/*
 * Holds one official entry with an int ID and String Title, Text, ZipCode, Street, Phone, Fax,
 * City and Category. Each String getter turns null into an empty string, so display code can show
 * the values directly, while setters store values unchanged.
 */
package ixmeto.uco.co.il.yelowpages.model;

public class Official {

	/**
	 * Primitive int, so an unset ID reads as 0.
	 */
	private int ID;
	private String Title;
	private String Text;
	private String ZipCode;
	private String Street;
	private String Phone;
	private String Fax;
	/**
	 * City and Category are plain Strings here, not the City and Category model classes of this
	 * package.
	 */
	private String City;
	private String Category;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public String getTitle() {
		return Title == null ? "" : Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getText() {
		return Text == null ? "" : Text;
	}

	public void setText(String text) {
		this.Text = text;
	}

	public String getZipCode() {
		return ZipCode == null ? "" : ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	public String getStreet() {
		return Street == null ? "" : Street;
	}

	public void setStreet(String street) {
		this.Street = street;
	}

	public String getPhone() {
		return Phone == null ? "" : Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getFax() {
		return Fax == null ? "" : Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getCity() {
		return City == null ? "" : City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getCategory() {
		return Category == null ? "" : Category;
	}

	public void setCategory(String category) {
		Category = category;
	}
}
