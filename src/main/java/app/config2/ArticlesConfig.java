/*
 * Gives the article and article-list URLs held in an articles configuration JSON object.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

public final class ArticlesConfig extends PPJsonDataObject {
    public final String getArticleUrl() {
        return getStringForKey("articleUrl");
    }

    public final String getArticlesListUrl() {
        return getStringForKey("articlesListUrl");
    }
}
