/*
 * Immutable record of one page-image download: source URL, cache path, owning issue and callback.
 * IssueCache pushes it onto its request stack, and the worker thread reads it to download, save
 * the PNG under the path and notify the callback.
 */
package app.cache.download;

import com.ralsavia.reader.model.issue.PPIssue;

class DownloadRequest {
    private final String url;
    private final String path;
    private final CacheCallback callback;
    private final PPIssue issue;

    DownloadRequest(String url, String path, PPIssue issue, CacheCallback callback) {
        this.url = url;
        this.path = path;
        this.callback = callback;
        this.issue = issue;
    }

    public String getPath() {
        return this.path;
    }

    public CacheCallback getCallback() {
        return this.callback;
    }

    public PPIssue getIssue() {
        return this.issue;
    }

    public String getUrl() {
        return this.url;
    }
}
