package app.binding;

import app.reader2.ArticleDownloader;
import navigation.Navigator;

/**
 * Static field setters for NetworkChecker; each one only assigns its argument.
 */
public abstract class NetworkCheckerInjector {
    public static void injectNavigator(NetworkChecker injectedClass,
                                       Navigator arg) {
        injectedClass.navigator = arg;
    }

    public static void injectArticleDownloader(NetworkChecker injectedClass,
                                               ArticleDownloader arg) {
        injectedClass.articleDownloader = arg;
    }
}
