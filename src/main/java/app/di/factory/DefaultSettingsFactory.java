/*
 * Provider of the threading Executor; get() calls AppModule.provideExecutor, which delegates to
 * ExecutorProvider.create().
 */
package app.di.factory;

import threading.Executor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DefaultSettingsFactory implements Provider<Executor> {
  private final AppModule module;

  public DefaultSettingsFactory(AppModule module) {
    this.module = module;
  }

  public static DefaultSettingsFactory create(AppModule module) {
    return new DefaultSettingsFactory(module);
  }

  public static Executor provideExecutor(AppModule instance) {
    // A null from the module turns into a NullPointerException here, so consumers never receive a
    // null Executor.
    return Preconditions.checkNotNull(instance.provideExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Executor get() {
    return provideExecutor(this.module);
  }
}
