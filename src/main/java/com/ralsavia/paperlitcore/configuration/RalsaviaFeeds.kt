/*
 * Wraps a JSON feed payload and reads the template name of its first item's content, turning
 * "news" into "tutti". Its parcel form is the object's string form, which is fed back through
 * setData when the object is rebuilt.
 */
package com.ralsavia.paperlitcore.configuration

import android.os.Parcel
import android.os.Parcelable
import com.ralsavia.reader.util.PPJsonDataObject
import org.json.JSONObject

class RalsaviaFeeds() : PPJsonDataObject(), Parcelable {
    constructor(parcel: Parcel) : this() {
        setData(parcel.readString())
    }

    /* Returns the template of the first item's content, "news" being mapped to "tutti" */
    fun getTemplate(): String? {
        val items = itemsJsonArray
        // An empty or missing items array makes the result null.
        val item = items?.opt(0) as JSONObject?
        val content = item?.get("content") as JSONObject?
        val template = content?.getString("template")
        // A null template compares unequal here, so it comes back as null. For example, "news"
        // becomes "tutti", while "sport" passes through unchanged.
        return if (template.equals(TEMPLATE_NEWS)) {
            TEMPLATE_TUTTI
        } else {
            template
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RalsaviaFeeds> {
        override fun createFromParcel(parcel: Parcel): RalsaviaFeeds {
            return RalsaviaFeeds(parcel)
        }

        override fun newArray(size: Int): Array<RalsaviaFeeds?> {
            return arrayOfNulls(size)
        }

        private const val TEMPLATE_NEWS = "news"
        private const val TEMPLATE_TUTTI = "tutti"
    }
}
