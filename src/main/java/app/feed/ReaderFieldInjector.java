package app.feed;

import api.ApiService;
import app.archive2.IssueStatusManager;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.home3.IssuePresenter2;
import navigation.Navigator;

/**
 * Static setters that fill the fragment's fields directly; each name differs from the field it
 * sets, so go by the assignment.
 */
public abstract class ReaderFieldInjector {

    public static void setMetadata(MagazineFlowFragment target, ApiService value) {
        target.api = value;
    }
    public static void setDataSource(MagazineFlowFragment target, AppConfiguration value) {
        target.configuration = value;
    }
    public static void setOrder(MagazineFlowFragment target, IssueStatusManager value) {
        target.issueStatusUpdaterV2 = value;
    }
    public static void setCatalog(MagazineFlowFragment target, Navigator value) {
        target.navigator = value;
    }
    public static void setPageSource(MagazineFlowFragment target, IssuePresenter2 value) {
        target.publicationIssueListPresenter = value;
    }
    public static void setConfig(MagazineFlowFragment target, TransactionStore value) {
        target.purchasedTransactions = value;
    }
}
