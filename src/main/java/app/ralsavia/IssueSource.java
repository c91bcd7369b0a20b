package app.ralsavia;

import com.ralsavia.reader.model.issue.PPIssue;

import app.ralsavia.PageRenderer.PageCaptureListener;
import issue.IssueProvider;

public interface IssueSource {
    /**
     * Sets the listener
     */
    void setListener(PageCaptureListener listener);

    /**
     * Returns the position in the dataset of the currently
     * active page and zoom scale
     */
    PagePosition getState();

    /**
     * Returns true if we're running in offline mode
     */
    boolean isOffline();

    IssueProvider getDownloadInfo();

    PPIssue getIssue();

    int getIndex();
}
