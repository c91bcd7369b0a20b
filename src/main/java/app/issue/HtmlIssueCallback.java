/*
 * Listener for the html archive download started by ArchiveIssueCallback. It forwards errors as
 * warnings and passes progress on unchanged, and on start it points the issue at its local
 * index.html.
 */
package app.issue;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavia.reader.model.issue.PPIssue;

import app.cache.download.CacheCallback;
import app.cache.download.IssueCache;

import java.io.File;

class HtmlIssueCallback extends CacheCallback {

    private final CacheCallback callback;
    private final PPIssue issue;

    public HtmlIssueCallback(@Nullable CacheCallback callback, @NonNull PPIssue issue) {
        this.callback = callback;
        this.issue = issue;
    }

    @Override
    public void onError(Exception exception) {
        if (callback != null) {
            callback.onWarning(exception);
        }
    }

    @Override
    public void onStart(String remoteUrl) {
        Log.d("ReaderApp", "HtmlIssueCacheCallbacks.onCreate - updated " + remoteUrl);
        String issueRootPath = IssueCache.getCurrentInstance().getIssueRootPath(issue);
        issue.setThumbnail(Uri.fromFile(new File(issueRootPath + "/index.html")).toString());
        if (callback != null) {
            callback.onDradaVoStart(issue);
        }
    }

    @Override
    public void onProgress(int loadedBytes, int totalBytes) {
        if (callback != null) {
            callback.onProgress(loadedBytes, totalBytes);
        }
    }
}
