/*
 * Builds IssueModels from a catalog IssueList, reading the count and each issue by index. When an
 * archived record with the same issue and publication ids exists, the model is built from that
 * record and the catalog issue together. Otherwise it is built from the catalog issue alone.
 * loadSingleIssue builds a model from one PPIssue and runs the same state and variant step.
 */
package app.issues;

import app.archive2.IssueStatusManager;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;

import app.catalog.Issue;
import app.catalog.IssueList;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.PageImageResolver;

import java.util.List;

public class IssueListLoader extends BaseIssueLoader {

  public IssueListLoader(
      AppConfiguration session,
      PageImageResolver ls,
      IssueStatusManager lc,
      TransactionStore as) {
    super(session, ls, lc, as);
  }

  @Override
  Object getItem(Object pArray, int pEntry) {
    return getPublicationIssue((IssueList) pArray, pEntry);
  }

  @Override
  int countItems(Object pArray) {
    return countIssues((IssueList) pArray);
  }

  @Override
  IssueModel createIssueModel(
      String pPublicationFolderURL, List<PPArchivedIssue> pIssuesArchived, Object pItem) {
    return createListModel(pPublicationFolderURL, pIssuesArchived, (Issue) pItem);
  }

  Issue getPublicationIssue(IssueList pIssues, int i) {
    return pIssues.getIssue(i);
  }

  int countIssues(IssueList pIssues) {
    return pIssues.getCount();
  }

  IssueModel createListModel(
          String pPublicationFolderURL, List<PPArchivedIssue> pIssuesArchived, Issue pItem) {
    IssueModel im = null;

    // findArchivedIssue skips preview records, so an issue whose only archived record is a preview
    // takes the catalog-only path.
    PPArchivedIssue ppai = findArchivedIssue(pItem.getIssueId(), pItem.getPublicationId(), pIssuesArchived);

    if (ppai != null) {
      im = new IssueModel(ppai, pItem, pPublicationFolderURL);
    } else {
      im = new IssueModel(pItem, pPublicationFolderURL);
    }

    return im;
  }

  public IssueModel loadSingleIssue(PPIssue pIssue) {
    IssueModel im = new IssueModel(pIssue);

    applyVariants(im);

    return im;
  }
}
