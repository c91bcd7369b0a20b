/*
 * Supplies a new remote API service on every request, built from six other providers that are
 * asked again on each get. The constructor and the static factory only store those providers, so
 * nothing is resolved or type-checked until get runs.
 */
package api;

import app.catalog.AppAccountList;
import app.catalog.AuthToken;
import app.config2.AppConfiguration;
import inject.DependencyProvider;
import app.cache.download.IssueCache;
import app.ralsavia.FirebaseManager;
import threading.Executor;

/**
 * Builds a new RemoteApiService on each get, from six providers.
 */
public final class ApiClientProvider implements DependencyProvider {

    private final DependencyProvider accountProvider;
    private final DependencyProvider sessionProvider;
    private final DependencyProvider configurationProvider;
    private final DependencyProvider cacheProvider;
    private final DependencyProvider deviceInfoProvider;
    private final DependencyProvider executorProvider;

    public ApiClientProvider(DependencyProvider account, DependencyProvider session, DependencyProvider configuration, DependencyProvider cache, DependencyProvider deviceInfo, DependencyProvider executor) {
        this.accountProvider = account;
        this.sessionProvider = session;
        this.configurationProvider = configuration;
        this.cacheProvider = cache;
        this.deviceInfoProvider = deviceInfo;
        this.executorProvider = executor;
    }
    public static ApiClientProvider create(DependencyProvider account, DependencyProvider session, DependencyProvider configuration, DependencyProvider cache, DependencyProvider deviceInfo, DependencyProvider executor) {
        return new ApiClientProvider(account, session, configuration, cache, deviceInfo, executor);
    }


    @Override
    public RemoteApiService get() {
        // Each provider's result is cast to the type the service constructor expects, in the order
        // account list, auth token, configuration, issue cache, Firebase manager, executor; a
        // provider returning any other type fails here with a ClassCastException.
        return new RemoteApiService((AppAccountList) accountProvider.get(), (AuthToken) sessionProvider.get(), (AppConfiguration) configurationProvider.get(), (IssueCache) cacheProvider.get(), (FirebaseManager) deviceInfoProvider.get(), (Executor) executorProvider.get());
    }
}
