package app.reader2;

import app.cache.download.IssueCache;
import app.issue.TableOfContents;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.PPUtilities;
import errors.BillingError;
import threading.Executor;
import threading.MenuHandler;

import java.io.File;

/**
 * Loads an issue's table of contents: the id handed in is the URL of its contents (the issue's
 * gallery URL), fetched through the cache on the worker thread; the issue itself is the chosen
 * list entry. Results are posted to the main thread.
 */
public class TableOfContentsLoader implements IssueLoader {
    private final Executor executor;
    private final MenuHandler mainThread;
    private final IssueCache cache;

    public TableOfContentsLoader(Executor executor, MenuHandler mainThread, IssueCache cache) {
        this.executor = executor;
        this.mainThread = mainThread;
        this.cache = cache;
    }

    @Override
    public void loadIssue(String issueId, IssueLoaderCallback callback, IssueModel model) {
        executor.execute(() -> {
            File file = cache.getFreshFile(issueId);
            if (file == null) {
                BillingError error = () -> "No table of contents at " + issueId;
                mainThread.post(() -> callback.onError(error));
                return;
            }
            TableOfContents contents = new TableOfContents().setData(PPUtilities.readFileAsUtf8(file.getAbsolutePath()));
            PPIssue issue = new PPIssue(model);
            mainThread.post(() -> {
                callback.onIssueLoaded(issue);
                callback.onTableOfContents(contents);
            });
        });
    }
}
