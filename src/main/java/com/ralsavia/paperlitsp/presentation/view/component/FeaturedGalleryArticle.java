/*
 * Gallery form of a featured article fragment: it supplies the gallery layout, reports the Gallery
 * item type and takes its image URL from the current item's getUrl.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem;
import com.tecnichenuove.elettro.R;

public final class FeaturedGalleryArticle extends FeaturedArticleFragment {


    @Override
    public int getLayoutResId() {
        return R.layout.template6_featured_article_gallery;
    }

    @Override
    public String getImageUrl() {
        // Stays null when there is no current item, so callers get null rather than an exception.
        String result = null;
        FeaturedArticleContentItem featuredArticle = getCurrentItem();
        if (featuredArticle != null) {
            result = featuredArticle.getUrl();
        }
        return result;
    }

    @Override
    public FeaturedArticleContentItem.ItemType getItemType() {
        return FeaturedArticleContentItem.ItemType.Gallery;
    }
}
