package com.ralsavia.paperlitsp.presentation.view.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import app.config2.AppConfiguration
import app.home2.NavigationHub
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem
import com.ralsavia.reader.model.IssueModel
import com.tecnichenuove.elettro.R

/**
 * Pager adapter in charge of serving the configured pages of the featuring articles container
 * @param issueModel Current issue model passed to the page fragments
 * @param itemType Type of the current featured article
 * @param featuredArticleContent Current articles content model
 * @param activity Activity instance in which the adapter resides
 */
class FeaturedArticlePagerAdapter(val issueModel: IssueModel,
                                  private val itemType: FeaturedArticleContentItem.ItemType,
                                  private val featuredArticleContent: FeaturedArticleContent,
                                  private val activity: FragmentActivity): FragmentStatePagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Filled by NavigationHub in init. getItem reads homeParamsJson from it, so the injection must
     * happen before any page is created.
     */
    lateinit var configuration: AppConfiguration

    init {
        NavigationHub.routeFeaturedArticlePagerAdapter(this)
    }


    override fun getCount(): Int {
        // Assumes featuredArticleContent has a list for itemType. A missing entry throws here
        // instead of showing an empty pager.
        return featuredArticleContent.itemsByType[itemType]!!.size
    }

    override fun getItem(position: Int): Fragment {
        val fragment =  when (itemType) {
            FeaturedArticleContentItem.ItemType.Gallery -> FeaturedGalleryArticle()
            FeaturedArticleContentItem.ItemType.Video -> FeaturedVideoArticle()
            FeaturedArticleContentItem.ItemType.Audio -> IssueAdapterContract()
            // Article items reuse the gallery page.
            FeaturedArticleContentItem.ItemType.Article -> FeaturedGalleryArticle()
        }


        fragment.initArguments(featuredArticleContent, position, configuration.homeUi, issueModel)
        return fragment
    }

    override fun getPageWidth(position: Int): Float {
        // The integer resource is a percentage. For example, 80 gives a multiplier of 0.8, so each
        // page takes 80% of the width and the next page peeks in.
        val multiplier = activity.resources.getInteger(R.integer.featured_article_pager_multiplier_percent).toFloat() / 100
        return super.getPageWidth(position) * multiplier
    }


}
