package app.binding;

import app.config2.AppConfiguration;
import app.reader2.ArticleDownloader;
import api.ApiService;
import navigation.Navigator;

/**
 * Static field setters for OpenFeaturedArticleCommand; each one only assigns its argument to the matching field,
 * so calling one again replaces the earlier value.
 */
public abstract class HomeLoaderInjector {
    public static void injectApi(OpenFeaturedArticleCommand target, ApiService arg) {
        target.api = arg;
    }

    public static void injectConfiguration(OpenFeaturedArticleCommand target, AppConfiguration arg) {
        target.configuration = arg;
    }

    public static void injectNavigator(OpenFeaturedArticleCommand target, Navigator arg) {
        target.navigator = arg;
    }

    public static void injectArticleDownloader(OpenFeaturedArticleCommand target, ArticleDownloader arg) {
        target.publicationListUseCase = arg;
    }
}
