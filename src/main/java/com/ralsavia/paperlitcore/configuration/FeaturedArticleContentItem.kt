/*
 * Holds one featured item: an article, gallery, video or audio. setData fills its fields from a
 * JSON object, and the Parcelable methods copy the type label plus the ten string fields in one
 * fixed order. ItemType maps each kind to the JSON key it is stored under, its title string
 * resource and its media type name. fromLabel turns a stored label back into a type.
 */
package com.ralsavia.paperlitcore.configuration

import android.os.Parcel
import android.os.Parcelable
import app.config.StringResources
import com.ralsavia.reader.util.PPJsonDataObject
import org.json.JSONObject

/**
 * itemType is never read from the JSON; the caller supplies it, and in this class it travels only
 * through the parcel, as its label.
 */
class FeaturedArticleContentItem(private val itemType: ItemType) : PPJsonDataObject(), Parcelable {
    /** The title of the resource */
    var title: String? = null
        private set

    /** The hash of the resource */
    var hash: String? = null
        private set

    /** Small description */
    var description: String? = null
        private set

    /** Author */
    var author: String? = null
        private set

    /** Associated tag */
    var tag: String? = null
        private set

    /** URL of the resource */
    var url: String? = null
        private set

    /** Date */
    var date: String? = null
        private set

    /** Media of the resource */
    var media: String? = null
        private set

    /**
     * Unlike the other fields, mediaType has no public getter; it is only filled from JSON and
     * parcelled.
     */
    private var mediaType: String? = null

    /** Reading time */
    var readingTime: String? = null
        private set

    /**
     * Reads in exactly the order writeToParcel writes. The label comes first and picks the type,
     * and a null label throws here.
     */
    constructor(parcel: Parcel) : this(ItemType.fromLabel(parcel.readString()!!)) {
        title = parcel.readString()
        hash = parcel.readString()
        description = parcel.readString()
        author = parcel.readString()
        tag = parcel.readString()
        url = parcel.readString()
        date = parcel.readString()
        media = parcel.readString()
        mediaType = parcel.readString()
        readingTime = parcel.readString()
    }

    /**
     * Parses the raw JSON response of a single item.
     *
     * @param data Raw JSON response
     * @return FeaturedArticleContentItem this item
     * @throws JSONException if the data doesn't have the expected key when parsing
     */
    override fun setData(data: String?): FeaturedArticleContentItem {
        val jsonObject = JSONObject(data)

        // getString throws JSONException when any of these ten keys is absent, so an item whose
        // parsing stops midway keeps the fields set before that point.
        title = jsonObject.getString("title")
        hash = jsonObject.getString("hash")
        description = jsonObject.getString("description")
        author = jsonObject.getString("author")
        tag = jsonObject.getString("tag")
        url = jsonObject.getString("url")
        date = jsonObject.getString("date")
        media = jsonObject.getString("media")
        mediaType = jsonObject.getString("mediaType")
        readingTime = jsonObject.getString("readingTime")

        // The base class receives the same raw string after the fields are set, and its result is
        // cast back to this type.
        return super.setData(data) as FeaturedArticleContentItem
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The label is written first so the parcel constructor can recover the type before reading
        // the fields.
        parcel.writeString(itemType.label)
        parcel.writeString(title)
        parcel.writeString(hash)
        parcel.writeString(description)
        parcel.writeString(author)
        parcel.writeString(tag)
        parcel.writeString(url)
        parcel.writeString(date)
        parcel.writeString(media)
        parcel.writeString(mediaType)
        parcel.writeString(readingTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeaturedArticleContentItem> {
        override fun createFromParcel(parcel: Parcel): FeaturedArticleContentItem {
            return FeaturedArticleContentItem(parcel)
        }

        override fun newArray(size: Int): Array<FeaturedArticleContentItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * label and mediaType match for Article and Gallery but differ for the others: Video is
     * "videos" as a label and "video" as a media type.
     */
    enum class ItemType {
        Article {
            override val label: String
                get() = "articles"
            override val titleResId: Int
                get() = StringResources.articlesTitle
            override val mediaType: String
                get() = "articles"
        },
        Gallery {
            override val label: String
                get() = "gallery"
            override val titleResId: Int
                get() = StringResources.galleryTitle
            override val mediaType: String
                get() = "gallery"
        },
        Video {
            override val label: String
                get() = "videos"
            override val titleResId: Int
                get() = StringResources.videosTitle
            override val mediaType: String
                get() = "video"
        },
        Audio {
            override val label: String
                get() = "audios"
            override val titleResId: Int
                get() = StringResources.audiosTitle
            override val mediaType: String
                get() = "audio"
        };

        abstract val label: String
        abstract val titleResId: Int
        abstract val mediaType: String

        companion object {

            /** Returns the item type with the given label, [Article] if none matches */
            fun fromLabel(label: String): ItemType {
                // Each label is distinct, so branch order does not matter. For example, "videos"
                // gives Video, while "video" or any unknown label falls back to Article.
                return when (label) {
                    Article.label -> Article
                    Gallery.label -> Gallery
                    Video.label -> Video
                    Audio.label -> Audio
                    else -> Article
                }
            }
        }
    }
}
