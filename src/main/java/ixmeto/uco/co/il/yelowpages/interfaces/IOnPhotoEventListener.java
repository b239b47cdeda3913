/*
 * Photo and number click callbacks, each given the clicked position.
 */
package ixmeto.uco.co.il.yelowpages.interfaces;

public interface IOnPhotoEventListener {
	public void onPhotoClick(int position);

	public void onNumberClick(int position);

}
