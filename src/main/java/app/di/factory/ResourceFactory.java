package app.di.factory;

import app.reader2.ArticleInteractor;
import app.reader2.ArticleLoader2;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies an ArticleInteractor by handing an ArticleLoader2 from the provider to the module's
 * bindArticleInteractor on each get().
 */
public final class ResourceFactory implements DependencyProvider<ArticleInteractor> {
    private final AppModule module;

    private final DependencyProvider<ArticleLoader2> provider;

    public ResourceFactory(
            AppModule module,
            DependencyProvider<ArticleLoader2> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ResourceFactory create(
            AppModule module, DependencyProvider<ArticleLoader2> provider) {
        return new ResourceFactory(module, provider);
    }

    public static ArticleInteractor provideArticleInteractor(
            AppModule instance, ArticleLoader2 articleLoader) {
        // A null from bindArticleInteractor fails here with the given message, so a missing binding
        // surfaces at injection time.
        return Preconditions.checkNotNull(
                instance.bindArticleInteractor(articleLoader), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ArticleInteractor get() {
        // The loader is fetched first, with one provider call per get().
        return provideArticleInteractor(module, provider.get());
    }
}
