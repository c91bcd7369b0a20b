/*
 * Builds a new IssueLoader2 on every get() call. It pulls the five dependencies from the injected
 * providers and casts each one to the loader's parameter type. create is a static factory that
 * calls the same constructor.
 */
package app.issue;

import api.ApiService;
import app.cache.download.IssueCache;
import category.CategoryAdapter;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

public final class IssueLoaderProvider implements DependencyProvider {

    /**
     * get() queries each provider again on every call, so whether loaders share a dependency
     * depends on that provider.
     */
    private final DependencyProvider apiService;
    private final DependencyProvider categoryAdapter;
    private final DependencyProvider executor;
    private final DependencyProvider issueCache;
    private final DependencyProvider menuHandler;

    public IssueLoaderProvider(DependencyProvider apiService, DependencyProvider issueCache, DependencyProvider executor, DependencyProvider menuHandler, DependencyProvider categoryAdapter) {
        this.apiService = apiService;
        this.issueCache = issueCache;
        this.executor = executor;
        this.menuHandler = menuHandler;
        this.categoryAdapter = categoryAdapter;
    }

    public static IssueLoaderProvider create(DependencyProvider apiService, DependencyProvider issueCache, DependencyProvider executor, DependencyProvider menuHandler, DependencyProvider categoryAdapter) {
        return new IssueLoaderProvider(apiService, issueCache, executor, menuHandler, categoryAdapter);
    }

    @Override // app.di.DependencyProvider
    public IssueLoader2 get() {
        // The argument order must match the IssueLoader2 constructor: API service, cache,
        // executor, handler, then category adapter. A provider that yields another type fails here
        // with ClassCastException.
        return new IssueLoader2((ApiService) this.apiService.get(), (IssueCache) this.issueCache.get(), (Executor) this.executor.get(), (MenuHandler) this.menuHandler.get(), (CategoryAdapter) this.categoryAdapter.get());
    }
}
