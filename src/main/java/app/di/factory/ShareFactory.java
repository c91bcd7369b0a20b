/*
 * Adapts the module's IssueArchive method to DependencyProvider. get() calls the static
 * provideIssueArchive, and a null from the module becomes a NullPointerException with the fixed
 * message.
 */
package app.di.factory;

import app.archive.IssueArchive;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies an IssueArchive from the module's provideIssueArchive on every get(), with no caching
 * here.
 */
public final class ShareFactory implements DependencyProvider<IssueArchive> {
    private final AppModule module;

    public ShareFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Equivalent to the constructor; the module isn't checked until get() dereferences it.
     */
    public static ShareFactory create(AppModule module) {
        return new ShareFactory(module);
    }

    public static IssueArchive provideIssueArchive(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideIssueArchive(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IssueArchive get() {
        return provideIssueArchive(module);
    }
}
