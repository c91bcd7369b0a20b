/*
 * Cache callback that asks the owning PdfCache to request the current issue's parts, passing true
 * when a part starts and false on error.
 */
package app.dradavo;

import app.cache.download.CacheCallback;

class DradaVoCallback extends CacheCallback {
    private final PdfCache owner;
    public DradaVoCallback(PdfCache cache) {
        this.owner = cache;
    }

    @Override
    public void onStart(String key){
        owner.requestCurrentIssueParts(true);
    }

    @Override
    public void onError(Exception e){
        owner.requestCurrentIssueParts(false);
    }
}
