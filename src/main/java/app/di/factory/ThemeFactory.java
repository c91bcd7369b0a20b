package app.di.factory;

import app.reader2.ArticleSaver;
import app.reader2.SectionFetchInteractor;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies an ArticleSaver made by the module's bindArticleSaver from a SectionFetchInteractor
 * taken from the provider each call.
 */
public final class ThemeFactory implements DependencyProvider<ArticleSaver> {
    private final AppModule module;

    private final DependencyProvider<SectionFetchInteractor> provider;

    public ThemeFactory(
            AppModule module,
            DependencyProvider<SectionFetchInteractor> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ThemeFactory create(
            AppModule module, DependencyProvider<SectionFetchInteractor> provider) {
        return new ThemeFactory(module, provider);
    }

    public static ArticleSaver provideArticleSaver(
            AppModule instance, SectionFetchInteractor sectionFetchInteractor) {
        // Null from bindArticleSaver fails here with the given message, so callers always get a
        // non-null ArticleSaver.
        return Preconditions.checkNotNull(
                instance.bindArticleSaver(sectionFetchInteractor), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ArticleSaver get() {
        // One provider lookup per get(); the interactor is fetched before the module call.
        return provideArticleSaver(module, provider.get());
    }
}
