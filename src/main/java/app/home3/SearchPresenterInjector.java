/*
 * Static setters that fill SearchPresenter's package-visible dependencies: the tracker, article
 * interactor, search loader, newsstand contract, transaction store and category adapter. The
 * presenter's constructor sets none of them. The tracker, interactor, loader and contract must
 * therefore be injected before loadCatalog or search runs.
 */
package app.home3;

import category.CategoryAdapter;
import app.transactions.TransactionStore;
import app.issues.SearchIssueLoader;
import app.newstand.NewstandContract;
import app.reader2.ArticleInteractor;
import app.view.ReaderActions;

abstract public class SearchPresenterInjector {

    public static void injectTracker(SearchPresenter instance, ReaderActions tracker) {
        instance.tracker = tracker;
    }

    public static void injectArticleInteractor(SearchPresenter instance, ArticleInteractor articleInteractor) {
        instance.articleInteractor = articleInteractor;
    }

    public static void injectSearchService(SearchPresenter instance, SearchIssueLoader searchService) {
        instance.searchService = searchService;
    }

    public static void injectNewstandContract(SearchPresenter instance, NewstandContract newstandContract) {
        instance.newstandContract = newstandContract;
    }

    public static void injectTransactionStore(SearchPresenter instance, TransactionStore transactionStore) {
        instance.transactionStore = transactionStore;
    }

    public static void injectCategoryAdapter(SearchPresenter instance, CategoryAdapter categoryAdapter) {
        instance.categoryAdapter = categoryAdapter;
    }
}
