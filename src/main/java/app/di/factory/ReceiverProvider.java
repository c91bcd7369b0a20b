package app.di.factory;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import reader.pellevik.PelleVikController;

/**
 * Static helper. Each call gives a new PelleVikController, and null throws a
 * NullPointerException.
 */
public abstract class ReceiverProvider implements Provider<PelleVikController> {
  public static PelleVikController providePelleVikController(AppModule instance) {
    return Preconditions.checkNotNull(instance.providePelleVikController(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
