/*
 * Wraps a list of integer IDs. The list is stored by reference, not copied, and the no-argument
 * constructor leaves it null.
 */
package ixmeto.uco.co.il.yelowpages.model;

import java.util.List;

public class DeleteIds {

	List<Integer> ID;

	public DeleteIds(List<Integer> ID) {
		super();
		this.ID = ID;
	}

	public DeleteIds() {
		super();
	}

	public List<Integer> getID() {
		return ID;
	}

	public void setID(List<Integer> iD) {
		ID = iD;
	}

}
