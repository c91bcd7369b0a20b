package app.download;

/**
 * Told, on the main thread, whether the issue data was fetched.
 */
public interface DownloadCallback {
    void onDownloaded(boolean success);
}
