/*
 * Provider of PageImageResolver; get() calls AppModule.providePageImageResolver, which returns
 * IssueCoverUrlProvider.create().
 */
package app.di.factory;

import com.ralsavia.reader.util.PageImageResolver;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SecurityFactory implements Provider<PageImageResolver> {
  private final AppModule module;

  public SecurityFactory(AppModule module) {
    this.module = module;
  }

  public static SecurityFactory create(AppModule module) {
    return new SecurityFactory(module);
  }

  public static PageImageResolver providePageImageResolver(AppModule instance) {
    // Non-null results pass through unchanged; null throws NullPointerException with the message
    // given, so consumers never receive null.
    return Preconditions.checkNotNull(instance.providePageImageResolver(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PageImageResolver get() {
    return providePageImageResolver(this.module);
  }
}
