/*
 * Runs after an issue feed download. The file is parsed into the shared IssueFeedLoader, the
 * listener gets the parsed issue, and one follow-up download starts whose callback carries the
 * same listener. Branches are tried in a fixed order: cover image first, then folio, then
 * metadata. Every failure, including an empty follow-up url, ends as onWarning.
 */
package app.issue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.HomeLoader;

import app.cache.download.CacheCallback;
import app.cache.download.IssueCache;
import app.telemetry.StringUtils;

import java.io.File;
import java.io.FileInputStream;

/*
 * Parses a downloaded issue feed, then downloads the html archive,
 * the folio or the metadata of the issue.
 */

class ArchiveIssueCallback extends CacheCallback {

    /**
     * Can be null. Every path that reports to it checks for this first.
     */
    private final CacheCallback callback;
    private final IssueFeedLoader loader;

    public ArchiveIssueCallback(@Nullable CacheCallback callback,
                                @NonNull IssueFeedLoader loader) {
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
        try {
            FileInputStream inputStream = new FileInputStream(downloadedFile);
            // The same loader goes to IssueParseCallback, so the metadata step works on the issue
            // parsed here.
            loader.parseFeed(inputStream, 0);
            PPIssue issue = loader.getIssue();
            // Completion is reported before the follow-up starts, so the listener hears it even if
            // the chosen branch then throws.
            if (callback != null) {
                callback.onDradaVoComplete(issue);
            }
            if (issue.hasCoverImage()) {
                // When there is a cover image, the getCoverImage value serves as the html archive
                // url.
                String htmlArchiveUrl = issue.getCoverImage();
                if (StringUtils.isEmpty(htmlArchiveUrl)) {
                    throw new Exception("Void htmlArchiveUrl");
                }
                CacheCallback internal = new HtmlIssueCallback(callback, issue);
                HomeLoader.downloadIssueAsync(htmlArchiveUrl, internal, issue);
            } else if (issue.isFolio()) {
                String folioRootUrl = ((PPIssueFolio) issue).getFolioName();
                if (StringUtils.isEmpty(folioRootUrl)) {
                    throw new Exception("Void folioRootUrl");
                }
                IssueCache.getCurrentInstance().getUrlAsync(folioRootUrl, new FolioDownloadCallback(callback, (PPIssueFolio) issue));
            } else {
                // The asset version holds the metadata url, as IssueMapper.mapIssue stores it.
                String metadataUrl = issue.getAssetVersion();
                if (StringUtils.isEmpty(metadataUrl)) {
                    throw new Exception("Void metadataUrl");
                }
                IssueCache.getCurrentInstance().getUrlAsync(metadataUrl, new IssueParseCallback(callback, loader));
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onWarning(e);
            }
        }
    }

}
