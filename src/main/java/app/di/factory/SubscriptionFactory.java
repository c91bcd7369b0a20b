/*
 * Provider of ArchiveReceiver; get() forwards to AppModule.provideArchiveReceiver, which returns
 * ArchiveReceiver.getInstance() with no arguments.
 */
package app.di.factory;

import app.archive2.ArchiveReceiver;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SubscriptionFactory implements Provider<ArchiveReceiver> {
  private final AppModule module;

  public SubscriptionFactory(AppModule module) {
    this.module = module;
  }

  public static SubscriptionFactory create(AppModule module) {
    return new SubscriptionFactory(module);
  }

  public static ArchiveReceiver provideArchiveReceiver(AppModule instance) {
    // Null from the accessor becomes a NullPointerException with this message; any other value is
    // returned as is.
    return Preconditions.checkNotNull(instance.provideArchiveReceiver(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ArchiveReceiver get() {
    return provideArchiveReceiver(this.module);
  }
}
