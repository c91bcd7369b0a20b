/*
 * Captures the home activity's selection state so it can be written to a Parcel and restored
 * later. The activity-based constructor takes a snapshot. writeToParcel stores it, and CREATOR
 * rebuilds it through the Parcel constructor. applyTo then pushes the values back through the
 * activity's setters. Reads in the Parcel constructor must follow the same order as the writes.
 */
package com.ralsavia.paperlitsp.presentation.view.activity

import android.os.Parcel
import android.os.Parcelable

class HomeSelectedData : Parcelable {
    private var selectedIds: IntArray?
    private var issueIndex: Int
    private var sectionIndex: Int
    private var selectedNames: List<String?>?
    private var query: String?
    private var tabType: PublicationListListener.PublicationListType

    constructor(
        issueIndex: Int,
        sectionIndex: Int,
        selectedIds: IntArray?,
        query: String?,
        type: PublicationListListener.PublicationListType,
        selectedNames: List<String?>?
    ) {
        this.issueIndex = issueIndex
        this.sectionIndex = sectionIndex
        this.selectedIds = selectedIds
        this.selectedNames = selectedNames
        this.query = query
        this.tabType = type
    }

    /**
     * Maps homeMode to issueIndex, currentPagerIndex to sectionIndex, pendingSelection to
     * selectedIds, pendingUrl to query, homeSection to tabType and publications to selectedNames.
     * A null publications passes the cast, but a non-List value throws ClassCastException.
     */
    constructor(ppNativeHomeActivity: PPNativeHomeActivity) : this(
        ppNativeHomeActivity.homeMode, ppNativeHomeActivity.currentPagerIndex,
        ppNativeHomeActivity.pendingSelection, ppNativeHomeActivity.pendingUrl, ppNativeHomeActivity.homeSection,
        ppNativeHomeActivity.publications as List<String?>?
    )

    /**
     * The scalar fields are read first, in write order, and the array and list are read in the
     * body afterwards. This matches writeToParcel, which writes them last.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        null,
        parcel.readString(),
        parcel.readSerializable() as PublicationListListener.PublicationListType,
        null
    ) {
        selectedIds = parcel.createIntArray()
        // readStringList fills an existing list rather than returning one, so an empty list is
        // created first.
        selectedNames = ArrayList<String>()
        parcel.readStringList(selectedNames as ArrayList<String>)
    }

    fun applyTo(ppNativeHomeActivity: PPNativeHomeActivity) {
        ppNativeHomeActivity.setHomeMode(issueIndex)
        // The saved current pager index is restored as a pending index, not set directly.
        ppNativeHomeActivity.setPendingPagerIndex(sectionIndex)
        ppNativeHomeActivity.setPendingSelection(selectedIds)
        ppNativeHomeActivity.setPendingUrl(query)
        ppNativeHomeActivity.setHomeSection(tabType)
        ppNativeHomeActivity.setCategoryList(selectedNames)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in the Parcel constructor, or the fields will
     * be read into the wrong places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(issueIndex)
        parcel.writeInt(sectionIndex)
        parcel.writeString(query)
        parcel.writeSerializable(tabType)
        parcel.writeIntArray(selectedIds)
        parcel.writeStringList(selectedNames)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<HomeSelectedData> {
        override fun createFromParcel(parcel: Parcel): HomeSelectedData {
            return HomeSelectedData(parcel)
        }

        override fun newArray(size: Int): Array<HomeSelectedData?> {
            return arrayOfNulls<HomeSelectedData>(size)
        }
    }
}
