/*
 * Describes one part of an issue as a run of pages: a name, the first page index, how many pages
 * it covers, a page offset and a flags value. Instances are immutable and cross Android components
 * through Parcelable, with the Parcel constructor reading fields in the order writeToParcel writes
 * them. Equality and hashing use the name and the three page numbers, so PPIssue.addPart treats
 * parts that differ only in flags as duplicates.
 */
package com.ralsavia.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.catalog.IssueAsset;

import app.telemetry.StringUtils;

public class PPPart implements Parcelable {
	
	public static final Parcelable.Creator<PPPart> CREATOR = new Parcelable.Creator<PPPart>() {
		@Override
		public PPPart createFromParcel(Parcel source) {
			return new PPPart(source);
		}
		@Override
		public PPPart[] newArray(int size) {
			return new PPPart[size];
		}
	};

	private final String partName;
	private final int pageCount;
	private final int startPage;
	private final int pageOffset;
	private final int flags;
	
	// -------- Constructors --------

	/**
	 * NB! Page offset and flags are taken from issue asset
	 */
	public PPPart(IssueAsset asset, int startPage) {
		// The asset's URL becomes the part name, its size in bytes the page offset and its
		// encryption key value the flags.
		partName = asset.getAssetUrl();
		pageCount =  asset.getPageCount();
		this.startPage = startPage;
		pageOffset = asset.getSizeInBytes();
		flags = asset.getEncryptionKey();
	}
	
	/**
	 * Arguments come as start page then page count, which differs from the field order; flags
	 * always start at 0.
	 */
	public PPPart(String partName, int startPage, int pageCount, int pageOffset) {
		this.partName = partName;
		this.pageCount = pageCount;
		this.startPage = startPage;
		this.pageOffset = pageOffset;
		this.flags = 0;
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes, so changing one side without the other
	 * shifts every later field.
	 */
	public PPPart(Parcel source) {
		partName = source.readString();
		pageCount = source.readInt();
		startPage = source.readInt();
		pageOffset = source.readInt();
		flags = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(partName);
		dest.writeInt(pageCount);
		dest.writeInt(startPage);
		dest.writeInt(pageOffset);
		// this.flags is written because the flags parameter, the Parcelable write flags, shadows
		// the field.
		dest.writeInt(this.flags);
	}
	
	// -------- Getters --------

	public int getPageCount() {
		return pageCount;
	}

	public int getPageOffset() {
		return pageOffset;
	}

	public String getName() {
		return partName;
	}
	
	public int getStartPage() {
		return startPage;
	}
	
	public int getFlags() {
		return flags;
	}

	@Override
	public boolean equals(Object o) {
		// Flags are not compared, so two parts differing only in flags are equal; hashCode
		// below uses the same fields as this equals.
		if (o == this) 
			return true;
		else if (o == null)
			return false;
		else if (o.getClass() != getClass())
			return false;
		else {
			PPPart part = (PPPart)o;
			return StringUtils.equals(partName, part.partName) &&
					startPage == part.startPage &&
					pageCount == part.pageCount &&
					pageOffset == part.pageOffset;
		}
	}

	@Override
	public int hashCode() {
		// Example: null name, startPage 2, pageCount 3, pageOffset 0 gives ((0 * 31 + 2) * 31 + 3)
		// * 31 + 0 = 2015.
		int h = partName != null ? partName.hashCode() : 0;
		h = 31 * h + startPage;
		h = 31 * h + pageCount;
		h = 31 * h + pageOffset;
		return h;
	}
	
}
