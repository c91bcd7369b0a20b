/*
 * Receives a download task's progress updates and, at the end, the finished task.
 */
package app.host;

public interface DownloadListener {

    void onFinished(DownloadTask task);

    void onProgress(int progress, int total);
}
