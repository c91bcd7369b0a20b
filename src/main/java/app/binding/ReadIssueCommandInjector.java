/*
 * Static setters for the four collaborators of a ReadIssueCommand. Each one only assigns its
 * argument. The constructor reads none of these fields, so they can be set after construction, as
 * long as the issue selector, issue loader and navigator are in place before execute.
 */
package app.binding;

import app.transactions.TransactionStore;
import app.issues.IssueListLoader;
import app.reader2.IssueListInteractor;
import navigation.Navigator;

public abstract class ReadIssueCommandInjector {
    public static void injectIssueSelector(ReadIssueCommand injectedClass,
                                           IssueListLoader arg) {
        injectedClass.issueSelector = arg;
    }

    public static void injectIssueLoader(ReadIssueCommand injectedClass,
                                         IssueListInteractor arg) {
        injectedClass.issueLoader = arg;
    }

    public static void injectNavigator(ReadIssueCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }

    public static void injectPurchaseManager(ReadIssueCommand injectedClass,
                                             TransactionStore arg) {
        injectedClass.purchaseManager = arg;
    }
}
