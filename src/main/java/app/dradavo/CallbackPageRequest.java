/*
 * Thumbnail render request with no page or target view; it carries its own issue, page number and
 * zoom, plus a cache callback.
 */
package app.dradavo;

import app.cache.download.CacheCallback;

import com.ralsavia.reader.model.issue.PPIssue;

class CallbackPageRequest extends PageRenderRequest {

    private final CacheCallback callback;

    CallbackPageRequest(String key, int reqSize, int zoomLevel, CacheCallback callback, PPIssue issue, int pageNumber) {
        super(null, null, key, true, reqSize);
        this.callback = callback;
        this.zoom = zoomLevel;
        setIssue(issue);
        setPageNumber(pageNumber);
    }

    public CacheCallback getCallback() {
        return callback;
    }
}
