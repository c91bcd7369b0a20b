package app.di.factory;

import threading.MenuHandler;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory for MenuHandler. Each get() returns whatever TaskRunner.create() produces, checked for
 * non-null.
 */
public final class SettingsFactory implements Provider<MenuHandler> {
  private final AppModule module;

  public SettingsFactory(AppModule module) {
    this.module = module;
  }

  public static SettingsFactory create(AppModule module) {
    return new SettingsFactory(module);
  }

  public static MenuHandler provideSettings(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MenuHandler get() {
    return provideSettings(this.module);
  }
}
