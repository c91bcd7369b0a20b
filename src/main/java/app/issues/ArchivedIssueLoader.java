/*
 * Builds IssueModels from archived issue records. Each model is created from its record and given
 * a gallery URL by IssueVariantUpdater, and BaseIssueLoader then applies state and variants to it.
 * The item count is the list size.
 */
package app.issues;

import app.archive2.IssueStatusManager;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.PageImageResolver;

import java.util.List;

public class ArchivedIssueLoader extends BaseIssueLoader {

  private final IssueVariantUpdater updater;

  public ArchivedIssueLoader(AppConfiguration pSession,
                             PageImageResolver ls,
                             IssueStatusManager lc,
                             TransactionStore as,
                             IssueVariantUpdater iv) {
    super(pSession, ls, lc, as);
    updater = iv;
  }

  @Override
  Object getItem(Object pArray, int pEntry) {
    return getArchivedIssue((List<PPArchivedIssue>) pArray, pEntry);
  }

  @Override
  int countItems(Object pArray) {
    return countArchived((List<PPArchivedIssue>) pArray);
  }

  @Override
  IssueModel createIssueModel(String pPublicationFolderURL, List<PPArchivedIssue> pIssuesArchived, Object pItem) {
    return createArchivedModel(pPublicationFolderURL, pIssuesArchived, (PPArchivedIssue) pItem);
  }

  PPArchivedIssue getArchivedIssue(List<PPArchivedIssue> pIssuesArchived, int i) {
    return null;
  }

  int countArchived(List<PPArchivedIssue> pIssuesArchived) {
    return pIssuesArchived.size();
  }

  /**
   * The gallery URL is set before BaseIssueLoader applies purchase state. It therefore uses the
   * state, lock flag and tags the model has right after construction.
   */
  IssueModel createArchivedModel(
          String pPublicationFolderURL, List<PPArchivedIssue> pIssuesArchived, PPArchivedIssue pItem) {

    IssueModel im = new IssueModel(pItem);

    im = updater.updateVariant(im);

    return im;
  }
}
