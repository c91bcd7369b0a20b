/*
 * Provider of AppConfiguration; get() calls AppModule.provideConfig, so each call builds a fresh
 * configuration with the display type read at that time.
 */
package app.di.factory;

import app.config2.AppConfiguration;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigFactory implements Provider<AppConfiguration> {
  private final AppModule module;

  public ConfigFactory(AppModule module) {
    this.module = module;
  }

  public static ConfigFactory create(AppModule module) {
    return new ConfigFactory(module);
  }

  public static AppConfiguration provideConfig(AppModule instance) {
    // Null from the module is turned into a NullPointerException.
    return Preconditions.checkNotNull(instance.provideConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppConfiguration get() {
    return provideConfig(this.module);
  }
}
