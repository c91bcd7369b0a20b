package app.pagestore;

import android.content.Context;
import android.content.SharedPreferences;

import app.pagecache.PageRectCacheList;
import app.ralsavia.PPApplication;

/**
 * Keeps the page rectangles of every issue (search matches, highlights) across launches: the
 * whole list is written as one JSON object, keyed by issue and version.
 */
public class PageRectStore {

    private static final String PREFERENCES = "Ralsavia.pageRects";
    private static final String KEY = "pageRectCaches";

    /** Replaces the stored list with this one. */
    public void save(PageRectCacheList list) {
        SharedPreferences preferences = PPApplication.requireAppInstance().getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY, list.toString()).apply();
    }
}
