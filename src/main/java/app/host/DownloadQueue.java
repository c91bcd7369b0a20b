/*
 * Runs download tasks one at a time in the order they sit in a list. A task equal to one already
 * queued is merged into it by taking over its listeners. The queue registers itself as a listener
 * on each task, so a finished task clears the current slot and starts the next one. An optional
 * callback runs once, after the next task finishes.
 */
package app.host;

import android.net.Uri;

import com.ralsavia.reader.util.ActionCallback;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadQueue implements DownloadListener {

    private final List queue = new CopyOnWriteArrayList();

    private DownloadTask current;

    private ActionCallback callback;

    /**
     * Equality is by task URL, so a second request for a queued URL adds its listeners to the
     * queued task and returns that one instead. The running task has already left the list, so a
     * request for its URL is queued again.
     */
    private DownloadTask enqueue(DownloadTask task) {

        if (!queue.contains(task)) {
            queue.add(task);
        } else {
            int index = queue.indexOf(task);
            DownloadTask queued = (DownloadTask) queue.get(index);
            queued.addListeners(task.getListeners());
            task = queued;
        }


        startNext();

        return task;
    }

    private void startNext() {
        // Starts the head only when nothing is running; the head is removed from the list before
        // it executes.
        if (queue.size() > 0 && current == null) {
            current = (DownloadTask) queue.remove(0);
            current.execute();
        }
    }

    public void clear() {
        queue.clear();
    }

    /**
     * Setting a callback drops every waiting task, while the running one continues.
     */
    public void setCallback(ActionCallback callback) {
        clear();
        this.callback = callback;
    }

    public DownloadTask download(Uri sourceUri, Uri uri, String path, DownloadListener listener) {

        DownloadTask task = new DownloadTask(sourceUri, uri, path);
        task.addListener(listener);
        // Registered after the caller's listener, so when the task finishes the caller is notified
        // first.
        task.addListener(this);
        return enqueue(task);
    }

    /**
     * A queued task leaves the queue. The running task is cancelled and the next one starts.
     */
    public void cancel(DownloadTask task) {
        if (task == current) {
            current.removeListener(this);
            // Passing true lets AsyncTask interrupt the thread running the download.
            current.cancel(true);
            current = null;
            startNext();
        } else {
            queue.remove(task);
        }
    }

    /**
     * Acts only on tasks past index 2. With six tasks and the target at index 4 it swaps the
     * target to 0, then index 5 to 1 and index 3 to 2, so the target and its two neighbours lead
     * the queue; a missing task has index -1 and nothing moves.
     */
    public void prioritize(DownloadTask task) {

        int index = queue.indexOf(task);
        int count = queue.size();

        if (index > 2) {
            // move the requested part to the front
            Collections.swap(queue, 0, index);

            // prioritize the part on the right side
            index++;
            if (index < count) {
                Collections.swap(queue, 1, index);
            }
            // prioritize the part on the left side
            index -= 2;
            if (index > 2) {
                Collections.swap(queue, 2, index);
            }
        }
    }

    /**
     * Clears the slot, detaches from the task, fires the one-shot callback and then starts the
     * next task.
     */
    @Override
    public void onFinished(DownloadTask task) {

        current = null;

        task.removeListener(this);

        if (callback != null) {
            callback.execute();
            callback = null;
        }

        startNext();
    }

    @Override
    public void onProgress(int progress, int total) {

    }
}
