package app.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import api.ApiService;
import app.cache.download.IssueCache;
import app.catalog.IssueAsset;

import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.PPUtilities;

import java.io.IOException;
import java.net.URL;

/**
 * Asks the backend whether the account may download the issue before the reader opens it, then
 * tells the callback the answer. An HPUB issue's files (book.json and its pages) are fetched
 * into the issue's folder, where the HPUB reader reads them.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

    private final ApiService service;
    private final DownloadCallback callback;
    private final IssueModel issue;

    public DownloadTask(Context context, ApiService service, DownloadCallback callback, IssueModel issue) {
        this.service = service;
        this.callback = callback;
        this.issue = issue;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (service == null || issue.getVariantId() == null) {
            return false;
        }
        try {
            return service.hasFeature(issue.getVariantId()) && fetchHpubFiles();
        } catch (Exception e) {
            Log.e("DownloadTask", "issue " + issue.getVariantId() + ": " + e.getMessage());
            return false;
        }
    }

    /** True when the issue has no HPUB variant, or when each of its HPUB assets is stored. */
    private boolean fetchHpubFiles() throws IOException {
        IssueCache cache = IssueCache.getCurrentInstance();
        String folder = cache.getIssueRootPath(new PPIssue(issue.getPublicationId(), issue.getIssueId()));
        for (Object o : issue.getVariants() == null ? new java.util.ArrayList<>() : issue.getVariants()) {
            IssueVariant variant = (IssueVariant) o;
            if (!"hpub".equals(variant.getType())) {
                continue;
            }
            for (Object a : service.getItems(String.valueOf(variant.getIssueUniqueId()), variant.getVariantId(), true)) {
                IssueAsset asset = (IssueAsset) a;
                // fetched as they are: the cache would take the .html pages for zipped folio files
                if (!PPUtilities.writeStreamToFile(new URL(asset.getAssetUrl()).openStream(), folder + asset.getStringForKey("assetName"))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (callback != null) {
            callback.onDownloaded(success != null && success);
        }
    }
}
