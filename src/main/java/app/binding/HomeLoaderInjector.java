package app.binding;

import app.config2.AppConfiguration;
import app.reader2.ArticleDownloader;
import api.ApiService;
import navigation.Navigator;

/**
 * Static field setters for HomeLoader; each one only assigns its argument to the matching field,
 * so calling one again replaces the earlier value.
 */
public abstract class HomeLoaderInjector {
    public static void injectApi(HomeLoader target, ApiService arg) {
        target.api = arg;
    }

    public static void injectConfiguration(HomeLoader target, AppConfiguration arg) {
        target.configuration = arg;
    }

    public static void injectNavigator(HomeLoader target, Navigator arg) {
        target.navigator = arg;
    }

    public static void injectArticleDownloader(HomeLoader target, ArticleDownloader arg) {
        target.articleDownloader = arg;
    }
}
