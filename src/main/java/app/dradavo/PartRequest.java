/*
 * Pairs a part path with the cache callback that is told of its outcome. deliver reports the start
 * with the stored path, and equality by path lets a freshly built request find and remove a queued
 * one for the same part.
 */
package app.dradavo;

import app.cache.download.CacheCallback;

import java.util.Objects;

class PartRequest {
    private final String url;
    private final CacheCallback callback;

    PartRequest(String path, CacheCallback callback) {
        this.url = path;
        this.callback = callback;
    }

    public CacheCallback getCallback() {
        return callback;
    }

    public String getUrl() {
        return url;
    }

    public void deliver() {
        this.callback.onStart(url);
    }

    @Override
    public boolean equals(Object object)
    {
        // Equal only to another request with the same url; hashCode follows the url.
        if (!(object instanceof PartRequest)) {
            return false;
        }
        return Objects.equals(((PartRequest)object).url, url);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(url);
    }
}
