package content;

import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.util.AppConfiguration;

import app.archive.IssueArchive;
import app.ralsavia.PPApplication;

/**
 * Starts (or resumes) the download of a folio issue through the application's issue archive.
 */
public class IssueDownloadAction {

    private PPIssueFolio issue;

    public IssueDownloadAction setIssue(PPIssueFolio issue) {
        this.issue = issue;
        return this;
    }

    public void execute() {
        if (issue == null) {
            return;
        }
        IssueArchive archive = PPApplication.requireAppInstance().getStorage();
        archive.downloadIssue(issue.getPublicationId(), issue.getIssueId(), issue.isAvailable(),
                new AppConfiguration() {
                }, true);
    }
}
