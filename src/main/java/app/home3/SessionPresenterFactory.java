/*
 * Supplies a fresh ArchiveUpdatePresenter on every get call, built from a Context, an
 * AppConfiguration and a Navigator taken from the three providers in that order; create is a
 * static shorthand for the constructor.
 */
package app.home3;

import android.content.Context;

import app.config2.AppConfiguration;
import inject.DependencyProvider;
import navigation.Navigator;

/**
 * Creates ArchiveUpdatePresenter instances (the home screen's loader) from the given providers.
 */
public final class SessionPresenterFactory implements DependencyProvider {
  private final DependencyProvider contextProvider;
  private final DependencyProvider repositoryProvider;
  private final DependencyProvider dependencyProvider;
  
  public SessionPresenterFactory(
      DependencyProvider contextProvider,
      DependencyProvider repositoryProvider,
      DependencyProvider dependencyProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.dependencyProvider = dependencyProvider;
  }
  
  public static SessionPresenterFactory create(
      DependencyProvider contextProvider,
      DependencyProvider repositoryProvider,
      DependencyProvider dependencyProvider) {
    return new SessionPresenterFactory(contextProvider, repositoryProvider, dependencyProvider);
  }
  
  /**
   * Each provider is queried on every call and its result cast; a provider of the wrong type fails
   * here with ClassCastException, not at construction.
   */
  @Override
  public ArchiveUpdatePresenter get() {
    return new ArchiveUpdatePresenter(
        (Context) contextProvider.get(),
        (AppConfiguration) repositoryProvider.get(),
        (Navigator) dependencyProvider.get()
    );
  }
}
