/*
 * Starts an archive load with an issue archive and an API service that are set on its fields after
 * construction. runSync makes a fresh loader on each call.
 */
package app.settings;

import api.ApiService;
import app.archive.ArchiveLoader;
import app.archive.IssueArchive;
import app.home2.NavigationHub;

public class FeedSyncController {
    ApiService syncRequest;
    IssueArchive syncService;

    public FeedSyncController() {
        // The declared fields will be injected.
        NavigationHub.routeAccountPanel(this);
    }

    public void runSync(){
        new ArchiveLoader(syncService, syncRequest).startLoading();
    }
}
