package app.di.factory;

import app.reader2.ResourceListInteractor;
import app.reader2.ResourceListLoader;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a ResourceListInteractor by passing a ResourceListLoader from the provider to the
 * module's bindResourceListInteractor each get().
 */
public final class NoteFactory implements DependencyProvider<ResourceListInteractor> {
    private final AppModule module;

    private final DependencyProvider<ResourceListLoader> provider;

    public NoteFactory(
            AppModule module,
            DependencyProvider<ResourceListLoader> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static NoteFactory create(
            AppModule module, DependencyProvider<ResourceListLoader> provider) {
        return new NoteFactory(module, provider);
    }

    public static ResourceListInteractor provideResourceListInteractor(
            AppModule instance, ResourceListLoader resourceListLoader) {
        // A null from bindResourceListInteractor fails here with the given message, so callers
        // always get a non-null interactor.
        return Preconditions.checkNotNull(
                instance.bindResourceListInteractor(resourceListLoader), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ResourceListInteractor get() {
        // The loader is resolved freshly on each call before the module is asked.
        return provideResourceListInteractor(module, provider.get());
    }
}
