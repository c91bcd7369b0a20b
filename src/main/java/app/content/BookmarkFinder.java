package app.content;

import android.util.Log;

import app.telemetry.StringUtils;

import favorites.FavoriteIssue;
import favorites.FavoritesList;

public abstract class BookmarkFinder {

    public static final String TAG = "a";

    /**
     * Find a bookmark by uniqueid into the list of bookmarks stored
     *
     * @param bookmarks the bookmarks list
     * @param uniqueId  the unique id of the bookmark to find
     * @return the related bookmark object, if the bookmark has not been found returns "null"
     */
    public static FavoriteIssue findBookmark(FavoritesList bookmarks, String uniqueId) {
        // Linear scan that returns the first match, so duplicates resolve to the earliest entry.
        for (Object item : bookmarks) {
            FavoriteIssue currentBookmark = (FavoriteIssue) item;
            if (StringUtils.areEqual(currentBookmark.getUniqueId(), uniqueId)) {
                Log.d(TAG, "loadCurrentPageBookmark: bookmark FOUND!");
                return currentBookmark;
            }
        }

        // Null when nothing matches, including for an empty list.
        return null;
    }

    public static String buildThumbnailPath(String absoluteUrl, String shortFileName) {
        // Replaces every "html" in the whole path, not only the extension: "page1.html" becomes
        // "pagethumb_page1.jpg".
        return (absoluteUrl + "assets/images/pagethumb_" + shortFileName).replace("html", "jpg");
    }
}
