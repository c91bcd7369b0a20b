/*
 * Carries a URL, a title, an optional fallback URL and an integer flag value through an Android
 * Parcel. The secondary constructor reads the fields in the same order that writeToParcel writes
 * them (url, title, fallbackUrl, flags), so changing either side alone scrambles the values.
 */
package com.ralsavia.reader.receiver

import android.os.Parcel
import android.os.Parcelable

class OpenBrowserLocalParams(
    val url: String?,
    val title: String?,
) : Parcelable {
    var fallbackUrl: String? = null
    var flags = 0

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()) {
        fallbackUrl = parcel.readString()
        flags = parcel.readInt()
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(fallbackUrl)
        // The parameter named flags hides the property, so this.flags is needed to write the
        // stored value rather than the parcel flags.
        parcel.writeInt(this.flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<OpenBrowserLocalParams?> {
                override fun createFromParcel(parcel: Parcel): OpenBrowserLocalParams? = OpenBrowserLocalParams(parcel)

                override fun newArray(size: Int): Array<OpenBrowserLocalParams?> = arrayOfNulls(size)
            }
    }
}
