/*
 * Background task that gets one file to a local path. If the file is already there it is only
 * marked as already downloaded; otherwise a pre-downloaded directory for the source is moved into
 * place, or the URL is fetched through the issue cache and the cached file is moved to the path.
 * Cache progress is turned into a percentage and handed to listeners on a private handler thread,
 * which is started before the work and quit when it finishes or is cancelled. After the work,
 * listeners get onFinished whether it succeeded or failed, and an IOException is kept for
 * getError.
 */
package app.host;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import app.cache.download.CacheCallback;
import app.cache.download.CachedUrlRequest;
import app.cache.download.IssueCache;
import app.ralsavia.PPApplication;

import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.HomeLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTask extends AsyncTask<Void, Integer, Void> {

    private final Uri url;
    private final Uri sourceUri;
    private final String localPath;

    private String resultPath;
    /**
     * Set only when the download throws an IOException; resultPath then stays null.
     */
    private Exception error;

    /**
     * Copy-on-write list, so iterating on the worker thread does not fail when listeners are added
     * or removed at the same time.
     */
    private final List listeners = new CopyOnWriteArrayList();

    private WorkerThread worker;

    private boolean alreadyDownloaded = false;

    private final CacheCallback progressListener = new CacheCallback() {
        @Override
        public void onProgress(int progress, int total) {
            // Divides as float before truncating, so 250 of 1000 gives 25. With a total of 0 there
            // is no exception: progress 0 gives 0 and any other progress gives Integer.MAX_VALUE.
            int percentage = (int) (((float) progress / total) * 100);
            publishProgress(percentage, progress);
        }
    };

    public DownloadTask(Uri sourceUri,
                        Uri url,
                        String localPath) {
        this.sourceUri = sourceUri;
        this.url = url;
        this.localPath = localPath;
    }

    @Override
    protected void onPreExecute() {
        // Started here and quit in onFinished or onCancelled.
        worker = new WorkerThread("workerThread");
        worker.start();
    }

    @Override
    protected void onCancelled(Void aVoid) {
        if (worker != null) {
            worker.quit();
            worker = null;
        }
    }

    /**
     * Synchronized like addListener and removeListener; it is called from onPostExecute.
     */
    private synchronized void notifyFinished() {
        for (DownloadListener listener : (List<DownloadListener>) listeners) {
            listener.onFinished(this);
        }
    }

    private void notifyProgress(int progress, int total) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    ((DownloadListener) listeners.get(i)).onProgress(progress, total);
                }
            }
        };

        // Reads the worker into a local so a quit that clears the field cannot cause a null call;
        // if the worker is gone the update is dropped.
        WorkerThread worker = this.worker;
        if (worker != null) {
            worker.post(r);
        }
    }

    public synchronized void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    /**
     * Appends without checking for duplicates; DownloadQueue uses it to merge the listeners of an
     * equal task.
     */
    public void addListeners(List listeners) {
        this.listeners.addAll(listeners);
    }

    protected Void download(Void... voids) {

        FileHelper helper = new FileHelper((Context) PPApplication.requireAppInstance());

        try {

            File file = new File(localPath);

            // An existing file at localPath counts as done, with no copy and no fetch.
            if (!file.exists()) {

                File sourceFile = new File(HomeLoader.getIssueFilePath(sourceUri.toString()));

                // A directory at the issue file path for the source is moved into the target's
                // parent directory, not onto the target path itself.
                if (sourceFile.exists() && sourceFile.isDirectory()) {
                    // the file has been previously pre-downloaded, just move it to cache
                    helper.moveFile(sourceFile, file.getParentFile());

                } else {

                    // Request through the issue cache with caching on, reading from cache allowed
                    // and overwriting permitted; its progress goes to progressListener.
                    CachedUrlRequest cachedRequest = new CachedUrlRequest(url.toString());
                    cachedRequest.setListener(progressListener);
                    cachedRequest.setCacheEnabled(true);
                    cachedRequest.setFromCache(true);
                    cachedRequest.setAllowOverwrite(true);
                    // A null result means the fetch failed, and it becomes the IOException below.
                    File cached = IssueCache.getCurrentInstance().resolveFile(cachedRequest);
                    if (cached != null) {
                        helper.moveFile(cached, file);

                    } else {
                        throw new IOException("Error downloading part");
                    }
                }
            } else {
                alreadyDownloaded = true;
            }
            // Reached only when no IOException was thrown.
            resultPath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            error = e;
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Tasks compare by URL only, ignoring source and local path; the contains, indexOf and
        // remove calls in DownloadQueue rely on this.
        return url.equals(((DownloadTask) obj).url);
    }

    public List getListeners() {
        return listeners;
    }

    public String getUrl() {
        return url.toString();
    }

    public String getResultPath() {
        return resultPath;
    }

    public Exception getError() {
        return error;
    }

    /**
     * Notifies listeners before quitting the worker thread.
     */
    protected void onFinished(Void aVoid) {
        super.onPostExecute(aVoid);
        notifyFinished();
        worker.quit();
        worker = null;
    }

    /**
     * Listeners receive the percentage as progress and the raw count in the total argument.
     */
    protected void onProgressChanged(Integer... progress) {
        super.onProgressUpdate(progress);
        notifyProgress(progress[0], progress[1]);
    }

    public synchronized void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public boolean isAlreadyDownloaded() {
        return alreadyDownloaded;
    }

    /**
     * The AsyncTask hooks forward to download, onFinished and onProgressChanged.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        return download(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onFinished(aVoid);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onProgressChanged(values);
    }

    /**
     * Handler thread whose handler is created once its looper is ready; post relies on that
     * handler.
     */
    public class WorkerThread extends HandlerThread {

        private Handler handler;

        public WorkerThread(String name) {
            super(name);
        }

        public void post(Runnable r) {
            handler.post(r);
        }

        @Override
        protected void onLooperPrepared() {
            handler = new Handler(getLooper());
        }
    }
}
