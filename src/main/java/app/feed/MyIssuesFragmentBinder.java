/*
 * Assigns collaborators straight into MyIssuesFragment's fields from outside the fragment, with no
 * constructor involved. Each setter simply overwrites its field, so calling it again replaces the
 * earlier value, and no setter checks for null. The types match those used across this package:
 * the template factory, transaction store, configuration and navigator.
 */
package app.feed;

import com.ralsavia.paperlitsp.presentation.view.fragment.MyIssuesFragment;
import com.ralsavia.reader.util.PageImageResolver;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.contents.TocHost;
import app.transactions.TransactionStore;
import app.home3.IssuePresenter2;
import app.home3.MyIssuesPresenter;
import app.cydenex.template.CydenexViewFactory;
import navigation.Navigator;

/**
 * Static setters for MyIssuesFragment dependencies, each named after the field it assigns.
 */
public abstract class MyIssuesFragmentBinder {

    public static void setTemplateManager(final MyIssuesFragment target,
                                          final CydenexViewFactory templateManager) {
        target.templateManager = templateManager;
    }

    public static void setTableOfContentsFragment(final MyIssuesFragment target,
                                                  final TocHost tableOfContentsFragment) {
        target.tableOfContentsFragment = tableOfContentsFragment;
    }

    /**
     * This is the same TransactionStore type the issue states and PurchaseResultReceiver use to
     * look up purchases.
     */
    public static void setTransactionStore(final MyIssuesFragment target,
                                           final TransactionStore transactionStore) {
        target.transactionStore = transactionStore;
    }

    public static void setIssueStore(final MyIssuesFragment target,
                                     final IssuePresenter2 issueStore) {
        target.issueStore = issueStore;
    }

    public static void setMyIssuesPresenter(final MyIssuesFragment target,
                                            final MyIssuesPresenter myIssuesPresenter) {
        target.myIssuesPresenter = myIssuesPresenter;
    }

    public static void setLiveConfigurationListener(final MyIssuesFragment target,
                                                    final LiveConfigurationListener liveConfigurationListener) {
        target.liveConfigurationListener = liveConfigurationListener;
    }

    public static void setCoverUrlRetriever(final MyIssuesFragment target,
                                            final PageImageResolver coverUrlRetriever) {
        target.coverUrlRetriever = coverUrlRetriever;
    }

    /**
     * AppConfiguration is also the type that configures the issue states and the
     * PurchaseStateResolver in this package.
     */
    public static void setConfiguration(final MyIssuesFragment target,
                                        final AppConfiguration configuration) {
        target.configuration = configuration;
    }

    public static void setNavigator(final MyIssuesFragment target,
                                    final Navigator navigator) {
        target.navigator = navigator;
    }
}
