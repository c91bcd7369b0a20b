/*
 * Runs off the main thread to look up one archived issue, turn it into a PPIssue and delete that
 * issue's cached feed, content directories and thumbnails. It then reports the issue to the
 * listener on the main thread. buildIssue maps the archive record and calls clearIssueCache, which
 * calls deleteCachedFiles. A missing record or a JSON failure ends with the listener receiving
 * null.
 */
package app.loader;

import android.os.AsyncTask;

import app.archive.LocalIssuesArchive;
import app.cache.download.IssueCache;
import app.host.AppConfiguration;
import app.issue.IssueMapper;
import app.issue.IssueRequest;
import app.telemetry.StringUtils;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.IssueLoadListener;
import com.ralsavia.reader.util.ReaderEventDispatcher;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

/** Loads an archived issue and clears its cached files */
public class IssueLoadTask extends AsyncTask<Void, Void, PPIssue> {
    /**
     * Loads one archived issue by publication id and issue id, then removes its cached feed, files
     * and thumbnails.
     */
    private final String publicationId;
    private final String issueId;

    private final LocalIssuesArchive archive;
    IssueRequest issueRequestHandler;
    private final IssueLoadListener loadListener;

    public IssueLoadTask(LocalIssuesArchive archive, String publicationId, String issueId, IssueLoadListener listener) {
        this.archive = archive;
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.loadListener = listener;

        // The task registers itself for injection when it is constructed, before it runs.
        ReaderEventDispatcher.registerIssueLoadTask(this);
    }

    /**
     * Any exception is printed and swallowed, so clearIssueCache still goes on to the directory
     * deletions. A blank feed URL deletes nothing.
     */
    private void deleteCachedFiles(PPIssue issue, IssueCache cache) {
        try {
            AppConfiguration config = AppConfiguration.getInstance();
            String feedUrl = config.getFeedsUrl(issue.getPublicationId(), issue.getIssueId(), false);
            if (!StringUtils.isBlank(feedUrl)) {
                File cachedFeed = cache.getFile(feedUrl);
                cachedFeed.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without an archive context, the result carries only the two ids and no cached files are
     * touched. Otherwise the archive record is mapped onto the issue first, and then its cache is
     * cleared.
     */
    private PPIssue buildIssue(PPArchivedIssue archivedIssue) throws JSONException {
        PPIssue issue = new PPIssue(publicationId, issueId);

        if (this.archive != null && this.archive.getContext() != null) {
            IssueMapper issueMapper = new IssueMapper();
            issue = issueMapper.applyArchivedIssue(issue, archivedIssue);

            clearIssueCache(issue, archivedIssue);
        }

        return issue;
    }

    /**
     * Deletes in order: the cached feed file, the issue root path and the issue cache directory,
     * removing each directory's parent if it is left empty, and last the thumbnails cache entry.
     */
    private void clearIssueCache(PPIssue issue, PPArchivedIssue archivedIssue) {
        FileHelper helper = new FileHelper(this.archive.getContext());
        IssueCache cache = IssueCache.getCurrentInstance();

        deleteCachedFiles(issue, cache);

        String magURI = cache.getIssueRootPath(issue);
        helper.deleteRecursively(magURI);
        helper.deleteEmptyParent(magURI);

        String cacheDir = cache.getIssueDirectory(issue);
        helper.deleteRecursively(cacheDir);
        helper.deleteEmptyParent(cacheDir);

        File thumbnailsEntry = cache.getEntryFor(archivedIssue.getThumbnailsUrl(), false);
        thumbnailsEntry.delete();
    }

    private void notifyListener(PPIssue issue) {
        if (this.loadListener != null) {
            this.loadListener.onIssueLoaded(issue);
        }
    }

    @Override
    protected PPIssue doInBackground(Void... params) {
        PPIssue issue = null;

        try {
            PPArchivedIssue archivedIssue = this.archive.findIssue(this.publicationId, this.issueId);
            // When the archive has no such issue, the listener receives null here on the
            // background thread, and onPostExecute passes the returned null to it again.
            if(archivedIssue == null) {
                notifyListener(null);
                return null;
            }
            issue = buildIssue(archivedIssue);

        } catch (JSONException e) {
            // Ignore
        }

        return issue;
    }

    @Override
    protected void onPostExecute(PPIssue result) {
        super.onPostExecute(result);
        notifyListener(result);
    }
}
