/*
 * Supplies IssuePresenter2 with its collaborators by writing straight into its package-private
 * fields, one static setter per dependency. These must run before the presenter is resumed or
 * given an issue id, since onResume, setIssueId and refreshView dereference issueService, uiThread
 * and downloadManager directly.
 */
package app.home3;

import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.issues.IssueListLoader;
import app.reader2.IssueController;
import api.ApiService;
import app.folio.action.ActionContext;

/**
 * Abstract and holding only static methods, so it is used without an instance.
 */
public abstract class IssueInjector {

    /**
     * The ApiService stored here is the one whose cache refreshView later clears.
     */
    public static void injectDownloadManager(IssuePresenter2 obj,
                                             ApiService downloadManager) {
        obj.downloadManager = downloadManager;
    }

    public static void injectConfiguration(IssuePresenter2 obj,
                                           AppConfiguration configuration) {
        obj.configuration = configuration;
    }

    public static void injectIssueService(IssuePresenter2 obj,
                                          IssueController issueService) {
        obj.issueService = issueService;
    }

    public static void injectIssueActions(IssuePresenter2 obj,
                                          IssueActions issueActions) {
        obj.issueActions = issueActions;
    }

    public static void injectIssueListLoader(IssuePresenter2 obj,
                                             IssueListLoader issueListLoader) {
        obj.issueListLoader = issueListLoader;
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
