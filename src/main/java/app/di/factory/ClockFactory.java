/*
 * Provider of DialogFactory backed by AppModule.provideDialogFactory, which constructs a new
 * DialogFactory on every call.
 */
package app.di.factory;

import app.cache.DialogFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ClockFactory implements Provider<DialogFactory> {
  private final AppModule module;

  public ClockFactory(AppModule module) {
    this.module = module;
  }

  public static ClockFactory create(AppModule module) {
    return new ClockFactory(module);
  }

  public static DialogFactory provideDialogFactory(AppModule instance) {
    // Throws NullPointerException with this message if the module method returns null; otherwise
    // passes the value through.
    return Preconditions.checkNotNull(instance.provideDialogFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DialogFactory get() {
    return provideDialogFactory(this.module);
  }
}
