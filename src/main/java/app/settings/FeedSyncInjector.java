/*
 * Sets the controller's sync service and sync request fields directly. runSync passes both to the
 * loader as they stand.
 */
package app.settings;

import api.ApiService;
import app.archive.IssueArchive;

public abstract class FeedSyncInjector {

    public static void setSyncService(FeedSyncController target, IssueArchive value) {
        target.syncService = value;
    }
    public static void setSyncRequest(FeedSyncController target, ApiService value) {
        target.syncRequest = value;
    }
}
