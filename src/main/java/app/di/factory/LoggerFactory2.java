package app.di.factory;

import app.cache.download.IssueCache;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies an IssueCache from the module's provideIssueCache on every get(); any reuse is up to
 * the module.
 */
public final class LoggerFactory2 implements DependencyProvider<IssueCache> {
    private final AppModule component;

    public LoggerFactory2(AppModule component) {
        this.component = component;
    }

    public static LoggerFactory2 create(AppModule component) {
        return new LoggerFactory2(component);
    }

    public static IssueCache provideIssueCache(AppModule instance) {
        // A null result fails here with the given message instead of reaching the caller.
        return Preconditions.checkNotNull(
                instance.provideIssueCache(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IssueCache get() {
        return provideIssueCache(component);
    }
}
