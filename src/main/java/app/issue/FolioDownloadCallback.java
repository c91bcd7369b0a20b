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
     * Dereferences callback without a null check, although it is allowed to be null.
     */
    @Override
    public void onError(Exception e) {
        callback.onWarning(e);
    }

    @Override
    public void onProgress(int loadedBytes, int totalBytes) {
    }

    @Override
    public void onFileReady(String remoteUrl, File downloadedFile) {
        try {
            // The descriptor is always written as Folio.xml in the folio's storage path.
            String filePath = String.format("%s/Folio.xml", folio.getFolioStoragePath());
            PPUtilities.writeStreamToFile(new FileInputStream(downloadedFile), filePath);
            // The issue is saved before download start is signalled.
            PPApplication.requireAppInstance().setIssue(folio);
            callback.onDradaVoStart(folio);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onWarning(e);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onWarning(e);
        }
    }
}
