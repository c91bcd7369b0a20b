/*
 * Assigns each IssueModel a download state from billing data and the archive. updateModels resets
 * every model to NULL, then marks free, entitled and purchased issues DOWNLOADABLE, gives models
 * still NULL a sale state, and finally marks unlocked archived matches ARCHIVED, so later steps
 * override earlier ones. The billing receiver, configuration and archive source are set through
 * IssueStatusManagerInjector and must be in place before any update runs. The constructor hands
 * the instance to NavigationHub.
 */
package app.archive2;

import app.config2.AppConfiguration;

import com.ralsavia.reader.model.IssueModel;

import debug.Check;

import java.util.List;
import java.util.Map;

import app.home2.NavigationHub;

import app.issue.PurchaseType;

import pagelabel.BillingState;

public class IssueStatusManager implements IssueCallback {

  private static IssueStatusManager instance;


  /**
   * Source of the archived issues that updateModels checks last.
   */
  ArchiveReceiver syncer;

  AppConfiguration session;

  BillingReceiver receiver;

  public IssueStatusManager() {
    NavigationHub.routePaymentPanel(this);
  }

  /**
   * Matches on variant id, while the entitlement step matches on issue id. A match also sets the
   * thumbnails URL to an empty string.
   */
  private void markPurchasedDownloadable(BillingState pState, IssueModel... pModels) {
    Map purchasedIssues = pState.getPurchasedVariants();

    if (!purchasedIssues.isEmpty()) {
      for (IssueModel model : pModels) {
        if (purchasedIssues.containsKey(model.getVariantId())) {
          model.setDownloadState(PurchaseType.DOWNLOADABLE);
          model.setThumbnailsUrl("");
        }
      }
    }
  }

  private void markEntitledDownloadable(BillingState pState, IssueModel... pModels) {
    if (pState.isEntitled()) {
      Map entitlements = pState.getEntitledIssues();

      if (!entitlements.isEmpty()) {
        for (IssueModel model : pModels) {
          if (entitlements.containsKey(model.getIssueId())) {
            model.setDownloadState(PurchaseType.DOWNLOADABLE);
          }
        }
      }
    }
  }

  private void markFreeDownloadable(BillingState pState, IssueModel... pModels) {
    // A free billing state makes every model downloadable, whatever its entitlements or purchases.
    if (pState.isFree()) {
      for (IssueModel model : pModels) {
        model.setDownloadState(PurchaseType.DOWNLOADABLE);
      }
    }
  }

  public static IssueStatusManager getInstance() {
    if (instance == null) {
      synchronized (IssueStatusManager.class) {
        if (instance == null) {
          instance = new IssueStatusManager();
        }
      }
    }

    return instance;
  }

  private boolean isEmptyArray(IssueModel[] pModels) {
    return pModels == null || pModels.length == 0;
  }

  private void resetModel(IssueModel pModel) {
    if (pModel != null) {
      pModel.setDownloadState(PurchaseType.NULL);
    }
  }

  private void resetModels(IssueModel... pModels) {
    for (IssueModel model : pModels) {
      resetModel(model);
    }
  }

  /**
   * Archive entries match by issue and publication id, and a locked archive entry does not mark
   * the model. Every entry is cast to IssueModel and passed to Check.notNull before the null test
   * runs.
   */
  private void markArchivedModels(List pIssuesArchived, IssueModel[] pModels) {
    for (IssueModel model : pModels) {
      for (Object issueArchive : pIssuesArchived) {
        Check.notNull((IssueModel)issueArchive, "IssueArchived not should be an item null");

        if (issueArchive != null
            && ((IssueModel) issueArchive).getIssueId().equals(model.getIssueId())
            && ((IssueModel) issueArchive).getPublicationId().equals(model.getPublicationId())
            && !((IssueModel) issueArchive).isLocked()) {
          model.setDownloadState(PurchaseType.ARCHIVED);
          model.setReadDate(((IssueModel) issueArchive).getReadDate());
        }
      }
    }
  }

  private void markForSale(IssueModel... pModels) {
    for (IssueModel model : pModels) {
      // Only models still NULL after the billing steps change here. For example, a preview gets
      // DOWNLOADABLE. A non-preview with the billing flag off and billing-only on gets
      // FORSSOLOGIN. Any other non-preview gets FORSALE.
      if (model.getDownloadState().equals(PurchaseType.NULL)) {
        PurchaseType purchaseState = PurchaseType.FORSALE;

        if (model.isPreview()) {
          purchaseState = PurchaseType.DOWNLOADABLE;
        } else if (!session.isBillingEnabledFlag() && session.isBillingOnly()) {
          purchaseState = PurchaseType.FORSSOLOGIN;
        }

        model.setDownloadState(purchaseState);
      }
    }
  }

  /**
   * The order of steps matters. markForSale only touches models still NULL, and archive marking
   * runs last, so it can overwrite FORSALE or DOWNLOADABLE with ARCHIVED.
   */
  private void updateModels(IssueModel... pModels) {
    if (!isEmptyArray(pModels)) {
      resetModels(pModels);

      BillingState state = receiver.getBillingState();

      markFreeDownloadable(state, pModels);

      markEntitledDownloadable(state, pModels);

      markPurchasedDownloadable(state, pModels);

      markForSale(pModels);

      markArchivedModels(syncer.getIssues(), pModels);
    }
  }

  @Override
  public void onIssueReady(IssueModel pIssue) {
    updateModels(pIssue);
  }

  /**
   * An empty list changes nothing, because updateModels skips empty arrays.
   */
  public void refresh(List pIssues, List pIssuesArchived) {
    IssueModel[] models = new IssueModel[pIssues.size()];
    pIssues.toArray(models);
    updateModels(models);
  }
}
