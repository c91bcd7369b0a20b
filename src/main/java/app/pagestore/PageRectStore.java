package app.pagestore;

import android.content.Context;
import android.content.SharedPreferences;

import app.pagecache.PageRectCache;
import app.pagecache.PageRectCacheList;
import app.ralsavia.PPApplication;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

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

    /** The stored list, empty when nothing was saved yet. */
    public PageRectCacheList getPageRectCacheList() {
        SharedPreferences preferences = PPApplication.requireAppInstance().getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        PageRectCacheList list = new PageRectCacheList();
        JsonObject stored = JsonParser.parseString(preferences.getString(KEY, "{}")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : stored.entrySet()) {
            list.add(PageRectCache.fromJsonObject(entry.getKey(), entry.getValue().getAsJsonObject()));
        }
        return list;
    }
}
