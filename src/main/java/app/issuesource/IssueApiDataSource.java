package app.issuesource;

import api.ApiService;
import app.archive.ArchiveCallback;
import app.archive.IssueArchive;
import app.catalog.IssueList;
import app.catalog.PublicationList;
import category.CategoryAdapter.IssueCallback;
import category.CategoryAdapter.IssueListCallback;
import errors.BillingError;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Data source for the issue lists of the publications. The first page of a publication's issues
 * is loaded from the API and kept per publication until {@link #invalidateIssuesCache()} or
 * {@link #purge()}; further pages follow the list's next-page link. Every answer comes with the
 * publication's downloaded issues read from the archive. Callbacks are told from a worker thread.
 */
public class IssueApiDataSource {

    private final ApiService apiService;
    private final IssueArchive archive;
    private final Map<String, IssueList> issueLists = new ConcurrentHashMap<>();
    private final Executor executor = Executors.newSingleThreadExecutor();

    public IssueApiDataSource(ApiService apiService, IssueArchive archive) {
        this.apiService = apiService;
        this.archive = archive;
    }

    /**
     * Loads the publication's issues (again from the network when forced) and hands them over;
     * the callback finds the issue by its id in the list.
     */
    public void getIssue(final String publicationId, final String issueId, PublicationList publications,
                         final IssueCallback callback, final boolean force) {
        executor.execute(() -> {
            try {
                IssueList issues = force ? apiService.getPublicationIssues(publicationId) : loadFirstPage(publicationId);
                if (issues == null || issues.getCount() == 0 || issues.findIssue(issueId) == null) {
                    callback.onError(errorOf("Issue " + issueId + " not found"));
                    return;
                }
                issueLists.put(publicationId, issues);
                callback.onIssues(publicationId, issues, loadDownloaded(publicationId));
            } catch (Exception e) {
                Logger.log("IssueApiDataSource.getIssue() - " + e.getMessage());
                callback.onError(errorOf(e.getMessage()));
            }
        });
    }

    /** Loads the first page of the publication's issues, told with the publication's name; an empty result is told as onEmpty. */
    public void loadFirstIssuesListAsync(final String publicationId, PublicationList publications,
                                         final IssueListCallback callback) {
        executor.execute(() -> {
            try {
                IssueList issues = loadFirstPage(publicationId);
                if (IssueList.isEmpty(issues)) {
                    callback.onEmpty();
                } else {
                    callback.onIssues(nameOf(publicationId, publications), issues, loadDownloaded(publicationId));
                }
            } catch (Exception e) {
                Logger.log("IssueApiDataSource.loadFirstIssuesListAsync() - " + e.getMessage());
                callback.onError(errorOf(e.getMessage()));
            }
        });
    }

    /**
     * Loads the page after the kept list of the publication and appends it to the kept list. With
     * no kept list or no further page the callback gets onEmpty.
     */
    public void loadMoreIssueList(final String publicationId, PublicationList publications, final String issueId,
                                  final IssueListCallback callback) {
        executor.execute(() -> {
            try {
                IssueList kept = issueLists.get(publicationId);
                String nextPage = kept != null ? kept.getNextPage() : null;
                if (nextPage == null || nextPage.isEmpty()) {
                    callback.onEmpty();
                    return;
                }
                IssueList more = apiService.loadIssueList(nextPage, false);
                if (IssueList.isEmpty(more)) {
                    callback.onEmpty();
                    return;
                }
                kept.append(more);
                // The next request continues from the page just loaded.
                kept.put("nextPage", more.getNextPage());
                callback.onMoreIssues(nameOf(publicationId, publications), more, loadDownloaded(publicationId));
            } catch (Exception e) {
                Logger.log("IssueApiDataSource.loadMoreIssueList() - " + e.getMessage());
                callback.onError(errorOf(e.getMessage()));
            }
        });
    }

    /** The kept list of the publication, loading the first page on this thread when none is kept. */
    public IssueList getIssueListSync(String publicationId) {
        return loadFirstPage(publicationId);
    }

    /** Drops the kept lists, so the next requests load them again. */
    public void invalidateIssuesCache() {
        issueLists.clear();
    }

    public void purge() {
        issueLists.clear();
    }

    private IssueList loadFirstPage(String publicationId) {
        IssueList kept = issueLists.get(publicationId);
        if (kept != null) {
            return kept;
        }
        IssueList issues = apiService.getCachedPublicationIssues(publicationId);
        if (issues != null) {
            issueLists.put(publicationId, issues);
        }
        return issues;
    }

    /** The name of the publication that the issue models show, its id when the list does not hold it. */
    private static String nameOf(String publicationId, PublicationList publications) {
        int index = publications == null ? -1 : publications.indexOfPublicationId(publicationId);
        return index < 0 ? publicationId : publications.getPublication(index).getPublicationName();
    }

    /** The publication's downloaded issues, read from the archive on this (worker) thread. */
    private List loadDownloaded(String publicationId) {
        ArrayList ids = new ArrayList();
        ids.add(publicationId);
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        archive.loadIssues(new ArchiveCallback() {
            @Override
            public void onResult(Object issues) {
                result[0] = issues;
                done.countDown();
            }
        }, ids);
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0] instanceof List ? (List) result[0] : new ArrayList();
    }

    private static BillingError errorOf(final String message) {
        return new BillingError() {
            @Override
            public String getMessage() {
                return message;
            }
        };
    }
}
