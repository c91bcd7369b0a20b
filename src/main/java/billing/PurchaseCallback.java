package billing;

import com.ralsavia.billing.Price;

/**
 * Receives the outcome of a purchase started through the billing manager.
 */
public interface PurchaseCallback {

  public void onError();

  void onPriceLoaded(String productId, Price price);
}
