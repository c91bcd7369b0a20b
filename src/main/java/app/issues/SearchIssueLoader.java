/*
 * Builds models for search results held in a PurchaseList, reading each transaction by index as a
 * SearchResultBase. Each result becomes a plain IssueModel wrapped in a SearchIssueModel along
 * with the result's found value. BaseIssueLoader then applies state and variants to that wrapper.
 */
package app.issues;

import app.archive2.IssueStatusManager;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;

import app.catalog.PurchaseList;
import app.catalog.SearchResultBase;

import com.ralsavia.paperlitsp.model.SearchIssueModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.PageImageResolver;

import java.util.List;

public class SearchIssueLoader extends BaseIssueLoader {

  public SearchIssueLoader(AppConfiguration session, PageImageResolver ls, IssueStatusManager lc, TransactionStore as) {
    super(session, ls, lc, as);
  }

  @Override
  Object getItem(Object pArray, int pEntry) {
    return getSearchIssue((PurchaseList) pArray, pEntry);
  }

  @Override
  int countItems(Object pArray) {
    return countSearchIssues((PurchaseList) pArray);
  }

  @Override
  IssueModel createIssueModel(String pPublicationFolderURL, List<PPArchivedIssue> pIssuesArchived, Object pItem) {
      return createSearchModel(pPublicationFolderURL, pIssuesArchived, (SearchResultBase) pItem);
  }

  SearchResultBase getSearchIssue(PurchaseList pIssues, int i) {
    // Every entry in the transactions list must be a SearchResultBase, or this cast throws
    // ClassCastException.
    return  (SearchResultBase) pIssues.getTransactions().get(i);
  }

  int countSearchIssues(PurchaseList pIssues) {
    return pIssues.getTransactions().size();
  }

  SearchIssueModel createSearchModel(String pPublicationFolderURL, List<PPArchivedIssue> pIssuesArchived, SearchResultBase pItem) {
    return new SearchIssueModel(new IssueModel(pItem, pPublicationFolderURL), pItem.getResultFound());
  }
}
