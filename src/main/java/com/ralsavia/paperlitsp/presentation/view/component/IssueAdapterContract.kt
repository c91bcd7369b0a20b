/*
 * Featured-article fragment for Audio items, which supplies its own layout and takes the image
 * from the current item's media. After the base class builds the view, it fills the tag text or
 * hides the tag view when the tag is empty. Every view lookup and currentItem access is
 * null-tolerant, so a missing view or item leaves the layout unchanged.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import app.telemetry.StringUtils

class IssueAdapterContract : FeaturedArticleFragment() {
    
    override fun getItemType(): FeaturedArticleContentItem.ItemType {
        return FeaturedArticleContentItem.ItemType.Audio
    }

    override fun getLayoutResId(): Int {
        return R.layout.template6_featured_article_audio
    }

    override fun getImageUrl(): String? {
        return currentItem?.media
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        val tagView = rootView?.findViewById<PPTextView>(R.id.article_tag)
        val tag = currentItem?.tag
        if (!StringUtils.isEmpty(tag)) {
            tagView?.text = tag
        } else {
            // GONE rather than blank text, so an absent tag takes up no space in the layout.
            tagView?.visibility = View.GONE
        }

        return rootView
    }
}
