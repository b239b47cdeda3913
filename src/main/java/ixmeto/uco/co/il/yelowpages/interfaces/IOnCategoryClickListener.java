/*
 * Single callback that hands over the clicked category's identifier as a String.
 */
package ixmeto.uco.co.il.yelowpages.interfaces;

public interface IOnCategoryClickListener {
	public void onClick(String id);
}
