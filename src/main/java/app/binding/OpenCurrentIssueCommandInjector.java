/*
 * Static setters for the four collaborators of an OpenCurrentIssueCommand. Each one only assigns
 * its argument, and a later call replaces the earlier value. configuration must be set before
 * execute, because loadCurrentIssue calls it without a null check.
 */
package app.binding;

import app.config2.AppConfiguration;
import app.reader2.ArticleDownloader;
import app.reader2.IssueController;
import navigation.Navigator;

public abstract class OpenCurrentIssueCommandInjector {
    public static void injectConfiguration(OpenCurrentIssueCommand injectedClass,
                                           AppConfiguration arg) {
        injectedClass.configuration = arg;
    }

    public static void injectIssueController(OpenCurrentIssueCommand injectedClass,
                                             IssueController arg) {
        injectedClass.issueController = arg;
    }

    public static void injectArticleDownloader(OpenCurrentIssueCommand injectedClass,
                                               ArticleDownloader arg) {
        injectedClass.articleDownloader = arg;
    }

    public static void injectNavigator(OpenCurrentIssueCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }
}
