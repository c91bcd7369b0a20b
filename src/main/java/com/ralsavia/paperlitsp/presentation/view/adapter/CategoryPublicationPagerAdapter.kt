/*
 * Shows one page per publication category in a ViewPager2, each page a publication-selection
 * fragment listing only the publications tagged with that page's category. The category list sets
 * the page count and decides which category each position stands for. Every page gets the same
 * section id, title and click listener.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ralsavia.paperlitcore.domain.Publication
import com.ralsavia.paperlitcore.domain.PublicationCategory
import com.ralsavia.paperlitsp.model.PublicationModel
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment
import app.catalog.PublicationList

class CategoryPublicationPagerAdapter(fa: FragmentActivity,
                                      private val publicationPublicationCategories: List<PublicationCategory>,
                                      private val publications: PublicationList,
                                      private val sectionId: Int,
                                      private val sectionTitle: String?,
                                      private val onPublicationClick: PublicationListAdapter.OnPublicationSelectedListener): FragmentStateAdapter(fa) {

    /**
     * Position indexes the category list. A publication is kept only if its items list is non-null
     * and an item, cast to PublicationCategory, has this page's categoryId. A null list gives
     * null, which fails the == true test.
     */
    override fun createFragment(position: Int): Fragment {
        // Keep only the publications that belong to the category of this page
        val categoryPublications = publications.publications.filterIsInstance<Publication>().map { PublicationModel(it) }.filter { publication: PublicationModel ->
            publication.items?.map {
                (it as PublicationCategory).categoryId
            }?.contains(publicationPublicationCategories[position].categoryId) == true
        }
        val publicationsList = PublicationList().apply {
            categoryPublications.forEach { add(it) }
        }

        // Each call builds a new fragment that holds its own filtered list.
        return PublicationSelectionFragment.newInstance(sectionId, sectionTitle).apply {
            setPublicationClickListener(onPublicationClick)
            setData(publicationsList, "", null)
        }
    }

    override fun getItemCount(): Int {
        return publicationPublicationCategories.size
    }
}
