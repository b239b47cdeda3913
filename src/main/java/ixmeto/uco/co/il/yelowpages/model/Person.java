/*
 * Holds one person entry: a boxed Integer ID plus String City, FirstName, LastName, Phone, Street
 * and ZipCode, whose getters return an empty string in place of null.
 */
package ixmeto.uco.co.il.yelowpages.model;

public class Person {

	/**
	 * Unlike the String fields, ID has no fallback: getID returns null when unset, and unboxing
	 * that to int throws NullPointerException.
	 */
	private Integer ID;
	private String City;
	private String FirstName;
	private String LastName;
	private String Phone;
	private String Street;
	private String ZipCode;

	public Integer getID() {
		return ID;
	}

	public void setID(Integer id) {
		this.ID = id;
	}

	public String getCity() {
		return City == null ? "" : City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getFirstName() {
		return FirstName == null ? "" : FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastName() {
		return LastName == null ? "" : LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getPhone() {
		return Phone == null ? "" : Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getStreet() {
		return Street == null ? "" : Street;
	}

	public void setStreet(String street) {
		Street = street;
	}

	public String getZipCode() {
		return ZipCode == null ? "" : ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

}
