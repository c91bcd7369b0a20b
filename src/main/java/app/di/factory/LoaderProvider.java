package app.di.factory;

import app.home3.ValmeVoPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Static helper only. Every call builds a new ValmeVoPresenter and throws if the module
 * returns null.
 */
public abstract class LoaderProvider implements Provider<ValmeVoPresenter> {
  public static ValmeVoPresenter provideValmeVoPresenter(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideValmeVoPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
