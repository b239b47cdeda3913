/*
 * Holds one photo's Order, Title, FileName and Pic and can be passed between components as a
 * Parcelable. writeToParcel writes the four fields, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package ixmeto.uco.co.il.yelowpages.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

	private int Order;
	private String Title;
	private String FileName;
	private String Pic;

	public Photo() {

	}

	/**
	 * Reads must match the write order in writeToParcel exactly (an int, then three Strings);
	 * reordering either side shifts every later field.
	 */
	public Photo(Parcel in) {
		Order = in.readInt();
		Title = in.readString();
		FileName = in.readString();
		Pic = in.readString();
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

	public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
		public Photo createFromParcel(Parcel inParcel) {
			return new Photo(inParcel);
		}

		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Order);
		dest.writeString(Title);
		dest.writeString(FileName);
		dest.writeString(Pic);
	}
}
