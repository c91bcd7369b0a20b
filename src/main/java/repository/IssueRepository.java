/*
 * Forwards issue data calls to five sources, all built from one ApiService. Issue calls go to
 * IssueApiDataSource along with the publication list, which is read synchronously from
 * PublicationsRepository on each call. Categories, subscriptions and "my issues" go to their own
 * repositories. Each method logs a label before delegating. purge clears the publication, issue,
 * subscription and category sources in that order.
 */
package repository;

import api.ApiService;
import app.archive.IssueArchive;
import app.catalog.IssueList;
import app.catalog.PublicationList;
import app.contentlist.ContentListRepository;
import category.CategoryAdapter;
import app.data.SubscriptionCallback;
import app.issues2.CategoryRepository;
import app.issuesource.IssueApiDataSource;
import logging.Logger;
import app.reader.loader.IssuesRepository;
import reader.pageload.PublicationsRepository;

/**
 * Repository module for issues
 */
public class IssueRepository implements CategoryAdapter {

    private final IssueApiDataSource issueDataSource;
    private final PublicationsRepository publicationDataSource;
    private final CategoryRepository categoryDataSource;
    private final ContentListRepository subscriptionDataSource;

    /**
     * Receives the same PublicationsRepository instance that this class holds, so both read the
     * same publication state.
     */
    private final IssuesRepository myIssuesDataSource;


    public IssueRepository(ApiService apiService, IssueArchive dbAdapter) {
        issueDataSource = new IssueApiDataSource(apiService, dbAdapter);
        // Must be built before myIssuesDataSource, which takes it as an argument; built later, it
        // would still be null when passed.
        publicationDataSource = new PublicationsRepository(apiService);
        subscriptionDataSource = new ContentListRepository(apiService);
        categoryDataSource = new CategoryRepository(apiService);
        myIssuesDataSource = new IssuesRepository(apiService, publicationDataSource);
    }

    @Override
    public void getIssue(String publicationId, String issueId, IssueCallback callback) {
        Logger.log("SPDataRepository.getIssue()");

        // The last argument is false here; getIssueForced passes true, and otherwise the two calls
        // are the same.
        PublicationList publications = publicationDataSource.getPublicationList();
        issueDataSource.getIssue(publicationId, issueId, publications, callback, false);
    }

    @Override
    public void loadMoreIssueList(String publicationId, String issueId, IssueListCallback callback) {
        Logger.log("SPDataRepository.loadMoreIssueList()");

        PublicationList publications = publicationDataSource.getPublicationList();

        // The data source takes publications before issueId, the reverse of this method's
        // parameter order.
        issueDataSource.loadMoreIssueList(publicationId, publications, issueId, callback);
    }

    @Override
    public void loadFirstIssuesListAsync(String publicationId, IssueListCallback callback) {
        Logger.log("SPDataRepository.loadFirstIssuesListAsync()");

        PublicationList publications = publicationDataSource.getPublicationList();
        issueDataSource.loadFirstIssuesListAsync(publicationId, publications, callback);
    }

    @Override
    public PublicationList getPublicationListSync() {
        Logger.log("SPDataRepository.PublicationList getPublicationListSync()");

        // Returns the list synchronously on the calling thread, with no callback.
        return publicationDataSource.getPublicationList();
    }

    @Override
    public void getCategoriesListAsync(CategoriesCallback callback) {
        Logger.log("SPDataRepository.getCategoriesListAsync()");

        categoryDataSource.getCategoriesListAsync(callback);
    }

    @Override
    public void loadMyIssuesListAsync(IssuesCallback callback) {
        Logger.log("SPDataRepository.loadMyIssuesListAsync()");

        // myIssuesDataSource also reads publicationDataSource, so publication state affects this
        // result.
        myIssuesDataSource.loadMyIssuesList(callback);

    }

    @Override
    public void invalidateIssuesCache() {
        Logger.log("SPDataRepository.invalidateIssuesCache()");

        issueDataSource.invalidateIssuesCache();
    }

    @Override
    public IssueList getIssueListSync(String publicationId) {
        Logger.log("SPDataRepository.IssueList getIssueListSync()");

        return issueDataSource.getIssueListSync(publicationId);
    }

    @Override
    public void getPublicationListAsync(PublicationListCallback callback) {
        Logger.log("SPDataRepository.getPublicationListAsync()");

        publicationDataSource.getPublicationListAsync(callback);
    }

    @Override
    public void purge() {
        Logger.log("SPDataRepository.purge()");

        // purge does not touch myIssuesDataSource.
        publicationDataSource.purge();
        issueDataSource.purge();
        subscriptionDataSource.purge();
        categoryDataSource.purge();
    }

    @Override
    public void getSubscriptionList(SubscriptionCallback callback) {
        Logger.log("SPDataRepository.getSubscriptionList()");

        subscriptionDataSource.getSubscriptionList(callback);
    }

    public void getIssueForced(String publicationId, String issueId, IssueCallback callback) {
        // Logs the same label as getIssue, so the log does not tell the two calls apart.
        Logger.log("SPDataRepository.getIssue()");

        PublicationList publications = publicationDataSource.getPublicationList();
        issueDataSource.getIssue(publicationId, issueId, publications, callback, true);
    }
}
