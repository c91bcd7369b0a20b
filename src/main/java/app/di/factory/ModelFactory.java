/*
 * Builds an IssueRequest through the module's bindIssueRequest from an IssueLoader2 pulled out of
 * the provider on every get(). The static provideIssueRequest does the work and throws
 * NullPointerException with the fixed message on a null result.
 */
package app.di.factory;

import app.issue.IssueRequest;
import app.issue.IssueLoader2;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

public final class ModelFactory implements DependencyProvider<IssueRequest> {
    private final AppModule module;

    /**
     * Queried once per get(), so whether each IssueRequest shares one IssueLoader2 depends on this
     * provider.
     */
    private final DependencyProvider<IssueLoader2> provider;

    public ModelFactory(
            AppModule module,
            DependencyProvider<IssueLoader2> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ModelFactory create(
            AppModule module, DependencyProvider<IssueLoader2> provider) {
        return new ModelFactory(module, provider);
    }

    public static IssueRequest provideIssueRequest(
            AppModule instance, IssueLoader2 issueLoader) {
        // A null from bindIssueRequest fails here with the given message, so callers never see
        // null.
        return Preconditions.checkNotNull(
                instance.bindIssueRequest(issueLoader), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IssueRequest get() {
        // provider.get() runs first, so a failure there stops the call before the module is
        // touched.
        return provideIssueRequest(module, provider.get());
    }
}
