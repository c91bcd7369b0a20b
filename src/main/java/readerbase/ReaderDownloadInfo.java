package readerbase;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.model.IssueModel;

import app.reader.issue.BaseReaderActivity;
import issue.IssueProvider;

/**
 * The open HPUB issue as the download and search tools see it: the ids and model come from the
 * reader activity, the page count from the issue's book.json.
 */
public class ReaderDownloadInfo implements IssueProvider {

    private final BaseReaderActivity activity;
    private final BookJson bookJson;

    public ReaderDownloadInfo(BaseReaderActivity activity, BookJson bookJson) {
        this.activity = activity;
        this.bookJson = bookJson;
    }

    /** Zero until the book.json has been parsed. */
    @Override
    public int getPageCount() {
        return bookJson != null ? bookJson.getContents().size() : 0;
    }

    @Override
    public String getPublicationId() {
        return activity.getIssueModel().getPublicationId();
    }

    @Override
    public String getIssueId() {
        return activity.getIssueModel().getIssueId();
    }

    @Override
    public IssueModel getIssueModel() {
        return activity.getIssueModel();
    }
}
