/*
 * Part lengths come from a content-length lookup through the issue cache; the finished map reaches
 * IssueDownloader.onSizesReady on the UI thread.
 */
package app.dradavo;

import android.os.AsyncTask;

import app.cache.download.IssueCache;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Reads the size of every part in the background and hands the sizes to the downloader.
public class PartSizeTask extends AsyncTask<Void, Integer, Map<String, Long>> {
    private List partNames;
    private IssueDownloader downloader;
    private IssueCache paths;
    private PPIssue issue;

    PartSizeTask(IssueDownloader downloader, IssueCache paths, PPIssue issue, List partNames) {
        this.downloader = downloader;
        this.paths = paths;
        this.issue = issue;
        this.partNames = partNames;
    }

    /**
     * Returns an empty map when there are no names, and null when cancelled part way. A cancelled
     * AsyncTask calls onCancelled instead of onPostExecute, so in that case nothing is delivered.
     */
    protected Map<String, Long> computeSizes(Void... params) {
        Map<String, Long> partSizes;
        if (partNames == null || partNames.isEmpty()) {
            partSizes = new HashMap<>(0);
            return partSizes;
        }

        partSizes = new HashMap<>(partNames.size());

        for(Object partName: partNames) {
            String part = (String) partName;
            if (isCancelled()) return null;
            putPartSize(part, partSizes);
        }

        return partSizes;
    }

    /**
     * A part reporting zero or a negative length is left out, so the downloader counts it as 0
     * bytes.
     */
    private void putPartSize(String part, Map<String, Long> partSizes) {
        int numBytes = FileUtils.getContentLengthHeader(paths, part);
        if(numBytes > 0) {
           partSizes.put(part, (long) numBytes);
        }
    }

    protected void deliverSizes(Map<String, Long> sizes) {
        if(downloader != null) {
            downloader.onSizesReady(issue, sizes);
        }
    }

    @Override
    protected Map<String, Long> doInBackground(Void... params) {
        return computeSizes(params);
    }

    @Override
    protected void onPostExecute(Map<String, Long> sizes) {
        deliverSizes(sizes);
    }

}
