/*
 * Builds a new IssueVariantUpdater on each get(), casting the injected provider's result to
 * CategoryAdapter. create is the same as calling the constructor.
 */
package app.issues;

import inject.DependencyProvider;

import category.CategoryAdapter;

public final class IssueVariantUpdaterProvider implements DependencyProvider {
    private final DependencyProvider repositoryProvider;

    public IssueVariantUpdaterProvider(DependencyProvider repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static IssueVariantUpdaterProvider create(DependencyProvider repositoryProvider) {
        return new IssueVariantUpdaterProvider(
                repositoryProvider);
    }

    @Override
    public IssueVariantUpdater get() {
        return new IssueVariantUpdater(
                (CategoryAdapter) repositoryProvider.get());
    }
}
