/*
 * Acts as a PageLoadCallback. getPage always fetches from ApiService.getMyIssues, and each loaded
 * page is cast to IssueList and kept if non-null. onComplete then reports the last kept list, or a
 * failure when none was kept, to the Callback. Errors go straight to onFailure.
 */
package app.reader.loader;

import com.ralsavia.reader.util.PPJsonDataObject;

import api.ApiService;

import app.catalog.IssueList;
import app.pageloader.PageLoadCallback;

/**
 * Keeps the last loaded issue list and hands it to the callback once loading completes.
 */
public class IssueLoader implements PageLoadCallback {
    public interface Callback {
        void onSuccess(IssueList issue);

        void onFailure(Exception e);
    }

    private final Callback callback;
    private IssueList issue;
    private final ApiService source;

    public IssueLoader(Callback callback, ApiService source) {
        this.callback = callback;
        this.source = source;
    }

    @Override
    public void onPageLoaded(PPJsonDataObject page, int index, int total, int size) {
        // Every page must be an IssueList, or this cast throws ClassCastException.
        setIssue((IssueList)page, index, total, size);
    }

    @Override
    public void onError(Exception e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    @Override
    public void onComplete() {
        // Reports a failure if no page carried a non-null issue list.
        if (callback != null) {
            if (issue != null) {
                callback.onSuccess(issue);
            } else {
                callback.onFailure(new IllegalStateException("No issue list was loaded"));
            }
        }
    }

    public void setIssue(IssueList issue, int index, int total, int size) {
        // A null page keeps the earlier list, so it cannot erase a loaded result; index, total and
        // size are not used.
        if (issue != null) {
            this.issue = issue;
        }
    }

    @Override
    public IssueList getPage(int offset) {
         // The offset is ignored, so every request asks for the same list.
         return source.getMyIssues();
    }
}
