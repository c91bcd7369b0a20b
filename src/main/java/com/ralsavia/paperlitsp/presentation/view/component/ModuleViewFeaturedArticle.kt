/*
 * Shows a featured article module for the latest issue, made of a cover, a title, a tab strip and
 * read actions. The host supplies FeaturedArticlesData and calls loadData. loadData checks the
 * first featured content entry on the main dispatcher and then either fills the views and shows
 * the module or hides it. setLastIssue swaps in a newer issue while keeping the rest of the data.
 * The read actions look up mData only when tapped, so a later setLastIssue changes what they do.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.issue.PPIssue
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import app.config2.AppConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.Navigator

class ModuleViewFeaturedArticle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseModuleView(R.layout.template6_featured_article, context, attrs, defStyleAttr) {

    /**
     * This class holds all the data used by a [ModuleViewFeaturedArticle]
     * instance
     */
    data class FeaturedArticlesData(
        val lastIssueModel: IssueModel,
        val featuredArticleContentList: FeaturedArticleContentList,
        val config: AppConfiguration,
        val navigator: Navigator
    )

    /**
     * These lookups run while the view is being constructed, so the layout must already be
     * inflated by then; a missing id throws.
     */
    private val tabLayout: FeaturedArticlesTabLayout = findViewById(R.id.featured_article_pager_toolbar)!!
    private val coverImage = findViewById<CachedApiUrlImageView>(R.id.featured_article_cover)!!
    private val titleView = findViewById<PPTextView>(R.id.featured_article_title)!!

    /**
     * This method sets the last issue and can be used to update existing
     * object instances.
     */
    fun setLastIssue(lastIssue: IssueModel) {
        (mData as FeaturedArticlesData?)?.let {
            // With no data set yet nothing is stored, though the tabs below still receive the
            // issue.
            mData = FeaturedArticlesData(
                lastIssue,
                it.featuredArticleContentList,
                it.config,
                it.navigator
            )
        }

        tabLayout.attachIssueToTabs(lastIssue)
    }

    private fun sendArticleIntent(featuredArticle: FeaturedArticleContent) {
        val articleIntent: Intent = featuredArticle.createArticleIntent(
            "web_template_prefs",
            (mData as FeaturedArticlesData?)?.config
        )
        LocalBroadcastManager.getInstance(context).sendBroadcast(articleIntent)
    }

    private fun setupFeaturedArticle(featuredArticleContent: FeaturedArticleContent) {
        if (featuredArticleContent.getArticles().isNotEmpty()) {
            // Only the first article feeds the cover and title; with no articles the views keep
            // whatever they already showed.
            val firstArticle = featuredArticleContent.getArticles()[0]

            coverImage.setImageURI(Uri.parse(firstArticle.media))
            titleView.text = firstArticle.title
        }
    }

    private fun setupReadArticle(featuredArticleContent: FeaturedArticleContent) {
        val content = featuredArticleContent
        val onClickListener = View.OnClickListener {
            // A downloadable last issue sends the article intent as a local broadcast; a false or
            // null state opens the whole issue through the navigator instead.
            val isDownloadable = (mData as FeaturedArticlesData?)?.lastIssueModel?.downloadState?.isDownloadable;
            val isFreePass = isDownloadable == true;
            if (isFreePass) {
                sendArticleIntent(content)
            } else {
                (mData as FeaturedArticlesData?)?.navigator?.openIssue(mActivity, PPIssue((mData as FeaturedArticlesData?)?.lastIssueModel))
            }
        }

        // Text link
        findViewById<PPTextView>(R.id.featured_article_read)!!.setOnClickListener(onClickListener)

        // Button
        findViewById<Button>(R.id.read_complete_article)!!.setOnClickListener(onClickListener)
    }

    private fun setupToolbar(featuredArticleContent: FeaturedArticleContent) {
        tabLayout.pager = findViewById(R.id.featured_pager)
        tabLayout.tabIndicators = findViewById(R.id.featured_article_pager_tab_indicator)
        tabLayout.populateTabs(
            (mData as FeaturedArticlesData?)?.lastIssueModel,
            featuredArticleContent,
            mActivity
        )
    }

    override fun loadData() {
        (mData as FeaturedArticlesData?)?.let { data ->
            CoroutineScope(Dispatchers.Main).launch {
                // The checks below run inside a coroutine, so the module's visibility is settled
                // only after loadData has returned.
                val contentList = data.featuredArticleContentList.getContents()
                if (contentList.isEmpty()) {
                    hide()
                    return@launch
                }
                val featuredArticleContent: FeaturedArticleContent? = contentList[0]

                if (featuredArticleContent == null || featuredArticleContent.itemsByType.isEmpty()) {
                    hide()
                    return@launch
                }

                val issueUniqueId = featuredArticleContent.getIssueUniqueId()

                // An empty id hides the module, while a null id goes on to the comparison below.
                if (issueUniqueId != null && issueUniqueId.isEmpty()) {
                    hide()
                    return@launch
                }

                // Content is shown only when its issue id equals the last issue's variant id;
                // content for any other issue hides the module.
                if (featuredArticleContent.getIssueUniqueId() == data.lastIssueModel.getVariantId()) {
                    setupFeaturedArticle(featuredArticleContent)
                    setupToolbar(featuredArticleContent)
                    setupReadArticle(featuredArticleContent)
                    showContent()
                } else {
                    hide()
                }
            }
        } ?: run {
            // Without data nothing is launched and the module hides at once.
            hide()
        }
    }

    override val moduleType: ModuleType get() {
        return ModuleType.FEATURED_ARTICLE_MODULE
    }
}
