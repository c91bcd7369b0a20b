/*
 * Supplies BitmapMemoryCache instances through the DependencyProvider interface. It holds
 * providers for the application, the IssueCache used to resolve files and the request queue. Each
 * get call asks all three for their current values and builds a new cache. Callers that need one
 * shared cache must keep the result themselves.
 */
package app.image.cache;

import com.ralsavia.paperlitsp.SPApplication;

import app.cache.download.IssueCache;

import inject.DependencyProvider;

import app.bitmaploader.BitmapRequestQueue;

public final class BitmapCacheProvider implements DependencyProvider<BitmapMemoryCache>
{
    private final DependencyProvider<SPApplication> applicationProvider;
    private final DependencyProvider<IssueCache> fileResolverProvider;
    private final DependencyProvider<BitmapRequestQueue> requestQueueProvider;

    public BitmapCacheProvider(DependencyProvider<SPApplication> applicationProvider,
                               DependencyProvider<IssueCache> fileResolverProvider,
                               DependencyProvider<BitmapRequestQueue> requestQueueProvider)
    {
        this.applicationProvider = applicationProvider;
        this.fileResolverProvider = fileResolverProvider;
        this.requestQueueProvider = requestQueueProvider;
    }

    public static BitmapCacheProvider create(DependencyProvider<SPApplication> applicationProvider,
                                             DependencyProvider<IssueCache> fileResolverProvider,
                                             DependencyProvider<BitmapRequestQueue> requestQueueProvider)
    {
        return new BitmapCacheProvider(applicationProvider, fileResolverProvider, requestQueueProvider);
    }

    @Override
    public BitmapMemoryCache get()
    {
        // A new cache on every call: two calls give two separate LRU maps, each with its own
        // one-eighth memory budget.
        return new BitmapMemoryCache(applicationProvider.get(), fileResolverProvider.get(), requestQueueProvider.get());
    }
}
