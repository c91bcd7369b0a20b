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

    public static void a(IssuePresenter2 obj,
                         ApiService manager) {
        obj.downloadManager = manager;
    }

    public static void b(IssuePresenter2 obj,
                         AppConfiguration log) {
        obj.purchaseLog = log;
    }

    public static void c(IssuePresenter2 obj,
                         IssueController service) {
        obj.issueService = service;
    }

    public static void d(IssuePresenter2 obj,
                         IssueActions actions) {
        obj.issueActions = actions;
    }

    public static void e(IssuePresenter2 obj,
                         IssueListLoader specification) {
        obj.store = specification;
    }

    public static void f(IssuePresenter2 obj,
                         TransactionStore store) {
        obj.billing = store;
    }

    public static void g(IssuePresenter2 obj,
                         ActionContext context) {
        obj.uiThread = context;
    }
}
