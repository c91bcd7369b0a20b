/*
 * Loads pages for the currently selected index through ReaderPageInteractor and turns the callback
 * events into HomeView states: loading, publication shown, updated, empty feed, retry or grid.
 * selectIndex and selectIfChanged change the index and trigger a reload. Before a new load,
 * refresh stops the previous one. Every callback path checks the view for null, because results
 * can arrive after destroy. selectIndex itself dereferences the view directly, so attachView must
 * come first. onResume clears the repository cache and destroy releases the repository.
 */
package app.home3;

import android.content.Context;

import app.catalog.ArticleList;
import app.cydenex.template.HomeView;
import app.reader2.ReaderPageInteractor;
import errors.BillingError;

public class IssueListPresenter implements BasePresenter {

    private final ReaderPageInteractor repository;
    private HomeView view;
    private int selectedIndex;
    /**
     * A single callback object is passed to every load and preload, so events from either path
     * drive the same view updates.
     */
    private ReaderPageInteractor.ReaderPageInteractorCallback listener = new ReaderPageInteractor.ReaderPageInteractorCallback() {
        @Override
        public void onError(BillingError e) {
            showLoadError(e);
        }

        @Override
        public void onStart() {
            showEmptyFeed();
        }

        @Override
        public void onPage(ArticleList pubList) {
            showPublication(pubList);
        }

        @Override
        public void onNoPages() {
            showRetryState();
        }

        @Override
        public void onLoadingDone() {
            showIssuesGridState();
        }

        @Override
        public void onPageLoaded(ArticleList pubList) {
            updatePublication(pubList);
        }
    };

    public IssueListPresenter(ReaderPageInteractor model) {
        repository = model;
    }

    private void showRetryState() {
        if (view != null) {
            view.showRetry();
        }
    }

    /**
     * onLoadingDone switches to the grid and ends loading even when the view is detached, because
     * hideLoading does its own null check.
     */
    private void showIssuesGridState() {
        if (view != null) {
            view.showIssuesGrid();
        }

        hideLoading();
    }

    private void loadPage(boolean force) {
        repository.loadPage(selectedIndex, listener, force);
    }

    private void preloadPage() {
        repository.preloadPage(selectedIndex, listener);
    }

    private void hideLoading() {
        if (view != null) {
            view.hideLoading2();
        }
    }

    private void showEmptyFeed() {
        if (view != null) {
            view.renderNoFeedList();
        }

        hideLoading();
    }

    private void refreshView() {
        view.onRefresh2();
    }

    /**
     * An error first shows its message, then falls through to the empty-feed state, which also
     * hides loading.
     */
    private void showLoadError(BillingError e) {
        if (view != null) {
            view.showMessage(e.getMessage());
        }

        showEmptyFeed();
    }

    private void updatePublication(ArticleList pubList) {
        if (view != null) {
            view.updatePublication(pubList);
        }
        hideLoading();
    }

    private void showLoadingState() {
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * Unlike updatePublication, this leaves the loading indicator on; it is hidden later by
     * onLoadingDone, onPageLoaded, onStart or an error.
     */
    private void showPublication(ArticleList pubList) {
        if (view != null) {
            view.showPublication(pubList);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Stopping first keeps a previous load from delivering pages for an index that is no longer
     * selected.
     */
    public void refresh(boolean forceDownload) {
        repository.stopLoading();
        loadPage(forceDownload);
    }

    /**
     * Preloads the same selectedIndex that loadPage uses; the index is not advanced here.
     */
    public void loadNext() {
        preloadPage();
    }

    public void reload(boolean forceDownload) {
        showLoadingState();
        refresh(forceDownload);
    }

    /**
     * Reloads without forcing a download, then calls onRefresh2 and showNoResults on the view;
     * these two calls have no null check and need an attached view.
     */
    public void selectIndex(int index) {
        selectedIndex = index;
        reload(false);
        refreshView();
        view.showNoResults();
    }

    public void attachView(HomeView view) {
        this.view = view;
    }

    /**
     * Re-selecting the current index does nothing, so no reload or view reset happens.
     */
    public void selectIfChanged(int selectedIndex) {
        if (selectedIndex != getSelectedIndex()) {
            selectIndex(selectedIndex);
        }
    }

    @Override
    public void destroy() {
        view = null;
        repository.destroy();
    }

    @Override
    public void pause() {
    }

    /**
     * Each resume clears the repository cache, so the next load cannot reuse previously cached
     * pages.
     */
    @Override
    public void onResume(Context context) {
        repository.clearCache();
    }
}
