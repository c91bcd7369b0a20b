/*
 * Supplies the current issue list that DownloadTrackingReceiver scans for matching downloads.
 */
package app.archive2;

import java.util.List;

public interface IssueListSource {

  List getIssues();
}
