/*
 * Provider of IssueStatusManager that forwards to AppModule.provideIssueStatusManager, which
 * returns IssueStatusManager.getInstance() without using the application.
 */
package app.di.factory;

import app.archive2.IssueStatusManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConnectivityFactory implements Provider<IssueStatusManager> {
  private final AppModule module;

  public ConnectivityFactory(AppModule module) {
    this.module = module;
  }

  public static ConnectivityFactory create(AppModule module) {
    return new ConnectivityFactory(module);
  }

  public static IssueStatusManager provideIssueStatusManager(AppModule instance) {
    // checkNotNull passes a non-null value through and throws NullPointerException carrying this
    // message for null.
    return Preconditions.checkNotNull(instance.provideIssueStatusManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public IssueStatusManager get() {
    return provideIssueStatusManager(this.module);
  }
}
