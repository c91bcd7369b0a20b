/*
 * Metadata step of issue loading. The downloaded file is loaded into the IssueFeedLoader that
 * ArchiveIssueCallback filled, and that loader's issue becomes the application's current issue.
 * The listener then gets onDradaVoStart.
 */
package app.issue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavia.reader.model.issue.PPIssue;

import app.ralsavia.PPApplication;
import app.cache.download.CacheCallback;

import java.io.File;
import java.io.FileInputStream;

class IssueParseCallback extends CacheCallback {

    private final CacheCallback callback;
    private final IssueFeedLoader loader;

    public IssueParseCallback(@Nullable CacheCallback callback, @NonNull IssueFeedLoader loader) {
        this.callback = callback;
        this.loader = loader;
    }

    @Override
    public void onUrlError(String remoteUrl, Exception e) {
        if (callback != null) {
            callback.onWarning(e);
        }
    }

    @Override
    public void onFileReady(String remoteUrl, File downloadedFile) {
        PPIssue issue = loader.getIssue();
        try {
            loader.loadMetadata(new FileInputStream(downloadedFile));
            PPApplication.requireAppInstance().setIssue(issue);
            if (callback != null) {
                callback.onDradaVoStart(issue);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onWarning(e);
            }
        }
    }
}
