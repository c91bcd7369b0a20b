/*
 * Loads the user's issue list, pairs each issue with its publication name and hands the result to
 * one stored callback. loadMyIssuesList either replays the cached list through onSuccess or starts
 * a paginated IssueLoader, which reports back through onSuccess or onFailure on this object. The
 * last fetch time lives in the companion, so all instances share it, while each instance keeps its
 * own cached list.
 */
package app.reader.loader

import category.CategoryAdapter.IssuesCallback
import api.ApiService
import api.PaginatedApiCaller
import app.catalog.IssueList
import app.catalog.PublicationList
import com.ralsavia.reader.model.IssueModel
import errors.LoadException
import logging.Logger
import reader.pageload.PublicationsRepository

class IssuesRepository(private val api: ApiService,
                       private val publicationsRepository: PublicationsRepository) : IssueLoader.Callback {
    private var myIssueList: IssueList? = null
    /**
     * Only the latest callback passed to loadMyIssuesList is kept, and results go to whichever one
     * was stored last.
     */
    private var callback: IssuesCallback? = null

    companion object {
        /**
         * In milliseconds: the cache counts as stale once more than 10000 ms have passed since
         * lastFetchTime.
         */
        private val cacheExpirationTime: Long = 10000 // 10 seconds

        // Tracks when the data cache was updated last.
        private var lastFetchTime: Long = 0
    }

    private fun isCacheExpired(): Boolean {
        // While lastFetchTime is still 0, the difference is the whole current epoch time in
        // milliseconds, so the first check reports expired.
        return System.currentTimeMillis() - lastFetchTime > cacheExpirationTime
    }

    /* ------------------------------------------- */
    /* | BEGIN      private methods            | */
    /* ------------------------------------------- */
    private fun findPublicationName(publicationId: String, publications: PublicationList?): String? {
        // Stays null when the publication list is null or has no entry with this id, and the issue
        // model is then built with a null name.
        var publicationName: String? = null
        if (publications != null) {
            val publicationIndex = publications.indexOfPublicationId(publicationId)
            if (publicationIndex != -1) {
                publicationName = publications.getPublication(publicationIndex).publicationName
            }
        }
        return publicationName
    }

    /* ------------------------------------------- */
    /* | END           private methods            | */
    /* ------------------------------------------- */
    private fun isMyIssuesListLoaded(): Boolean {
        Logger.log("SPDataRepository.isMyIssuesListLoaded() - " + (myIssueList != null))
        return myIssueList != null
    }

    /* ------------------------------------------- */
    /* | BEGIN   implement IssueLoader.Callback    | */
    /* ------------------------------------------- */
    override fun onSuccess(list: IssueList) {
        val publications = publicationsRepository.publicationList
        val myIssues = ArrayList<IssueModel>()

        // Build the my issues list.
        for (i in 0 until list.count) {
            val issue = list.getIssue(i)
            val publicationId: String = issue.publicationId
            val publicationName = findPublicationName(publicationId, publications)
            myIssues.add(IssueModel(issue, publicationName))
        }
        // The callback runs before the list is cached and the time is stamped, so a callback that
        // calls loadMyIssuesList again sees the previous cache state.
        callback?.onBundlesLoaded(myIssues)
        myIssueList = list
        // A cached replay also reaches this line, so each cache hit pushes the expiry another 10
        // seconds further out.
        lastFetchTime = System.currentTimeMillis()
    }

    /**
     * A failed load reports the error to the callback, and the cache stays as it was.
     */
    override fun onFailure(exception: Exception?) {
        Logger.log("SPDataRepository.onFailure() - " + exception?.message)
        callback?.onError(LoadException(exception))
    }

    /* ------------------------------------------- */
    /* | END     implement IssueLoader.Callback    | */
    /* ------------------------------------------- */
    fun loadMyIssuesList(helpCallback : IssuesCallback) {
        Logger.log("SPDataRepository.loadMyIssuesList() - Ask from server for my issues")
        callback = helpCallback
        // On a cache hit, onSuccess runs synchronously on the caller's thread, before this method
        // returns.
        if (isMyIssuesListLoaded() && myIssueList != null && !isCacheExpired()) {
            // The cache is filled and valid, explicitly invoke with the cached data.
            // No need to ask for more data at the moment.
            onSuccess(myIssueList!!)
        } else {
            // Each cache miss builds a new loader and paginated caller with this repository as the
            // loader's callback, so two calls made during one fetch start two loaders.
            val listLoader = IssueLoader(this,api)
            val firesAdapter = PaginatedApiCaller(listLoader)
            firesAdapter.start();
        }
    }


}
