/*
 * Provider of PublicationLoader built on a Provider of SsoLogoutUseCase; get() fetches the use
 * case and hands it to AppModule.bindPublicationLoader, which returns it as the PublicationLoader.
 */
package app.di.factory;

import app.reader2.PublicationLoader;
import app.reader2.SsoLogoutUseCase;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RepositoryFactory implements Provider<PublicationLoader> {
  private final AppModule module;

  private final Provider<SsoLogoutUseCase> provider;

  public RepositoryFactory(AppModule module, Provider<SsoLogoutUseCase> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static RepositoryFactory create(AppModule module,
      Provider<SsoLogoutUseCase> provider) {
    return new RepositoryFactory(module, provider);
  }

  public static PublicationLoader bindPublicationLoader(AppModule instance, SsoLogoutUseCase ssoLogoutUseCase) {
    // The bind step returns its argument, so a null here can only come from the use case provider;
    // checkNotNull turns it into a NullPointerException.
    return Preconditions.checkNotNull(instance.bindPublicationLoader(ssoLogoutUseCase), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PublicationLoader get() {
    return bindPublicationLoader(this.module, provider.get());
  }
}
