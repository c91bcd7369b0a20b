/*
 * Provides an IssueCache from the module's provideIssueCache on each get(), and reuses one only if
 * the module does. The static helper throws NullPointerException with the fixed message when the
 * module returns null.
 */
package app.di.factory;

import app.cache.download.IssueCache;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

public final class LoggerFactory2 implements DependencyProvider<IssueCache> {
    private final AppModule module;

    public LoggerFactory2(AppModule module) {
        this.module = module;
    }

    public static LoggerFactory2 create(AppModule module) {
        return new LoggerFactory2(module);
    }

    /**
     * Static so the cache can be obtained from a module directly, without creating this factory.
     */
    public static IssueCache provideIssueCache(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideIssueCache(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IssueCache get() {
        return provideIssueCache(module);
    }
}
