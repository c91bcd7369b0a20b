package app.dradavo;

import app.cache.download.CacheCallback;

/**
 * Requests for one part are equal when their urls match.
 */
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

    /**
     * The callback must not be null.
     */
    public void deliver() {
        this.callback.onStart(url);
    }

    @Override
    public boolean equals(Object object)
    {
        // Throws on null or on a different type; there is no hashCode override.
        return ((PartRequest)object).url.equals(url);
    }
}
