package app.home2;

import app.cache.download.IssueCache;

public abstract class IssueUpdateCheckerBinder {
    /**
     * Sets the package-private listener field directly, after construction, and replaces any
     * earlier value.
     */
    public static void bindListener(IssueUpdateChecker subject, IssueCache listener) {
        subject.updateListener = listener;
    }
}
