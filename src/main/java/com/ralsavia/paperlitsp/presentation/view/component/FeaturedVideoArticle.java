/*
 * Video form of a featured article fragment: it supplies the video layout, reports the Video item
 * type and takes its image URL from the current item's getMedia rather than getUrl.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem;
import com.tecnichenuove.elettro.R;

public final class FeaturedVideoArticle extends FeaturedArticleFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.template6_featured_article_video;
    }

    @Override
    public String getImageUrl() {
        // Stays null when there is no current item, so callers get null rather than an exception.
        String media = null;
        FeaturedArticleContentItem featuredArticle = getCurrentItem();
        if (featuredArticle != null) {
            media = featuredArticle.getMedia();
        }
        return media;
    }

    @Override
    public FeaturedArticleContentItem.ItemType getItemType() {
        return FeaturedArticleContentItem.ItemType.Video;
    }
}
