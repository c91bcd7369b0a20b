/*
 * Fills the navigator and the publicationListUseCase fields of a LoadPublicationListCommand. The
 * second setter takes an ArticleDownloader, and a later call replaces the earlier value.
 */
package app.binding;

import app.reader2.ArticleDownloader;
import navigation.Navigator;

/**
 * Static field setters for LoadPublicationListCommand; each one only assigns its argument.
 */
public abstract class NetworkCheckerInjector {
    public static void injectNavigator(LoadPublicationListCommand injectedClass,
                                       Navigator arg) {
        injectedClass.navigator = arg;
    }

    public static void injectArticleDownloader(LoadPublicationListCommand injectedClass,
                                               ArticleDownloader arg) {
        injectedClass.publicationListUseCase = arg;
    }
}
