package app.di.factory;

import app.images.UrlResolver;
import checks.ProvisionChecks;
import injection.DependencyProvider;

public abstract class ServiceProvider implements DependencyProvider<UrlResolver> {

	public static UrlResolver provideService(AppModule component) {
		// Returns the module's provideLocale() as the UrlResolver, rejecting a null result.
		return ProvisionChecks.checkNotNull(component.provideLocale(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
