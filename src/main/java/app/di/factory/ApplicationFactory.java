/*
 * Wraps AppModule.provideApplication as a Provider of SPApplication; the static method can also be
 * called without an instance.
 */
package app.di.factory;

import com.ralsavia.paperlitsp.SPApplication;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationFactory implements Provider<SPApplication> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {
    this.module = module;
  }

  public static ApplicationFactory create(AppModule module) {
    return new ApplicationFactory(module);
  }

  public static SPApplication provideApplication(AppModule instance) {
    // checkNotNull returns the value when non-null and throws NullPointerException with this
    // message otherwise.
    return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SPApplication get() {
    return provideApplication(this.module);
  }
}
