/*
 * Keeps page rectangle caches in a copy-on-write list, saves the whole list through PageRectStore
 * whenever a cache is replaced, and renders the list as a JSON object keyed by cache key.
 */
package app.pagecache;

import app.pagestore.PageRectStore;

import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageRectCacheList extends CopyOnWriteArrayList {
    PageRectStore store = new PageRectStore();

    /**
     * Drops the first cache whose key matches ignoring case, appends the new one and saves the
     * whole list.
     */
    public void replace(PageRectCache pageRectCache){
        int pageRectCacheIndex = -1;
        for(int index = 0; index < this.size(); index++)
            if(((PageRectCache)this.get(index)).getKey().equalsIgnoreCase(pageRectCache.getKey())){
                pageRectCacheIndex = index;
                break;
            }
        if(pageRectCacheIndex != -1)
            this.remove(pageRectCacheIndex);
        this.add(pageRectCache);
        store.save(this);
    }

    /**
     * Matches keys exactly. A newly created empty cache is returned but not added, so it is kept
     * only once it is passed to replace.
     */
    public PageRectCache getOrCreate(String issueName, String version)
    {
        String pageRectKey = PageRectCache.makeKey(issueName, version);

        PageRectCache pageRectCache = null;
        Iterator<PageRectCache> iterator = iterator();
        while(iterator.hasNext() && pageRectCache == null){
            PageRectCache current = iterator.next();
            if(current.getKey().equals(pageRectKey))
                pageRectCache = current;
        }

        if(pageRectCache == null)
            pageRectCache = new PageRectCache(issueName, version, null);

        return pageRectCache;
    }

    @Override
    public String toString()
    {
        JsonObject jsonObject = new JsonObject();
        if(!isEmpty())
            for(PageRectCache pageRectCache : (Iterable<PageRectCache>)this)
                jsonObject.add(pageRectCache.getKey(), PageRectCache.toJsonObject(pageRectCache));
        return jsonObject.toString();
    }
}
