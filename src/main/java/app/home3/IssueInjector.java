package app.home3;

import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.issues.IssueListLoader;
import app.reader2.IssueController;
import api.ApiService;
import app.folio.action.ActionContext;

/**
 * Static setters that fill IssuePresenter2's package fields, each assigning one dependency. They
 * must run before the presenter uses those fields.
 */
public abstract class IssueInjector {

    public static void injectDownloadManager(IssuePresenter2 obj,
                                             ApiService downloadManager) {
        obj.downloadManager = downloadManager;
    }

    public static void injectPurchaseLog(IssuePresenter2 obj,
                                         AppConfiguration purchaseLog) {
        obj.purchaseLog = purchaseLog;
    }

    public static void injectIssueService(IssuePresenter2 obj,
                                          IssueController issueService) {
        obj.issueService = issueService;
    }

    public static void injectIssueActions(IssuePresenter2 obj,
                                          IssueActions issueActions) {
        obj.issueActions = issueActions;
    }

    public static void injectStore(IssuePresenter2 obj,
                                   IssueListLoader store) {
        obj.store = store;
    }

    public static void injectBilling(IssuePresenter2 obj,
                                     TransactionStore billing) {
        obj.billing = billing;
    }

    public static void injectUiThread(IssuePresenter2 obj,
                                      ActionContext uiThread) {
        obj.uiThread = uiThread;
    }
}
