/*
 * Static setters fill IssueCache's package-private settings and storage fields; storage must be
 * set before external-root paths are built.
 */
package app.cache.download;

import app.issue.IssueRequest;
import app.storage.StorageManager;

public abstract class IssueCacheAccessor {
    public static void setSettings(IssueCache instance, IssueRequest settings) {
        instance.settings = settings;
    }

    public static void setIssueStorage(IssueCache instance, StorageManager storage) {
        instance.issueStorage = storage;
    }
}
