/*
 * Thin front over BillingManager: the constructor builds it with a TransactionRegistrar2 made from
 * the API service and executor and initializes it, and each public method then forwards to one
 * call on it. When the service or its resources are null, the constructor returns before creating
 * the manager, so the manager field stays null.
 */
package billing;

import android.app.Activity;
import android.content.Intent;

import com.ralsavia.billing.services.BillingSPService;

import api.ApiService;

import app.link.LinkInfo;

import threading.Executor;

public class BillingManager2 {

  private BillingManager billingManager;

  private BillingSPService billingService;

  public BillingManager2(BillingSPService bc, ApiService http, Executor executor) {
    billingService = bc;
    if (bc == null || bc.getResources() == null) return;
    TransactionRegistrar2 registrar2 = new TransactionRegistrar2(http, executor);
    billingManager = new BillingManager(bc, registrar2);
    billingManager.initialize();
  }

  public boolean handleActivityResult(int paramInt) {
    return billingManager.isSpecificErrorCode(paramInt);
  }

  public void onActivityStarted(Activity paramActivity) {
    billingManager.attachActivity(paramActivity);
  }

  public void onNewIntent(Intent paramIntent) {
    billingManager.handlePurchaseIntent(paramIntent);
  }

  public void purchase(String productId, String productType, String offerToken, PurchaseCallback paramPurchaseCallback) {
    // A purchase without a callback is dropped; null goes in the slot between product type and
    // offer token.
    if (paramPurchaseCallback != null) {
      billingManager.startPurchase(productId, productType, null, offerToken, paramPurchaseCallback);
    }
  }

  /** Looks up the price of a product; prices already loaded are answered from the cache. */
  public void queryProductDetails(String productId, String productTag, String productType, PurchaseCallback callback) {
    billingManager.getPrice(productId, productTag, null, productType, callback);
  }

  public void consume(String paramString) {
    billingManager.restorePurchases(paramString);
  }

  public void restore(LinkInfo linkInfo) {
    billingManager.purchaseProduct(linkInfo);
  }

  public void destroy() {
    try {
      // If disconnect throws IllegalArgumentException it is swallowed, the null assignment is
      // skipped and the service reference is kept.
      billingManager.disconnect();
      billingService = null;
    }
    catch (IllegalArgumentException ignored) {
    }

  }
}
