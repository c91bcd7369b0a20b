/*
 * Loads a publication's issues on a background executor and reports them on the main thread in two
 * steps. run asks the repository for a forced issue load. A successful answer sets up the
 * IssueRequest with the stored publication id and language and attaches a CacheCallback. The
 * issues are delivered only when that callback's onDradaVoStart fires, and a warning there or a
 * repository error becomes a bare onError. loadIssues must be called first, since it sets the id,
 * language and callback that run and the posted notifications read.
 */
package app.reader2;

import com.ralsavia.reader.model.issue.PPIssue;

import app.cache.download.CacheCallback;
import app.catalog.IssueList;
import app.issue.IssueRequest;
import app.telemetry.StringUtils;
import category.CategoryAdapter;
import errors.BillingError;
import repository.IssueRepository;
import threading.Executor;
import threading.MenuHandler;

import java.util.List;

public class IssueListInteractor implements Runnable {

    private final MenuHandler mainThread;
    private final Executor executor;
    private IssueCallback callback;
    private String publicationId;
    private String language;
    private CategoryAdapter categoryAdapter;
    private IssueRequest issueRequest;
    private IssueRepository issueRepository;

    public IssueListInteractor(CategoryAdapter categoryAdapter, Executor executor, MenuHandler mainThread,
                               IssueRequest issueRequest, IssueRepository issueRepository) {

        this.categoryAdapter = categoryAdapter;
        this.executor = executor;
        this.mainThread = mainThread;
        this.issueRequest = issueRequest;
        this.issueRepository = issueRepository;
    }

    private void notifyError() {
        callback.onError();
    }

    private void notifyIssues(String publicationId, IssueList filtered, List issueBundles) {
        callback.onIssues(publicationId, filtered, issueBundles);
    }

    private void notifyFailure() {
        mainThread.post(() -> IssueListInteractor.this.notifyError());
    }

    private void deliverIssues(String publicationId, IssueList issues, List downloaded) {
        mainThread.post(() -> IssueListInteractor.this.notifyIssues(publicationId, issues, downloaded));
    }

    private void fetchIssuesNet(final String publicationId, final IssueList filtered, final List downloaded) {

        // Sized with the publication id and language stored by loadIssues; the third argument is
        // null.
        issueRequest.withSize(this.publicationId, language, null);
        issueRequest.setCallback(new CacheCallback() {
            @Override
            public void onWarning(Exception e) {
                // The base CacheCallback handling runs first, then the failure is posted; the
                // exception itself is not passed on.
                super.onWarning(e);
                notifyFailure();
            }

            @Override
            public void onDradaVoStart(PPIssue issue) {
                super.onDradaVoStart(issue);
                // Delivers the lists captured from the repository answer, not anything taken from
                // the issue passed in here.
                deliverIssues(publicationId, filtered, downloaded);
            }
        });
    }

    public void loadIssues(String id, String language, IssueCallback callback) {
        // Checked on the caller's thread before any field changes, so a rejected call leaves the
        // earlier id, language and callback in place.
        if (callback == null || StringUtils.isEmpty(id)) {
            throw new IllegalArgumentException("Interactor callback cannot be null. PublicationId cannot be empty");
        }
        this.publicationId = id;
        this.language = language;
        this.callback = callback;
        executor.execute(this);
    }

    @Override
    public void run() {
        // Both outcomes end up posted to the main thread; a success first goes through the network
        // request setup in fetchIssuesNet.
        issueRepository.getIssueForced(publicationId, language, new CategoryAdapter.IssueLoadCallback() {
            @Override
            public void onError(BillingError e) {
                notifyFailure();
            }

            @Override
            public void onIssues(String publicationId, IssueList filtered, List downloaded) {
                fetchIssuesNet(publicationId, filtered, downloaded);
            }
        });
    }
}
