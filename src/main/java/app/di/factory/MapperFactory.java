package app.di.factory;

import api.ApiService;
import api.RemoteApiService;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies an ApiService by handing a RemoteApiService from the provider to the module's
 * bindApiService each time.
 */
public final class MapperFactory implements DependencyProvider<ApiService> {
    private final AppModule module;

    private final DependencyProvider<RemoteApiService> provider;

    public MapperFactory(
            AppModule module,
            DependencyProvider<RemoteApiService> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static MapperFactory create(
            AppModule module, DependencyProvider<RemoteApiService> provider) {
        return new MapperFactory(module, provider);
    }

    public static ApiService provideApiService(AppModule instance, RemoteApiService base) {
        // Null from bindApiService fails here with the given message, so a missing binding surfaces
        // at injection time.
        return Preconditions.checkNotNull(
                instance.bindApiService(base), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiService get() {
        // One provider call per get(); nothing is kept between calls.
        return provideApiService(module, provider.get());
    }
}
