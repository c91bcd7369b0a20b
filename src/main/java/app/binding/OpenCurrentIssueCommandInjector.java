package app.binding;

import app.config2.AppConfiguration;
import app.reader2.ArticleDownloader;
import app.reader2.IssueController;
import navigation.Navigator;

/**
 * Static field setters for OpenCurrentIssueCommand; each one only assigns its argument.
 */
public abstract class OpenCurrentIssueCommandInjector {
    public static void injectIssueRepository(OpenCurrentIssueCommand injectedClass,
                                             AppConfiguration arg) {
        injectedClass.issueRepository = arg;
    }

    public static void injectContentRepository(OpenCurrentIssueCommand injectedClass,
                                               IssueController arg) {
        injectedClass.contentRepository = arg;
    }

    public static void injectLibraryRepository(OpenCurrentIssueCommand injectedClass,
                                               ArticleDownloader arg) {
        injectedClass.libraryRepository = arg;
    }

    public static void injectNavigator(OpenCurrentIssueCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }
}
