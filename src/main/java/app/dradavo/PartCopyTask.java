/*
 * Runs the copy on a background thread, and after every part calls the downloader's
 * refreshProgress on the UI thread through AsyncTask's progress callback; the downloader reads
 * getCopiedParts to total the copied sizes.
 */
package app.dradavo;

import android.os.AsyncTask;
import android.util.Log;

import app.cache.download.IssueCache;
import app.telemetry.StringUtils;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Moves each downloaded part into the issue folder and reports progress after each one.
public class PartCopyTask extends AsyncTask<Void, Void, Void> {
    private final PPIssue issue;
    /**
     * Names recorded as copied; the downloader reads them while the task is still running.
     */
    private final List copiedParts;
    private final List partNames;
    private final FileHelper unzipper;
    private final IssueCache issueStorage;
    private final String issueId;
    final private IssueDownloader downloader;

    PartCopyTask(IssueCache issueCache, String issueId, PPIssue issue, FileHelper unzipper, IssueDownloader downloader, List partNames) {
        this.copiedParts = new ArrayList<>();
        this.issueStorage = issueCache;
        this.issueId = issueId;
        this.issue = issue;
        this.unzipper = unzipper;
        this.downloader = downloader;
        this.partNames = partNames;
    }

    /**
     * Every part is reported; only a part whose cached file was found, and moved when zipped, is
     * recorded as copied.
     */
    protected Void copyParts(Void... files) {
        // Cancellation is checked before each part, so a cancelled task stops between parts.
        for (int i = 0; i < partNames.size(); i++) {
            File cacheFile;
            String partFile = (String) partNames.get(i);

            try {
                if(isCancelled()) return null;
                cacheFile = issueStorage.getFreshFile(partFile);
                if (cacheFile != null && cacheFile.exists()) {
                    // Only zip parts are moved into the issue folder; any other part is recorded
                    // as copied where it already is.
                    if (partFile.endsWith(".zip")) {
                        String unzippedFolder = issueStorage.getIssueFilePathInRoot(issue, partFile);
                        // Path to the issue content when it's unzipped
                        if (i == 0 && !StringUtils.isEmpty(issueId)) {
                            unzippedFolder = issueStorage.getIssueRootPath(issue) + "thumbs";
                        }
                        File contentFile = new File(unzippedFolder);
                        unzipper.moveFile(cacheFile, contentFile);
                    }
                    copiedParts.add(partFile);
                }
            } catch (Exception e) {
                Log.e("ReaderApp", "PPPdfCache.startLoadingMultimediaFiles - " + e);
            }

            publishProgress();
        }
        return null;
    }

    protected void reportProgress(Void... params){
        if(downloader != null){
            downloader.refreshProgress();
        }
    }

    public List getCopiedParts(){
        return this.copiedParts;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return copyParts(params);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // Runs on the UI thread once for each publishProgress call.
        reportProgress(values);
    }

}
