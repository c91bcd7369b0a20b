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

    private final DependencyProvider databaseProvider;
    private final DependencyProvider sessionProvider;
    private final DependencyProvider parserProvider;
    private final DependencyProvider feedProvider;
    private final DependencyProvider deviceInfoProvider;
    private final DependencyProvider settingsProvider;

    /**
     * Each provider's product is cast to a fixed type in get, so the arguments must be supplied in
     * this order.
     */
    public ApiClientProvider(DependencyProvider db, DependencyProvider session, DependencyProvider parser, DependencyProvider feed, DependencyProvider deviceInfo, DependencyProvider settings) {
        this.databaseProvider = db;
        this.sessionProvider = session;
        this.parserProvider = parser;
        this.feedProvider = feed;
        this.deviceInfoProvider = deviceInfo;
        this.settingsProvider = settings;
    }
    public static ApiClientProvider create(DependencyProvider db, DependencyProvider session, DependencyProvider parser, DependencyProvider feed, DependencyProvider deviceInfo, DependencyProvider settings) {
        return new ApiClientProvider(db, session, parser, feed, deviceInfo, settings);
    }


    @Override
    public RemoteApiService get() {
        // A provider yielding the wrong type fails here with a ClassCastException.
        return new RemoteApiService((AppAccountList) databaseProvider.get(), (AuthToken) sessionProvider.get(), (AppConfiguration) parserProvider.get(), (IssueCache) feedProvider.get(), (FirebaseManager) deviceInfoProvider.get(), (Executor) settingsProvider.get());
    }
}
