/*
 * Static setters for the issue repository, navigator and content loader of an OpenArticleCommand.
 * Each one only assigns its argument. The content loader and issue repository must be set before
 * execute, which calls them directly.
 */
package app.binding;

import app.reader2.IssueController;
import category.CategoryAdapter;
import navigation.Navigator;

public abstract class OpenArticleCommandInjector {
    public static void injectIssueRepository(OpenArticleCommand injectedClass,
                                             IssueController arg) {
        injectedClass.issueRepository = arg;
    }

    public static void injectNavigator(OpenArticleCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }

    public static void injectContentLoader(OpenArticleCommand injectedClass,
                                           CategoryAdapter arg) {
        injectedClass.contentLoader = arg;
    }
}
