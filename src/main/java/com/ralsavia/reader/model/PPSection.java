/*
 * Holds an index and a title for one section of an issue, immutable and parcelable; PPIssue keeps
 * a list of these and writes them into its own parcel as a typed list.
 */
package com.ralsavia.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PPSection implements Parcelable {

	public static final Parcelable.Creator<PPSection> CREATOR = new Parcelable.Creator<PPSection>() {
		@Override
		public PPSection createFromParcel(Parcel source) {
			return new PPSection(source);
		}
		@Override
		public PPSection[] newArray(int size) {
			return new PPSection[size];
		}
	};
	
	private final int index;
	private final String title;
	
	public PPSection(int index, String title) {
		this.index = index;
		this.title = title;
	}

	/**
	 * Private, so parcels are read only through CREATOR; index comes before title to match
	 * writeToParcel.
	 */
	private PPSection(Parcel source) {
		index = source.readInt();
		title = source.readString();
	}

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeString(title);
	}

}
