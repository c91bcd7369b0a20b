package com.ralsavia.paperlitcore.configuration

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.catalog.PagedFeed
import app.config2.AppConfiguration
import com.ralsavia.reader.receiver.OpenBrowserLocalParams
import com.ralsavia.reader.util.ParamsReplacer
import org.json.JSONException
import org.json.JSONObject
import java.util.SortedMap

/**
 * Holds the featured items of one content entry, parsed from the "content" object of its JSON and
 * split by item type.
 */
class FeaturedArticleContent() : PagedFeed(), Parcelable {
    private var articles = ArrayList<FeaturedArticleContentItem>()
    private var galleries = ArrayList<FeaturedArticleContentItem>()
    private var videos = ArrayList<FeaturedArticleContentItem>()
    private var audios = ArrayList<FeaturedArticleContentItem>()

    /**
     * Only types with at least one parsed item get an entry, so a lookup for an absent type
     * returns null.
     */
    val itemsByType: SortedMap<FeaturedArticleContentItem.ItemType, ArrayList<FeaturedArticleContentItem>> =
        sortedMapOf()

    /**
     * Rebuilds the object by parsing the JSON string that writeToParcel stored.
     */
    constructor(parcel: Parcel) : this() {
        setData(parcel.readString())
    }

    /** Get first article's hash */
    private val firstArticleHash: String?
        get() = articles[0].hash

    /** Retrieves the associated article id */
    private val articleId: String?
        get() = getStringForKey("articleId")

    /**
     * Parses the items of the given type and stores them in [itemsByType] when there are any
     *
     * @param json JSONObject to parse corresponding to "content".
     * @param itemType Type of item
     * @return ArrayList<FeaturedArticleContentItem> Array of items of the given [itemType] found in [json]
     * @throws JSONException if the data doesn't have the expected key when parsing
     */
    @Throws(JSONException::class)
    private fun parseItems(
        json: JSONObject,
        itemType: FeaturedArticleContentItem.ItemType
    ): ArrayList<FeaturedArticleContentItem> {
        val items = ArrayList<FeaturedArticleContentItem>()
        // getJSONObject throws when the type's key is absent, so each of the four type keys must
        // be present, even if its items array is empty.
        val type = json.getJSONObject(itemType.label)
        val jsonItems = type.getJSONArray("items")
        val itemsCount = jsonItems.length()
        for (i in 0 until itemsCount) {
            val item = jsonItems.getJSONObject(i)
            items.add(FeaturedArticleContentItem(itemType).setData(item.toString()))
        }
        // Empty lists are kept out of the map so that its keys list only types that have content.
        if (items.isNotEmpty()) {
            itemsByType[itemType] = items
        }
        return items
    }

    /**
     * Creates a general intent for opening the associated article without any advanced feature.
     *
     * @param configuration -AppConfiguration
     * @return Intent
     */
    fun createArticleIntent(prefKey: String, configuration: AppConfiguration?): Intent {
        var basicParamsUrl: String
        // A null configuration takes the short query form with only advUrl.
        if (configuration != null && configuration.isPlatformBilling) {
            // FIXME What's "ui"?
            basicParamsUrl = ParamsReplacer.replace("?project={projectId}&bundle={bundleId}&target={target}&ui={homeUI}&advUrl={advUserSettings}")!!
            // homeUI is substituted with replaceIfNull false, so a null homeUi leaves the
            // placeholder in the URL.
            basicParamsUrl = ParamsReplacer.replacePlaceholder(basicParamsUrl, "{homeUI}", configuration.homeUi, false)
        } else {
            basicParamsUrl = "?advUrl={advUserSettings}"
        }


        // The query string is completed with the first article's hash, so articles must not be
        // empty or the index lookup throws.
        val targetUrl = "file:///android_asset/webtemplate/$ARTICLE_HTML" +
                ParamsReplacer.replacePlaceholder(
                    basicParamsUrl,
                    "{advUserSettings}",
                    configuration?.advertisingUserSettings,
                    replaceIfNull = true
                ) +
                "&$HASH=$firstArticleHash"

        val intent = Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver")
        intent.putExtra("url", targetUrl)
        intent.putExtra("ppbt", "header")
        val authData = OpenBrowserLocalParams(prefKey, ARTICLE_LABEL)
        authData.fallbackUrl = articleId
        intent.putExtra("BrowserUrlBroadcastReceiver.localData", authData)
        return intent
    }

