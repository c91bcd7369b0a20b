package com.ralsavia.paperlitcore.configuration

import android.os.Parcel
import android.os.Parcelable
import app.catalog.PagedFeed
import logging.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * A paged list of [FeaturedArticleContent], parsed from the "items" array of the JSON.
 */
class FeaturedArticleContentList() : PagedFeed(), Parcelable {
    private val contents = ArrayList<FeaturedArticleContent?>()

    constructor(parcel: Parcel) : this() {
        setData(parcel.readString())
    }

    /** Returns the contents of the list */
    fun getContents(): ArrayList<FeaturedArticleContent?> {
        return contents
    }

    /**
     * Parses the items of the raw JSON response, then calls the base method.
     * @param data String with the raw JSON response
     * @return this object, or null if [data] is null
     */
    override fun setData(data: String?): FeaturedArticleContentList? {
        // Null input adds nothing and returns null.
        data ?: return null

        try {
            val jsonObject = JSONObject(data)
            val itemsArray = jsonObject.getJSONArray("items")
            val itemsCount = itemsArray.length()
            // New entries are appended and never cleared, so calling setData again on the same
            // object adds to the entries already there.
            for (i in 0 until itemsCount) {
                val item = itemsArray.get(i)
                // An item whose data is null would add a null entry, which is why the list holds
                // nullable elements.
                contents.add(FeaturedArticleContent().setData(item.toString()))
            }
        } catch (e: JSONException) {
            // Only logged: the items parsed so far are kept
            Logger.error("Error parsing the featured articles list")
        }

        // The base method runs even after a parse error.
        return super.setData(data) as FeaturedArticleContentList?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dataAsJsonObject.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeaturedArticleContentList> {
        override fun createFromParcel(parcel: Parcel): FeaturedArticleContentList {
            return FeaturedArticleContentList(parcel)
        }

        override fun newArray(size: Int): Array<FeaturedArticleContentList?> {
            return arrayOfNulls(size)
        }
    }
}
