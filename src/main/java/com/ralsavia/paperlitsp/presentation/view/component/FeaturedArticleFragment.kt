/*
 * Base page for one featured media item. A caller fills the arguments through initArguments, then
 * onCreate reads them back and picks the item at the stored index from the list for the subclass's
 * item type. onCreateView binds that item's image, title and description into the subclass layout.
 * A tap broadcasts the item's media intent locally when the issue's download state is
 * downloadable, and opens the purchase flow otherwise. Subclasses supply only the layout, the item
 * type and the image URL.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config2.AppConfiguration
import app.home2.NavigationHub
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.Navigator

abstract class FeaturedArticleFragment : Fragment(), View.OnClickListener {

    private var mediaIndex: Int? = null
    private var articleContent: FeaturedArticleContent? = null
    private var selectedItem: FeaturedArticleContentItem? = null
    protected val currentItem: FeaturedArticleContentItem?
        get() = selectedItem

    /**
     * Built when the fragment is constructed; its lateinit fields must be assigned by the routing
     * call in its init block before onClick reads them.
     */
    private val dependencies = Dependencies()

    @LayoutRes
    abstract fun getLayoutResId(): Int
    abstract fun getItemType(): FeaturedArticleContentItem.ItemType
    abstract fun getImageUrl(): String?


    fun initArguments(articleContent: FeaturedArticleContent, index: Int, homeParamsJson: String, issueModel: IssueModel) {
        // The keys written here are the ones onCreate and onClick read back, so they must stay in
        // step.
        arguments = Bundle().apply {
            putParcelable("featuredArticleContent", articleContent)
            putInt(MEDIA_INDEX_FIELD_NAME, index)
            putString("homeUi", homeParamsJson)
            putParcelable("paperlitsp.issuemodel", issueModel)
        }
    }

    override fun onClick(v: View?) {
        // Open the article media when the issue is downloadable, otherwise show the purchase flow
        val issueModel: IssueModel? = arguments?.getParcelable("paperlitsp.issuemodel")
        // Nothing happens when the arguments hold no issue model or the issue has no download
        // state.
        issueModel?.let { issue ->
            issue.downloadState?.let {
                if (it.isDownloadable)
                    // Get the corresponding intent to trigger redirection to the media of the article
                    articleContent?.createMediaIntent("web_template_prefs", dependencies.configuration, getItemType(), mediaIndex!!)?.let { intent ->
                        activity?.let {  activity ->
                            activity.applicationContext?.let { context ->
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            }
                        }
                    }
                else {
                    dependencies.navigator.openPurchase(activity)
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        articleContent = arguments?.getParcelable("featuredArticleContent")
        // Null only when there are no arguments; getInt yields 0 if just the key is absent.
        mediaIndex = arguments?.getInt(MEDIA_INDEX_FIELD_NAME)
        val itemList: ArrayList<FeaturedArticleContentItem>? =
            articleContent?.itemsByType?.get(getItemType())
        // The index must lie within the list for this item type, e.g. index 2 of a three-item list
        // selects the third item; with no list or no index the item stays null.
        selectedItem = if (null != itemList && mediaIndex != null) itemList[mediaIndex!!]
        else null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutResId(), container, false)
        // Config. media thumb. image
        val mediaThumbImage = view.findViewById<CachedApiUrlImageView>(R.id.evidence_article_thumb)!!
        // Load picture into thumb. node
        CoroutineScope(Dispatchers.Main).launch {
            // Launched on the main dispatcher, so the image is set after onCreateView returns
            // rather than within it.
            mediaThumbImage.setImageURI(Uri.parse(getImageUrl()))
        }

        // Config. item title
        val title = view.findViewById<PPTextView>(R.id.featured_article_title)!!
        // With no selected item, the title and description are set to null and show empty.
        title.text = selectedItem?.title

        // Config. item description
        val description = view.findViewById<PPTextView>(R.id.evidence_article_desc)!!
        description.text = selectedItem?.description

        // Config. item click
        view.setOnClickListener(this)

        return view
    }
    companion object {
        private const val MEDIA_INDEX_FIELD_NAME = "mediaIndex"

    }

    class Dependencies {

        lateinit var navigator: Navigator

        lateinit var configuration: AppConfiguration

        init {
            NavigationHub.routeFeaturedArticleDependencies(this)
        }
    }
}
