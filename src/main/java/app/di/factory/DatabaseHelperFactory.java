/*
 * Provider of AuthToken; get() forwards the stored module to provideAuthToken, which obtains the
 * object from AuthToken.getInstance with the application.
 */
package app.di.factory;

import app.catalog.AuthToken;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseHelperFactory implements Provider<AuthToken> {
  private final AppModule module;

  public DatabaseHelperFactory(AppModule module) {
    this.module = module;
  }

  public static DatabaseHelperFactory create(AppModule module) {
    return new DatabaseHelperFactory(module);
  }

  public static AuthToken provideAuthToken(AppModule instance) {
    // Throws NullPointerException with this message instead of returning null.
    return Preconditions.checkNotNull(instance.provideAuthToken(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AuthToken get() {
    return provideAuthToken(this.module);
  }
}
