package app.di.factory;

import app.reader2.IssueController;
import app.reader2.IssueListInteractor2;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies an IssueController by handing an IssueListInteractor2 from the provider to the module's
 * bindIssueController on each get().
 */
public final class AnnotationFactory implements DependencyProvider<IssueController> {
    private final AppModule module;

    private final DependencyProvider<IssueListInteractor2> provider;

    public AnnotationFactory(
            AppModule module,
            DependencyProvider<IssueListInteractor2> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static AnnotationFactory create(
            AppModule module, DependencyProvider<IssueListInteractor2> provider) {
        return new AnnotationFactory(module, provider);
    }

    public static IssueController provideIssueController(
            AppModule instance, IssueListInteractor2 issueListInteractor) {
        // Null from bindIssueController fails here with the given message, so callers always get a
        // non-null IssueController.
        return Preconditions.checkNotNull(
                instance.bindIssueController(issueListInteractor), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IssueController get() {
        // The validator is fetched first, with one provider call per get().
        return provideIssueController(module, provider.get());
    }
}
