/*
 * Injects the download status manager and transaction store into an IssueCollectionAdapter by
 * writing its package-private fields; setUserSession must run before the adapter's showItems reads
 * that store.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import app.transactions.TransactionStore;
import app.archive2.IssueStatusManager;

public abstract class IssueCollectionAdapterBinder {
    public static void setDownloadManager(IssueCollectionAdapter instance, IssueStatusManager downloadManager) {
        instance.downloadManager = downloadManager;
    }

    public static void setUserSession(IssueCollectionAdapter instance, TransactionStore userSession) {
        instance.userSession = userSession;
    }
}
