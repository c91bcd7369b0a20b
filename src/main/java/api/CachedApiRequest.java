package api;

import com.ralsavia.reader.util.HttpHelper;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.ParamsReplacer;
import app.cache.download.CachedUrlRequest;
import app.cache.download.ConnectionFactory;
import app.cache.download.IssueCache;
import logging.Logger;
import app.telemetry.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * Represents an API call whose response may be served from the cache. Parameters in its URL
 * may be replaced before it is invoked.
 *
 */

class CachedApiRequest implements ApiRequest {

    /**
     * Replaced in place by encodeUrl, so that call must come before execute.
     */
    private String url;
    private IssueCache cache;
    private final boolean cacheable;
    private ConnectionFactory connectionOpener;
    private final JsonDataObject template;
    private boolean forceRefresh;

    public CachedApiRequest(JsonDataObject template, String url, IssueCache cache,
            boolean cacheable, ConnectionFactory connectionOpener) {
        this(template, url, cache, cacheable, connectionOpener, false);
    }

    public CachedApiRequest(JsonDataObject template, String url, IssueCache cache,
            boolean cacheable, ConnectionFactory connectionOpener, boolean forceRefresh) {
        this.template = template;
        this.url = url;
        this.cache = cache;
        this.cacheable = cacheable;
        this.connectionOpener = connectionOpener;
        this.forceRefresh = forceRefresh;
    }

    private JsonDataObject requestRemote(JsonDataObject result, String url)
            throws ApiException {
        final HttpHelper httpHelper = new HttpHelper();
        String body = httpHelper.fetchBody(url, connectionOpener);
        if (StringUtils.isEmpty(body))
            throw new ApiException("The server returned no response", ApiResponse.ERROR_NO_RESPONSE);
        return ApiResponse.parse(result, body);
    }

    private JsonDataObject fetchCached(JsonDataObject result, String url, boolean cacheable) {
        try {
            // Without a cache or a connection opener every call goes to the network.
            if (cache == null || connectionOpener == null)
                return requestRemote(result, url);

            // fetch files using cache
            final CachedUrlRequest request = new CachedUrlRequest(url, connectionOpener);
            // Cacheable responses may be reused for 1800 seconds (30 minutes); 0 applies to the
            // others and to a forced refresh.
            request.setTimeoutSeconds(cacheable && !forceRefresh ? 1800 : 0);
            request.setCacheEnabled(true);
            File file;
            try {
                file = cache.resolveFile(request);
            } catch (Exception e) {
                // Only I/O failures fall back to cached content
                if (!(e instanceof IOException))
                    throw sneakyThrow(e);
                Logger.debug("Exception trying to executing a network call to api url: " + url + " - Returning cached content");
                // Return cached version
                file = cache.getCachedFileOnly(request);
            }
            // Both a missing file and a cache miss after a failure are reported as no response.
            if (file == null || !file.exists())
                throw new ApiException("The server returned no response", ApiResponse.ERROR_NO_RESPONSE);
            return ApiResponse.fromFile(result, file);
        } catch (ApiException e) {
            // Lets ApiException escape execute, which declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void encodeUrl() {
        url = ParamsReplacer.replace(url);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public JsonDataObject execute() {
        return fetchCached(template, url, cacheable);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
