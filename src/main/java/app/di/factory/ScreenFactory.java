/*
 * Provider of ReaderHost; get() calls AppModule.provideReaderHost, which takes the host from
 * PPApplication.requireAppInstance() instead of the module's application field.
 */
package app.di.factory;

import app.ralsavia.ReaderHost;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ScreenFactory implements Provider<ReaderHost> {
  private final AppModule module;

  public ScreenFactory(AppModule module) {
    this.module = module;
  }

  public static ScreenFactory create(AppModule module) {
    return new ScreenFactory(module);
  }

  public static ReaderHost provideReaderHost(AppModule instance) {
    // Throws NullPointerException with this message if that accessor yields null.
    return Preconditions.checkNotNull(instance.provideReaderHost(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ReaderHost get() {
    return provideReaderHost(this.module);
  }
}
