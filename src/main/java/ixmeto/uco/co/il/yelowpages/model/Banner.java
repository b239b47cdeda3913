/*
 * Plain holder of one banner record: an int ID and six String fields (SearchAreaIDs,
 * SearchCategoryIDs, ShowDateMax, ShowForAll, MainFile and Link), each with a getter and setter.
 * Nothing is parsed or checked. Getters return values exactly as set, so an unset String reads as
 * null and an unset ID as 0.
 */
package ixmeto.uco.co.il.yelowpages.model;

public class Banner {
	private int ID;
	private String SearchAreaIDs;
	private String SearchCategoryIDs;
	private String ShowDateMax;
	private String ShowForAll;
	private String MainFile;
	private String Link;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public String getSearchAreaIDs() {
		return SearchAreaIDs;
	}

	public void setSearchAreaIDs(String searchAreaIDs) {
		SearchAreaIDs = searchAreaIDs;
	}

	public String getSearchCategoryIDs() {
		return SearchCategoryIDs;
	}

	public void setSearchCategoryIDs(String searchCategoryIDs) {
		SearchCategoryIDs = searchCategoryIDs;
	}

	public String getShowDateMax() {
		return ShowDateMax;
	}

	public void setShowDateMax(String showDateMax) {
		ShowDateMax = showDateMax;
	}

	public String getShowForAll() {
		return ShowForAll;
	}

	public void setShowForAll(String showForAll) {
		ShowForAll = showForAll;
	}

	public String getMainFile() {
		return MainFile;
	}

	public void setMainFile(String mainFile) {
		MainFile = mainFile;
	}

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		Link = link;
	}

}
