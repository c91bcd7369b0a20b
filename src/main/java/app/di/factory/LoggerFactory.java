/*
 * Provider of ImageLoader that takes its BitmapMemoryCache from another Provider and passes it to
 * AppModule.bindImageLoader, which returns that cache unchanged.
 */
package app.di.factory;

import app.image.cache.BitmapMemoryCache;
import app.image.cache.ImageLoader;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LoggerFactory implements Provider<ImageLoader> {
  private final AppModule module;

  private final Provider<BitmapMemoryCache> provider;

  public LoggerFactory(AppModule module, Provider<BitmapMemoryCache> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static LoggerFactory create(AppModule module,
      Provider<BitmapMemoryCache> provider) {
    return new LoggerFactory(module, provider);
  }

  public static ImageLoader bindImageLoader(AppModule instance, BitmapMemoryCache bitmapMemoryCache) {
    return Preconditions.checkNotNull(instance.bindImageLoader(bitmapMemoryCache), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ImageLoader get() {
    // The cache provider is asked on each get(); whether the same cache comes back depends on that
    // provider, since the bind step adds no caching.
    return bindImageLoader(this.module, provider.get());
  }
}
