/*
 * Turns raw catalog items into IssueModels with a download state and chosen variants. loadIssues
 * asks the subclass for the item count and each item, and the subclass builds a model.
 * applyVariants then sets the model's state through an IssueCallback and picks a preferred and a
 * fallback variant. Display metrics and type are read once from the application in the
 * constructor, so the application instance must exist before any loader is built.
 */
package app.issues;

import android.util.DisplayMetrics;

import app.archive2.IssueCallback;
import app.archive2.IssueStatusManager;
import app.archive2.PurchaseStateResolver;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.ralsavia.PPApplication;
import app.telemetry.StringUtils;

import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.PageImageResolver;

import app.catalog.IssueVariantSelector;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIssueLoader {
  private AppConfiguration session;

  private PageImageResolver readerUtil;

  private IssueStatusManager localSource;

  private DisplayMetrics metrics;

  private PPApplication.DisplayType displayType;

  private TransactionStore purchaseStore;

  public BaseIssueLoader(
      AppConfiguration pSession,
      PageImageResolver ls,
      IssueStatusManager lc,
      TransactionStore as) {
    session = pSession;
    readerUtil = ls;
    localSource = lc;
    metrics = PPApplication.requireAppInstance().getDisplayMetrics2();
    displayType = PPApplication.getDisplayType();
    purchaseStore = as;
  }

  /**
   * When purchases are enabled, the shared IssueStatusManager is used. Otherwise each call builds
   * a new PurchaseStateResolver from the given transactions.
   */
  private IssueCallback resolveSource(List pTransactions) {
    return session.isPurchaseEnabled()
        ? localSource
        : new PurchaseStateResolver(session, new PurchasedTransactionList((pTransactions)));
  }

  private IssueModel buildIssueModel(
      String pPublicationFolderURL, Object pItem, List<PPArchivedIssue> pIssuesArchived) {
    IssueModel im = createIssueModel(pPublicationFolderURL, pIssuesArchived, pItem);

    applyVariants(im);

    return im;
  }

  abstract IssueModel createIssueModel(
      String pPublicationFolderURL, List<PPArchivedIssue> pIssuesArchived, Object pItem);

  abstract int countItems(Object pArray);

  abstract Object getItem(Object pArray, int pEntry);

  /**
   * Preview records never match, and ids are compared with StringUtils.isEqual. The first match
   * wins, and a null or empty list gives null.
   */
  PPArchivedIssue findArchivedIssue(String issueId, String publicationId, List<PPArchivedIssue> pIssuesArchived) {
    if (pIssuesArchived != null && pIssuesArchived.size() > 0) {
      for (PPArchivedIssue pa : pIssuesArchived) {
        if (!pa.isIssuePreview()
            && StringUtils.isEqual(pa.getIssueId(), issueId)
            && StringUtils.isEqual(
            pa.getPublicationId(), publicationId)) {
          return pa;
        }
      }
    }
    return null;
  }

  public IssueModel loadIssue(
      String pPublicationFolderURL, Object pItem, List<PPArchivedIssue> pIssuesArchived) {
    return buildIssueModel(pPublicationFolderURL, pItem, pIssuesArchived);
  }

  /**
   * Items are processed in index order, with one model per index, so the result's size equals
   * countItems.
   */
  public List loadIssues(
      String pPublicationFolderURL, Object pArray, List<PPArchivedIssue> pIssuesArchived) {
    int num = countItems(pArray);

    List issues = new ArrayList(num);

    for (int i = 0; i < num; i++) {
      Object item = getItem(pArray, i);

      IssueModel issue = buildIssueModel(pPublicationFolderURL, item, pIssuesArchived);

      issues.add(issue);
    }

    return issues;
  }

  /**
   * The transaction list is fetched again for every issue, so each model sees the store's current
   * purchases.
   */
  void applyVariants(IssueModel issue) {
    IssueCallback priceResolver = resolveSource(purchaseStore.getPurchasedTransactions());

    // updates download state and other attributes such as the transaction id on each issue
    priceResolver.onIssueReady(issue);

    IssueVariantSelector variantSelector = new IssueVariantSelector(metrics, displayType);

    // picks the variant that matches session state after priceResolver has updated the issue
    IssueVariant preferredVariant =
        variantSelector.selectVariant(
            issue.getDownloadState(),
            issue.isLocked(),
            issue.isPreview(),
            issue.getVariants(),
            issue.getTagIds());

    // Chosen by priority alone, ignoring the issue's state, lock flag and tags.
    IssueVariant fallback = variantSelector.selectByPriority(issue.getVariants());

    issue.applyVariants(readerUtil, preferredVariant, fallback);
  }
}
