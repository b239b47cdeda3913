/*
 * Callbacks for map requests by address or by coordinates, call requests, and item clicks carrying
 * a phone.
 */
package ixmeto.uco.co.il.yelowpages.interfaces;

public interface IOnBusinessEventListener {
	public void onMapClick(String address);

	public void onMapClick(Double latitude, Double longitude);

	public void onCallClick(String phone);

	public void onItemClick(String phone);

}
