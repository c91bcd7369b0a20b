/*
 * Runnable that starts a Google Play purchase for one product: run queries the product's details
 * asynchronously, and the callback, launchPurchase, builds the billing flow from the first result
 * and launches it on the service's current activity. An offer token from the request parameters is
 * added when present, and so is a saved purchase token for the same product id, as a subscription
 * update. A failure while building the query, or a launch that is not accepted, shows the
 * service's error dialog.
 */
package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.ralsavia.billing.services.BillingSPService;

import app.telemetry.StringUtils;

import logging.Logger;

import java.util.List;
import java.util.Objects;

public class PlayPurchaseRequest implements Runnable {

  private final BillingClient billingClient;

  private final BillingSPService billingService;

  private final GooglePurchaseRequestParams requestParams;

  public PlayPurchaseRequest(BillingClient paramBillingClient,
                             BillingSPService paramBillingMS,
                             GooglePurchaseRequestParams paramGooglePurchaseRequestParams
  ) {
    billingClient = paramBillingClient;
    billingService = paramBillingMS;
    requestParams = paramGooglePurchaseRequestParams;
  }

  private void launchPurchase(final BillingResult paramBillingResult, final List<ProductDetails> paramListProductDetails) {
    if (paramBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      // Only the first returned product is used, since run queries exactly one product.
      ProductDetails productDetails = paramListProductDetails.get(0);
      BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
      productParamsBuilder.setProductDetails(productDetails);
      String offerToken = requestParams.getOfferToken();
      if (!StringUtils.isEmpty(offerToken)) {
        productParamsBuilder.setOfferToken(offerToken);
      }

      ImmutableList<BillingFlowParams.ProductDetailsParams> list = ImmutableList.of(productParamsBuilder.build());
      BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
      flowParamsBuilder.setProductDetailsParamsList(list);
      // A token saved earlier for this product id makes the purchase replace that existing
      // subscription purchase.
      String aodToken = billingService.getSavedToken(requestParams.getProductId());
      if (!StringUtils.isEmpty(aodToken)) {
        flowParamsBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(aodToken).setSubscriptionReplacementMode(5).build());
      }
      BillingFlowParams flowParams = flowParamsBuilder.build();
      BillingResult billingResult = billingClient.launchBillingFlow(billingService.getCurrentActivity(), flowParams);
      // Only whether the flow was accepted is checked here; a launch that is not accepted shows
      // the error dialog to the user.
      if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
        billingService.showErrorDialog();
      }
    }
  }

  @Override
  public void run() {
    try {
      QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
      String productId = requestParams.getProductId();
      // A null product id or type throws here and lands in the catch below, which logs and shows
      // the error dialog.
      Objects.requireNonNull(productId);
      productBuilder = productBuilder.setProductId(productId);
      String productType = requestParams.getProductType();
      Objects.requireNonNull(productType);
      productBuilder = productBuilder.setProductType(productType);
      ImmutableList<QueryProductDetailsParams.Product> products = ImmutableList.of(productBuilder.build());
      QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder()
          .setProductList(products)
          .build();

      BillingClient client = billingClient;
      // The callback runs asynchronously, after run has returned and outside this try block, so
      // exceptions thrown in launchPurchase are not caught here.
      client.queryProductDetailsAsync(productDetailsParams, (billingResult, productDetailsList) -> {
        this.launchPurchase(billingResult, productDetailsList);
      });
    }
    catch (Exception e) {
      Logger.error("PPPlayPurchaseRequest.execute - exception starting purchase request: " + e.getMessage());
      billingService.showErrorDialog();
    }
  }
}
