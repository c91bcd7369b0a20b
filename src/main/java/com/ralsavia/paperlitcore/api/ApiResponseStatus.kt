/*
 * Carries an API response's success flag and optional message across Android Parcels. The flag is
 * written as one byte (1 or 0), then the message, and both are read back in that same order.
 */
package com.ralsavia.paperlitcore.api

import android.os.Parcel
import android.os.Parcelable

/** Status of an API response: a success flag and an optional message */
class ApiResponseStatus(val success: Boolean, val message: String?) : Parcelable {
    /**
     * Any nonzero byte reads back as true, and the read order must match writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (success) 1 else 0)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ApiResponseStatus> {
        override fun createFromParcel(parcel: Parcel): ApiResponseStatus {
            return ApiResponseStatus(parcel)
        }

        override fun newArray(size: Int): Array<ApiResponseStatus?> {
            return arrayOfNulls(size)
        }
    }
}
