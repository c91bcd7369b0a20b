/*
 * Provider of PauseResumeListener; get() calls AppModule.providePauseResumeListener, which builds
 * a new ConnectivityReceiver on the application context each time.
 */
package app.di.factory;

import app.archive2.PauseResumeListener;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StoreFactory implements Provider<PauseResumeListener> {
  private final AppModule module;

  public StoreFactory(AppModule module) {
    this.module = module;
  }

  public static StoreFactory create(AppModule module) {
    return new StoreFactory(module);
  }

  public static PauseResumeListener providePauseResumeListener(AppModule instance) {
    // Because a new receiver is made per call, separate get() results are distinct objects; null
    // throws NullPointerException.
    return Preconditions.checkNotNull(instance.providePauseResumeListener(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PauseResumeListener get() {
    return providePauseResumeListener(this.module);
  }
}
