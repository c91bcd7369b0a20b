/*
 * Dependency provider that builds a new ConnectivityObserver on each get(), using the Context from
 * another provider. Each observer built this way registers its own receiver when it is
 * constructed.
 */
package app.archive2;

import android.content.Context;

import inject.DependencyProvider;

public final class ConnectivityObserverProvider implements DependencyProvider {

  private final DependencyProvider contextProvider;

  public ConnectivityObserverProvider(DependencyProvider contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ConnectivityObserverProvider create(DependencyProvider contextProvider) {
    return new ConnectivityObserverProvider(
        contextProvider);
  }

  @Override
  public ConnectivityObserver get() {
    return new ConnectivityObserver(
        (Context) contextProvider.get());
  }
}
