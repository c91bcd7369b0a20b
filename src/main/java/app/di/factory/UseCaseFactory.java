package app.di.factory;

import inject.DependencyProvider;
import dagger.internal.Preconditions;
import category.CategoryAdapter;
import repository.IssueRepository;

/**
 * Supplies a CategoryAdapter made by the module's bindCategoryAdapter from an IssueRepository taken
 * from the provider on each get().
 */
public final class UseCaseFactory implements DependencyProvider<CategoryAdapter> {
    private final AppModule module;

    private final DependencyProvider<IssueRepository> provider;

    public UseCaseFactory(
            AppModule module,
            DependencyProvider<IssueRepository> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static UseCaseFactory create(
            AppModule module, DependencyProvider<IssueRepository> provider) {
        return new UseCaseFactory(module, provider);
    }

    public static CategoryAdapter provideCategoryAdapter(AppModule instance, IssueRepository issueRepository) {
        // A null from bindCategoryAdapter fails here with the given message, so callers always get
        // a non-null CategoryAdapter.
        return Preconditions.checkNotNull(
                instance.bindCategoryAdapter(issueRepository), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public CategoryAdapter get() {
        // The repository is resolved freshly on every call; this class keeps no state of its own.
        return provideCategoryAdapter(module, provider.get());
    }
}
