/*
 * Single callback that passes the clicked city's identifier as an int.
 */
package ixmeto.uco.co.il.yelowpages.interfaces;

public interface IOnCityClickListener {
	public void onClick(int id);
}
