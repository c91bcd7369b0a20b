package app.di.factory;

import app.images.UrlResolver;
import dagger.internal.Preconditions;
import inject.DependencyProvider;

public abstract class ServiceProvider implements DependencyProvider<UrlResolver> {

	public static UrlResolver provideUrlResolver(AppModule instance) {
		// Returns the module's provideUrlResolver() as the UrlResolver, rejecting a null result.
		return Preconditions.checkNotNull(instance.provideUrlResolver(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
