/*
 * Runnable that queries Google Play for existing purchases of each configured product type and
 * registers them through TransactionRegistrar2, reporting each step to PurchaseRestorer. For each
 * type, queryPurchases creates a pending-request list, starts the asynchronous query and marks the
 * type as started. The purchase callback bundles all tokens and JSON into one request, adds it to
 * the list and registers it; the registration callback removes it and reports whether the type is
 * finished. A type with no purchases begins a restore instead, and for "subs" the service's saved
 * tokens are replaced.
 */
package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.ralsavia.billing.registration.TransactionRegistrationRequestData;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;

import app.billing.ProductQueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransactionRegistrar implements Runnable {

  private final BillingSPService billingService;

  private final BillingClient billingClient;

  private final TransactionRegistrar2 transactionRegistrar;

  /**
   * Query id copied into every registration request built by this instance.
   */
  private final String queryId;

  private final String[] productTypes;

  private final PurchaseRestorer purchaseRestorer;

  // registration requests still waiting for a result, per product type
  private final HashMap pendingRequests = new HashMap();

  // whether the purchase query has been started, per product type
  private final HashMap queryStarted = new HashMap(2);

  public TransactionRegistrar(BillingSPService billingService,
                              BillingClient billingClient,
                              TransactionRegistrar2 transactionRegistrar,
                              PurchaseRestorer purchaseRestorer,
                              ProductQueryParams queryParams
  ) {
    this.billingService = billingService;
    this.billingClient = billingClient;
    this.transactionRegistrar = transactionRegistrar;
    this.purchaseRestorer = purchaseRestorer;
    this.queryId = queryParams.getQueryId();
    this.productTypes = queryParams.getProductTypes();
  }

  /**
   * True only when the type has a list and it is empty; a type never queried yields false.
   */
  private boolean hasNoPendingRequests(String paramString) {
    ArrayList<TransactionRegistrationRequestData> list = (ArrayList<TransactionRegistrationRequestData>) pendingRequests.get(paramString);
    return (list != null && list.isEmpty());
  }

  private boolean isQueryStarted(String paramString) {
    Boolean bool = (Boolean) queryStarted.get(paramString);
    return (bool != null && bool);
  }

  /**
   * Returns null for a null or empty list; otherwise one request with parallel lists, e.g. two
   * purchases give two tokens and two JSON strings at matching indexes.
   */
  private TransactionRegistrationRequestData buildRequestData(final List<Purchase> paramListPurchase) {
    TransactionRegistrationRequestData rr = null;
    if (paramListPurchase != null && !paramListPurchase.isEmpty()) {
      int productCount = paramListPurchase.size();
      ArrayList<String> tokens = new ArrayList(productCount);
      ArrayList<String> jsons = new ArrayList(productCount);
      for (Purchase purchase : paramListPurchase) {
        tokens.add(purchase.getPurchaseToken());
        jsons.add(purchase.getOriginalJson());
      }

      rr = new TransactionRegistrationRequestData(tokens, jsons, queryId);
    }
    return rr;
  }

  /**
   * A type counts as finished when its query was started and no registration is still pending.
   */
  private boolean isFinished(final String paramString) {
    return (hasNoPendingRequests(paramString) && isQueryStarted(paramString));
  }

  private void onTransactionRegistered(final ArrayList<TransactionRegistrationRequestData> paramArrayList,
                                       final TransactionRegistrationRequestData paramTransactionRegistrationRequestData,
                                       final String paramString,
                                       TransactionResult paramTransactionResult
  ) {
    // Removing the request first lets isFinished see an empty list once the last registration
    // returns.
    paramArrayList.remove(paramTransactionRegistrationRequestData);
    onRequestFinished(paramString, paramTransactionResult);
  }

  private void onPurchasesResponse(final ArrayList<TransactionRegistrationRequestData> paramArrayList,
                                   final String productType,
                                   final BillingResult paramBillingResult,
                                   final List<Purchase> paramListPurchase) {
    TransactionRegistrationRequestData rr = buildRequestData(paramListPurchase);
    if (rr != null) {
      paramArrayList.add(rr);
      registerTransaction(productType, paramArrayList, rr);
    } else {
      // With no purchases there is nothing to register, so the restorer is asked to begin a
      // restore for this type instead.
      beginRestore(productType);
    }

    // For subscriptions the saved tokens are cleared and rebuilt from this response, so tokens of
    // purchases no longer returned are dropped.
    if (productType.equals("subs")) {
      billingService.clearPurchaseTokens();
      savePurchaseTokens(paramListPurchase);
    }
  }

  private void beginRestore(final String paramString) {
    purchaseRestorer.beginRestore(paramString);
  }

  private void onRequestFinished(final String paramString, TransactionResult paramTransactionResult) {
    boolean done = isFinished(paramString);
    purchaseRestorer.onRestoreResult(paramString, done, paramTransactionResult);
  }

  private void registerTransaction(final String paramString,
                                   final ArrayList<TransactionRegistrationRequestData> paramArrayList,
                                   final TransactionRegistrationRequestData paramTransactionRegistrationRequestData
  ) {
    // The registration callback carries the same list and request, so the right entry is removed
    // from the right type's list.
    transactionRegistrar.registerTransaction(paramTransactionRegistrationRequestData, transactionResult -> {
      this.onTransactionRegistered(paramArrayList, paramTransactionRegistrationRequestData, paramString, transactionResult);
    });
  }

  private void queryPurchases(final String productType) {
    ArrayList<TransactionRegistrationRequestData> requests = new ArrayList();
    // The list is stored before the query starts, so the asynchronous callback and isFinished
    // share the same instance.
    pendingRequests.put(productType, requests);
    requestPurchases(productType, requests);
    queryStarted.put(productType, true);
  }

  private void requestPurchases(final String productType, final ArrayList<TransactionRegistrationRequestData> paramArrayList) {
    billingClient
        .queryPurchasesAsync(ProductQueryBuilder.newBuilder()
            .setProductType(productType)
            .build(),
            (billingResult, purchases) -> {
              this.onPurchasesResponse(paramArrayList, productType, billingResult, purchases);
            }
        );
  }

  private void savePurchaseTokens(final List<Purchase> paramListPurchase) {
    for (Purchase purchase : paramListPurchase) {
      billingService.saveToken(purchase);
    }

  }

  @Override
  public void run() {
    for (String productType : productTypes) {
      // The flag is reset to false before each query; queryPurchases sets it to true after the
      // request has been issued.
      queryStarted.put(productType, false);
      queryPurchases(productType);
    }

  }
}
