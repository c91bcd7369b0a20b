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
 * Static setters for MyIssuesFragment dependencies. Setter names do not match the fields they
 * assign, so check the parameter type rather than the name.
 */
public abstract class MyIssuesFragmentBinder {

    public static void setPageSource(final MyIssuesFragment target,
                                     final CydenexViewFactory templateManager) {
        target.templateManager = templateManager;
    }

    /**
     * setNavigator assigns the table-of-contents host.
     */
    public static void setNavigator(final MyIssuesFragment target,
                                    final TocHost tableOfContentsFragment) {
        target.tableOfContentsFragment = tableOfContentsFragment;
    }

    /**
     * setCache assigns the transaction store field.
     */
    public static void setCache(final MyIssuesFragment target,
                                final TransactionStore analyticsTracker) {
        target.transactionStore = analyticsTracker;
    }

    public static void setSession(final MyIssuesFragment target,
                                  final IssuePresenter2 issueStore) {
        target.issueStore = issueStore;
    }

    public static void setFilter(final MyIssuesFragment target,
                                 final MyIssuesPresenter myIssuesPresenter) {
        target.myIssuesPresenter = myIssuesPresenter;
    }

    /**
     * setRepository assigns the live configuration listener.
     */
    public static void setRepository(final MyIssuesFragment target,
                                     final LiveConfigurationListener readerNavigator) {
        target.liveConfigurationListener = readerNavigator;
    }

    public static void setPreferences(final MyIssuesFragment target,
                                      final PageImageResolver coverUrlRetriever) {
        target.coverUrlRetriever = coverUrlRetriever;
    }

    public static void setPresenter(final MyIssuesFragment target,
                                    final AppConfiguration configuration) {
        target.configuration = configuration;
    }

    public static void setRouter(final MyIssuesFragment target,
                                 final Navigator navigator) {
        target.navigator = navigator;
    }
}
