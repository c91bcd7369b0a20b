package app.home3;

import category.CategoryAdapter;
import app.transactions.TransactionStore;
import app.issues.SearchIssueLoader;
import app.newstand.NewstandContract;
import app.reader2.ArticleInteractor;
import app.view.ReaderActions;

/**
 * Field injectors for SearchPresenter; they must run before loadCatalog or search use these
 * services.
 */
abstract public class SearchPresenterInjector {

    /**
     * The tracker is required by search(); missing it throws after the query is sent.
     */
    public static void injectTracker(SearchPresenter instance, ReaderActions tracker) {
        instance.tracker = tracker;
    }

    public static void injectIssueService(SearchPresenter instance, ArticleInteractor issueService) {
        instance.issueService = issueService;
    }

    public static void injectSearchService(SearchPresenter instance, SearchIssueLoader searchService) {
        instance.searchService = searchService;
    }

    public static void injectDownloadManager(SearchPresenter instance, NewstandContract downloadManager) {
        instance.downloadManager = downloadManager;
    }

    public static void injectAnalytics(SearchPresenter instance, TransactionStore analytics) {
        instance.analyticsTracker = analytics;
    }

    public static void injectSessionManager(SearchPresenter instance, CategoryAdapter sessionManager) {
        instance.sessionManager = sessionManager;
    }
}
