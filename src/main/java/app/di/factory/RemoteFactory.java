/*
 * Provider of ContentLoader: it pulls a LogoutUseCase from its Provider and passes it to
 * AppModule.bindContentLoader, which returns that same object typed as ContentLoader.
 */
package app.di.factory;

import app.reader2.ContentLoader;
import app.reader2.LogoutUseCase;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RemoteFactory implements Provider<ContentLoader> {
  private final AppModule module;

  private final Provider<LogoutUseCase> provider;

  public RemoteFactory(AppModule module, Provider<LogoutUseCase> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static RemoteFactory create(AppModule module, Provider<LogoutUseCase> provider) {
    return new RemoteFactory(module, provider);
  }

  public static ContentLoader bindContentLoader(AppModule instance, LogoutUseCase logoutUseCase) {
    return Preconditions.checkNotNull(instance.bindContentLoader(logoutUseCase), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ContentLoader get() {
    // A new provider lookup happens per get(), so this class keeps no LogoutUseCase of its own.
    return bindContentLoader(this.module, provider.get());
  }
}
