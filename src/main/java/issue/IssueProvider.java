package issue;

import com.ralsavia.reader.model.IssueModel;

/**
 * What a reader screen tells its panels (contents, thumbnails, scrubber, bookmarks, search) about
 * the open issue. The reader activities implement it and hand themselves out through
 * getDownloadInfo / getIssueProvider.
 */
public interface IssueProvider {

    /** Number of pages of the open issue. */
    int getPageCount();

    String getPublicationId();

    String getIssueId();

    /** The model of the open issue (download state, lock, ids). */
    IssueModel getIssueModel();
}
