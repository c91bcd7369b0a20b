/*
 * Lets code outside this package set a downloader's package-private reader callback.
 */
package app.dradavo;

import app.view.ReaderActions;

public abstract class DownloaderBinder {

    public static void bindCallback(IssueDownloader downloader, ReaderActions callback) {
        downloader.callback = callback;
    }
}
