package app.pdfpage;

import app.cache.download.IssueCache;
import app.config2.AppConfiguration;

/**
 * Setters for PageView's injected package-private fields. Both must run before the page view
 * loads its icons, which read the issue cache and the configuration.
 */
public abstract class PageViewInjector {

    public static void setIssueCache(PageView instance, IssueCache issueCache) {
        instance.issueCache = issueCache;
    }

    public static void setConfiguration(PageView instance, AppConfiguration configuration) {
        instance.configuration = configuration;
    }
}
