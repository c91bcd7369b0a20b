package app.home2;

import app.cache.download.IssueCache;

public abstract class IssueUpdateCheckerBinder {
    /**
     * Sets the package-private issue cache field directly, after construction, and replaces any
     * earlier value.
     */
    public static void bindIssueCache(IssueUpdateChecker subject, IssueCache issueCache) {
        subject.issueCache = issueCache;
    }
}
