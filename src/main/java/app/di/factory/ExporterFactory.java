package app.di.factory;

import app.reader2.ContentDownloadInteractor;
import app.reader2.ContentDownloadInteractorImpl;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies the ContentDownloadInteractor interface by letting the module's
 * bindContentDownloadInteractor wrap or return the ContentDownloadInteractorImpl from the provider.
 */
public final class ExporterFactory implements DependencyProvider<ContentDownloadInteractor> {
    private final AppModule module;

    private final DependencyProvider<ContentDownloadInteractorImpl> provider;

    public ExporterFactory(
            AppModule module,
            DependencyProvider<ContentDownloadInteractorImpl> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ExporterFactory create(
            AppModule module,
            DependencyProvider<ContentDownloadInteractorImpl> provider) {
        return new ExporterFactory(module, provider);
    }

    public static ContentDownloadInteractor provideContentDownloadInteractor(
            AppModule instance, ContentDownloadInteractorImpl contentDownloadInteractor) {
        // Null from bindContentDownloadInteractor fails here with the given message, so callers
        // always get a non-null interactor.
        return Preconditions.checkNotNull(
                instance.bindContentDownloadInteractor(contentDownloadInteractor), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ContentDownloadInteractor get() {
        // The implementation is resolved freshly on every call before being bound to the interface
        // type.
        return provideContentDownloadInteractor(module, provider.get());
    }
}
