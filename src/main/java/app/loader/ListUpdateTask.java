/*
 * Passes a list of issues to the archive's broadcastIssues on a background thread, then calls the
 * completion listener on the main thread.
 */
package app.loader;

import android.os.AsyncTask;

import app.archive.LocalIssuesArchive;

import com.ralsavia.reader.util.CompletionListener;

import java.util.ArrayList;

/** Hands a list of issues to the archive off the main thread */
public class ListUpdateTask extends AsyncTask<Void, Void, Void> {
    private final LocalIssuesArchive updateTarget;
    private final CompletionListener completionListener;
    private final ArrayList updateItems;

    public ListUpdateTask(LocalIssuesArchive updateTarget, ArrayList items, CompletionListener completionListener) {
        this.updateTarget = updateTarget;
        this.completionListener = completionListener;
        this.updateItems = items;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A null target skips the broadcast, but the completion listener is still called
        // afterwards.
        if (this.updateTarget != null) {
            updateTarget.broadcastIssues(this.updateItems);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground returns, and the listener must be non-null.
        this.completionListener.onComplete();
    }

}
