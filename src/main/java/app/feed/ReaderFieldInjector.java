/*
 * Fills the dependency fields of MagazineFlowFragment by direct assignment, one static method per
 * field. The setters check nothing, so a null value is stored as given, and they can run in any
 * order. MagazineFlowFragment has to expose these fields to this package.
 */
package app.feed;

import api.ApiService;
import app.archive2.IssueStatusManager;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.home3.IssuePresenter2;
import navigation.Navigator;

/**
 * Static setters that fill the fragment's fields directly, each named after the field it sets.
 */
public abstract class ReaderFieldInjector {

    /**
     * A later call replaces the earlier value.
     */
    public static void setApi(MagazineFlowFragment target, ApiService value) {
        target.api = value;
    }
    public static void setConfiguration(MagazineFlowFragment target, AppConfiguration value) {
        target.configuration = value;
    }
    public static void setIssueStatusUpdaterV2(MagazineFlowFragment target, IssueStatusManager value) {
        target.issueStatusUpdaterV2 = value;
    }
    public static void setNavigator(MagazineFlowFragment target, Navigator value) {
        target.navigator = value;
    }
    public static void setPublicationIssueListPresenter(MagazineFlowFragment target, IssuePresenter2 value) {
        target.publicationIssueListPresenter = value;
    }
    public static void setPurchasedTransactions(MagazineFlowFragment target, TransactionStore value) {
        target.purchasedTransactions = value;
    }
}