    /**
     * * Creates a general intent for opening the associated media without any advanced feature.
     */
    fun createMediaIntent(prefKey: String, configuration: AppConfiguration, itemType: FeaturedArticleContentItem.ItemType, mediaIndex: Int): Intent {
        var basicParamsUrl: String
        if (configuration.isPlatformBilling) {
            // FIXME What's "ui"?
            basicParamsUrl = ParamsReplacer.replace("?project={projectId}&bundle={bundleId}&target={target}&ui={homeUI}&advUrl={advUserSettings}")!!
            basicParamsUrl = ParamsReplacer.replacePlaceholder(basicParamsUrl, "{homeUI}", configuration.homeUi, false)
        } else {
            basicParamsUrl = "?advUrl={advUserSettings}"
        }

        // With replaceIfNull true, a null advUserSettings still replaces the placeholder.
        basicParamsUrl = ParamsReplacer.replacePlaceholder(
            basicParamsUrl,
            "{advUserSettings}",
            configuration.advertisingUserSettings,
            replaceIfNull = true,
        )

        // Article has no media directory of its own, so it falls to "generic".
        val mediaDir = when (itemType) {
            FeaturedArticleContentItem.ItemType.Gallery -> "mediaGallery"
            FeaturedArticleContentItem.ItemType.Video -> "mediaVideo"
            FeaturedArticleContentItem.ItemType.Audio -> "mediaAudio"
            else -> "generic"
        }

        // Null when the type has no items; an index past the list end throws instead.
        val hash = itemsByType[itemType]?.get(mediaIndex)?.hash

        // Example for a Video at index 2 with hash "h":
        // "...media.html?fromMagazine=true&mediaType=video&hash=h&mediaIndex=2&" followed by the
        // basic params, with their leading "?" removed.
        val targetUrl = ""
            .plus("file:///android_asset/webtemplate/$MEDIA_HTML")
            .plus("?") // TODO: move this ? to replacer
            .plus("fromMagazine").plus("=").plus(true).plus("&")
            .plus("mediaType").plus("=").plus(itemType.mediaType).plus("&")
            .plus(HASH).plus("=").plus(hash).plus("&")
            .plus(MEDIA_INDEX).plus("=").plus(mediaIndex).plus("&")
            .plus(basicParamsUrl.removePrefix("?"))

        val intent = Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver")
        intent.putExtra("url", targetUrl)
        intent.putExtra("ppbt", "header")
        val authData = OpenBrowserLocalParams(prefKey, mediaDir)
        authData.fallbackUrl = articleId
        // The media index is also passed in the local data, as well as in the URL.
        authData.flags = mediaIndex
        intent.putExtra("BrowserUrlBroadcastReceiver.localData", authData)
        return intent
    }

    fun getArticles(): ArrayList<FeaturedArticleContentItem> {
        return articles
    }

    /** Get the key issueUniqueId */
    fun getIssueUniqueId(): String? {
        return getStringForKey("issueUniqueId")
    }

    /**
     * Parses the items of each type from the raw JSON response, then calls the base method.
     * @param data String with the raw JSON response
     * @return this object, or null if [data] is null
     * @throws JSONException if the data doesn't have the expected key when parsing
     */
    override fun setData(data: String?): FeaturedArticleContent? {
        // Null input leaves every list untouched and returns null.
        data ?: return null

        val jsonObject = JSONObject(data)
        val contents = jsonObject.getJSONObject("content")
        // Each type is parsed before the base call; a JSONException at any step stops the parse
        // and the remaining lists keep their old values.
        articles = parseItems(contents, FeaturedArticleContentItem.ItemType.Article)
        galleries = parseItems(contents, FeaturedArticleContentItem.ItemType.Gallery)
        videos = parseItems(contents, FeaturedArticleContentItem.ItemType.Video)
        audios = parseItems(contents, FeaturedArticleContentItem.ItemType.Audio)
        return super.setData(data) as FeaturedArticleContent?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The whole JSON is written so the reading constructor can parse all item lists again.
        parcel.writeString(dataAsJsonObject.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeaturedArticleContent> {
        override fun createFromParcel(parcel: Parcel): FeaturedArticleContent {
            return FeaturedArticleContent(parcel)
        }

        override fun newArray(size: Int): Array<FeaturedArticleContent?> {
            return arrayOfNulls(size)
        }

        // misc items name

        /** article type item */
        private const val ARTICLE_LABEL = "article"

        // html template pages
        /** article html page */
        private const val ARTICLE_HTML = "articolo.html"

        /** media html page */
        private const val MEDIA_HTML = "media.html"

        // general media item
        /** hash */
        private const val HASH = "hash"

        /** index */
        private const val MEDIA_INDEX = "mediaIndex"

    }
}
