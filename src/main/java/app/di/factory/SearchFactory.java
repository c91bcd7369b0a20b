package app.di.factory;

import app.reader2.IssueInteractor;
import app.reader2.IssueInteractorImpl;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies the IssueInteractor interface from an IssueInteractorImpl taken from the provider and
 * passed to bindIssueInteractor.
 */
public final class SearchFactory implements DependencyProvider<IssueInteractor> {
  private final AppModule module;

  private final DependencyProvider<IssueInteractorImpl> provider;

  public SearchFactory(
      AppModule module,
      DependencyProvider<IssueInteractorImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static SearchFactory create(
      AppModule module, DependencyProvider<IssueInteractorImpl> provider) {
    return new SearchFactory(module, provider);
  }

  public static IssueInteractor provideIssueInteractor(
      AppModule instance, IssueInteractorImpl issueInteractor) {
    // A null from bindIssueInteractor fails here with the given message, so callers always get a
    // non-null IssueInteractor.
    return Preconditions.checkNotNull(
        instance.bindIssueInteractor(issueInteractor), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public IssueInteractor get() {
    // The implementation is resolved freshly on every get().
    return provideIssueInteractor(module, provider.get());
  }
}
