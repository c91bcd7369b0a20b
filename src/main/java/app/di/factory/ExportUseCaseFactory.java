package app.di.factory;

import app.storage.StorageManager;
import inject.DependencyProvider;
import dagger.internal.Preconditions;
import category.CategoryAdapter;

/**
 * Supplies a StorageManager made by the module's provideStorageManager from a CategoryAdapter taken
 * from the provider; it depends on UseCaseFactory's output type.
 */
public final class ExportUseCaseFactory implements DependencyProvider<StorageManager> {
    private final AppModule module;

    private final DependencyProvider<CategoryAdapter> provider;

    public ExportUseCaseFactory(
            AppModule module,
            DependencyProvider<CategoryAdapter> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ExportUseCaseFactory create(
            AppModule module, DependencyProvider<CategoryAdapter> provider) {
        return new ExportUseCaseFactory(module, provider);
    }

    public static StorageManager provideStorageManager(
            AppModule instance, CategoryAdapter categoryAdapter) {
        // Null from provideStorageManager fails here with the given message, so callers always get
        // a non-null StorageManager.
        return Preconditions.checkNotNull(
                instance.provideStorageManager(categoryAdapter), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public StorageManager get() {
        // One CategoryAdapter lookup per call, and nothing is cached in this class.
        return provideStorageManager(module, provider.get());
    }
}
