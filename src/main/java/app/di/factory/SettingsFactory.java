/*
 * Provider of MenuHandler backed by AppModule.provideMenuHandler, which returns
 * TaskRunner.getInstance(), so reuse across get() calls follows that accessor.
 */
package app.di.factory;

import threading.MenuHandler;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsFactory implements Provider<MenuHandler> {
  private final AppModule module;

  public SettingsFactory(AppModule module) {
    this.module = module;
  }

  public static SettingsFactory create(AppModule module) {
    return new SettingsFactory(module);
  }

  public static MenuHandler provideMenuHandler(AppModule instance) {
    // A null result is turned into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideMenuHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MenuHandler get() {
    return provideMenuHandler(this.module);
  }
}
