/*
 * Loads an issue page by page on the executor and reports results to a page callback on the main
 * thread. Two ArticleTask strategies share this object: CachedIssueTask loads the first list and
 * CachedArticleTask appends later ones. activeLoader switches to the second whenever a next-page
 * code is stored, and back to the first on stopLoading. The loaded data lives in issue, whose
 * timestamp also serves as the title that ReloadTask compares with the server. Every callback
 * notification is posted through the MenuHandler and skipped when no callback is set.
 */
package app.reader2;

import app.catalog.ArticleList;
import api.ApiService;
import errors.BillingError;
import threading.Executor;
import threading.MenuHandler;

public class ReaderPresenter implements ReaderPageInteractor {
    private final MenuHandler mainThread;
    private final Executor executor;
    private ArticleList issue;
    private ReaderPageInteractorCallback callback;
    private String code;
    private int pageNumber;
    private boolean forceReload;
    private ArticleTask onlineLoader;
    private ArticleTask cacheLoader;
    /**
     * run uses whichever task this field holds at the moment it executes, not the one it held when
     * loadPage was called.
     */
    private ArticleTask activeLoader;
    private final ReloadTask validator;

    public ReaderPresenter(ApiService apiService, Executor executor, MenuHandler mainThread) {
        this.executor = executor;
        this.mainThread = mainThread;
        this.onlineLoader = new CachedIssueTask(this, apiService);
        this.activeLoader = onlineLoader;
        this.cacheLoader = new CachedArticleTask(this, apiService);
        validator = new ReloadTask(this, apiService, executor);
    }

    private void setCurrentCode(String code) {
        this.code = code;
        this.activeLoader = cacheLoader;
    }

    private void checkIssueChanged(ArticleList issue) {
        // equals is called on the new pages' timestamp, so that timestamp must not be null.
        String timestamp = issue.getTimestamp();
        String timestamp2 = getTitle();
        if (!timestamp.equals(timestamp2)) {
            revalidate();
        }
    }

    private void notifyError(BillingError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    private void notifyIssueChanged() {
        if (callback != null) {
            callback.onPageLoaded(issue);
        }
    }

    private void notifyLoading() {
        if (callback != null) {
            callback.onStart();
        }
    }

    private void notifyIssueReady() {
        if (callback != null) {
            callback.onPage(issue);
        }
    }

    private void notifyDone() {
        if (callback != null) {
            callback.onNoPages();
        }
    }

    private void notifyFailure() {
        if (callback != null) {
            callback.onLoadingDone();
        }
    }

    void onIssueLoaded(ArticleList pages) {
        ArticleList current = issue;
        // Appending needs a first list; if setIssue has not run, or destroy has cleared it, the
        // pages are dropped with no notification.
        if (current == null) {
            return;
        }
        current.append(pages);
        mainThread.post(() -> ReaderPresenter.this.notifyIssueReady());
        checkIssueChanged(pages);
        // The next-page code from these pages drives the following run; a null code makes
        // CachedArticleTask report onEmpty.
        setCurrentCode(pages.getNextPage());
    }

    @Override
    public void loadPage(int pageNumber, ReaderPageInteractorCallback pageInteractorCallback, boolean forceReload) {
        this.pageNumber = pageNumber;
        this.callback = pageInteractorCallback;
        this.forceReload = forceReload;
        executor.execute(this);
    }

    void onNoIssue() {
        mainThread.post(() -> ReaderPresenter.this.notifyDone());
    }

    @Override
    public void preloadPage(int pageNumber, ReaderPageInteractorCallback callback) {
        // Reuses the reload flag from the previous loadPage instead of taking one as an argument.
        loadPage(pageNumber, callback, forceReload);
    }

    @Override
    public String getTitle() {
        // Before any issue is set the title is the string "0", so a comparison against a server
        // timestamp still has a non-null value.
        return issue == null ? "0" : issue.getTimestamp();
    }

    @Override
    public void stopLoading() {
        this.activeLoader = onlineLoader;
    }

    @Override
    public void destroy() {
        // Only the loaded issue is cleared; callback, code and activeLoader stay, so later appends
        // are dropped until setIssue runs again.
        issue = null;
    }

    @Override
    public void clearCache() {
        // Nothing is removed here; it schedules ReloadTask to compare the server's timestamp with
        // the current title.
        validator.schedule();
    }

    int getPageNumber() {
        return pageNumber;
    }

    public String getCode() {
        return code;
    }

    @Override
    public void run() {
        // Runs on the executor thread with the pageNumber and forceReload stored by loadPage.
        activeLoader.run(pageNumber, forceReload);
    }

    public void notifyErrorCallback(BillingError exception) {
        mainThread.post(() -> ReaderPresenter.this.notifyError(exception));
    }

    void setIssue(ArticleList pages) {
        // Replaces any earlier issue, whereas onIssueLoaded appends to it.
        this.issue = pages;
        mainThread.post(() -> ReaderPresenter.this.notifyIssueChanged());
        setCurrentCode(pages.getNextPage());
    }

    public void revalidate() {
        mainThread.post(() -> ReaderPresenter.this.notifyFailure());
    }

    void onEmpty() {
        mainThread.post(() -> ReaderPresenter.this.notifyLoading());
    }
}
