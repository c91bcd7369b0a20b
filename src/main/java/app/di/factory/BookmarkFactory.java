package app.di.factory;

import app.reader2.ArticleDownloadInteractor;
import app.reader2.ArticleDownloader;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies an ArticleDownloader by passing an ArticleDownloadInteractor from the provider to the
 * module's bindArticleDownloader on each get().
 */
public final class BookmarkFactory implements DependencyProvider<ArticleDownloader> {
    private final AppModule module;

    private final DependencyProvider<ArticleDownloadInteractor> provider;

    public BookmarkFactory(
            AppModule module,
            DependencyProvider<ArticleDownloadInteractor> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static BookmarkFactory create(
            AppModule module, 
            DependencyProvider<ArticleDownloadInteractor> provider) {
        return new BookmarkFactory(module, provider);
    }

    public static ArticleDownloader provideArticleDownloader(
            AppModule instance, ArticleDownloadInteractor articleDownloadInteractor) {
        // Null from bindArticleDownloader fails here with the given message, so callers always get
        // a non-null ArticleDownloader.
        return Preconditions.checkNotNull(
                instance.bindArticleDownloader(articleDownloadInteractor), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ArticleDownloader get() {
        // One provider call per get(); nothing is kept between calls.
        return provideArticleDownloader(module, provider.get());
    }
}
