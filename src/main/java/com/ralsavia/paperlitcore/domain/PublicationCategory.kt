package com.ralsavia.paperlitcore.domain

import android.os.Parcel
import android.os.Parcelable
import com.ralsavia.reader.util.PPJsonDataObject

/**
 * Represents a publication category
 *
 * @property categoryId ID used to identify the category
 * @property name Name of the category
 * @property coverUrl URL of the category cover
 * @property icon Icon of the category
 */
data class PublicationCategory(
    var categoryId: String? = null,
    var name: String? = null,
    var coverUrl: String? = null,
    var icon: String? = null,
): PPJsonDataObject(), Parcelable {

    override fun setData(data: String?): PublicationCategory {
        val obj = super.setData(data) as PublicationCategory

        obj.categoryId = obj.getStringForKey("categoryId")
        obj.name = obj.getStringForKey("name")
        obj.coverUrl = obj.getStringForKey("coverUrl")
        obj.icon = obj.getStringForKey("icon")

        return obj
    }

    // must implement hashCode() if you override equals()
    // {name + coverUrl + icon} values are not used to
    // compare PublicationCategory objects
    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        // Exact class match, so equality stays symmetric and subclasses are never equal to a
        // PublicationCategory.
        other?.javaClass != PublicationCategory::class.java -> false
        else -> this.categoryId == (other as PublicationCategory).categoryId
    }

    /**
     * Uses only categoryId, matching equals, so equal categories share a hash; a null id hashes to
     * 0.
     */
    override fun hashCode(): Int = categoryId?.hashCode() ?: 0

    /// Parcelable state

    override fun describeContents(): Int = 0

    /**
     * Only the backing JSON travels in the parcel; fields are restored by parsing that JSON in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dataAsJsonObject.toString())
    }

    companion object CREATOR : Parcelable.Creator<PublicationCategory> {
        override fun createFromParcel(parcel: Parcel): PublicationCategory {
            return PublicationCategory().setData(parcel.readString())
        }

        override fun newArray(size: Int): Array<PublicationCategory?> {
            return arrayOfNulls(size)
        }
    }
}
