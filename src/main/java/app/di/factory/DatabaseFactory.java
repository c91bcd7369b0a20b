/*
 * Provider of AppAccountList backed by AppModule.provideAppAccountList, which fetches it through
 * AppAccountList.getInstance with the application.
 */
package app.di.factory;

import app.catalog.AppAccountList;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseFactory implements Provider<AppAccountList> {
  private final AppModule module;

  public DatabaseFactory(AppModule module) {
    this.module = module;
  }

  public static DatabaseFactory create(AppModule module) {
    return new DatabaseFactory(module);
  }

  public static AppAccountList provideAppAccountList(AppModule instance) {
    // Non-null values pass through unchanged; null throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideAppAccountList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppAccountList get() {
    return provideAppAccountList(this.module);
  }
}
