package app.di.factory;

import app.reader2.LocalStorageInteractor;
import app.reader2.LocalStorageWriter;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a LocalStorageInteractor by handing a LocalStorageWriter from the provider to the
 * module's bindLocalStorageInteractor on each get().
 */
public final class LinkFactory implements DependencyProvider<LocalStorageInteractor> {
    private final AppModule module;

    private final DependencyProvider<LocalStorageWriter> provider;

    public LinkFactory(
            AppModule module,
            DependencyProvider<LocalStorageWriter> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static LinkFactory create(
            AppModule module, DependencyProvider<LocalStorageWriter> provider) {
        return new LinkFactory(module, provider);
    }

    public static LocalStorageInteractor provideLocalStorageInteractor(
            AppModule instance, LocalStorageWriter localStorageWriter) {
        // Null from bindLocalStorageInteractor fails here with the given message, so callers always
        // get a non-null interactor.
        return Preconditions.checkNotNull(
                instance.bindLocalStorageInteractor(localStorageWriter), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public LocalStorageInteractor get() {
        // The writer is fetched first, with one provider lookup per call.
        return provideLocalStorageInteractor(module, provider.get());
    }
}
