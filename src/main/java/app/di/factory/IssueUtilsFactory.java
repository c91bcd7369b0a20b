/*
 * Provider of WebAssetResolver; get() calls AppModule.provideWebAssetResolver, which builds a new
 * WebViewPathResolver on the application context each time.
 */
package app.di.factory;

import com.ralsavia.reader.util.WebAssetResolver;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IssueUtilsFactory implements Provider<WebAssetResolver> {
  private final AppModule module;

  public IssueUtilsFactory(AppModule module) {
    this.module = module;
  }

  public static IssueUtilsFactory create(AppModule module) {
    return new IssueUtilsFactory(module);
  }

  public static WebAssetResolver provideWebAssetResolver(AppModule instance) {
    // Null from the module becomes a NullPointerException with this message rather than reaching
    // the consumer.
    return Preconditions.checkNotNull(instance.provideWebAssetResolver(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WebAssetResolver get() {
    return provideWebAssetResolver(this.module);
  }
}
