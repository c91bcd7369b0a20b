package app.di.factory;

import com.ralsavia.reader.util.WebAssetResolver;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory for WebAssetResolver. Each get() builds a new IssueFileDecoder on the application
 * context and rejects null.
 */
public final class IssueUtilsFactory implements Provider<WebAssetResolver> {
  private final AppModule module;

  public IssueUtilsFactory(AppModule module) {
    this.module = module;
  }

  public static IssueUtilsFactory create(AppModule module) {
    return new IssueUtilsFactory(module);
  }

  public static WebAssetResolver provideIssueUtils(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideIssueUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WebAssetResolver get() {
    return provideIssueUtils(this.module);
  }
}
