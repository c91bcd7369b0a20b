/*
 * Last step of the folio branch started by ArchiveIssueCallback. The downloaded descriptor is
 * copied to the folio's storage path and the folio becomes the application's current issue. Only
 * then is onDradaVoStart sent, so the listener sees the issue already set.
 */
package app.issue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.util.PPUtilities;

import app.ralsavia.PPApplication;
import app.cache.download.CacheCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Writes a downloaded folio descriptor to Folio.xml in the folio's storage path.
 */
class FolioDownloadCallback extends CacheCallback {

    private final CacheCallback callback;
    private final PPIssueFolio folio;

    public FolioDownloadCallback(@Nullable CacheCallback callback, @NonNull PPIssueFolio folio) {
        this.callback = callback;
        this.folio = folio;
    }

    /**
     * Callback is allowed to be null, so every report to it checks for this first.
     */
    @Override
    public void onError(Exception e) {
        if (callback != null) {
            callback.onWarning(e);
        }
    }

    /**
     * Download progress is not passed on to the listener.
     */
    @Override
    public void onProgress(int loadedBytes, int totalBytes) {
    }

    @Override
    public void onFileReady(String remoteUrl, File downloadedFile) {
        try {
            // A storage path of /data/f gives /data/f/Folio.xml.
            String filePath = String.format("%s/Folio.xml", folio.getFolioStoragePath());
            PPUtilities.writeStreamToFile(new FileInputStream(downloadedFile), filePath);
            PPApplication.requireAppInstance().setIssue(folio);
            if (callback != null) {
                callback.onDradaVoStart(folio);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onWarning(e);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onWarning(e);
            }
        }
    }
}
