package app.cydenex.template;

import android.view.View;

import app.catalog.Product;

import com.ralsavia.billing.Price;

/**
 * A product panel with buy, restore and subscribe buttons, price display and purchase feedback.
 */
public interface ProductView extends BaseView {

    void show();

    /**
     * A product panel shows its own price-loading state (showPriceLoading), so the base view's
     * loading calls change nothing here unless an implementation says otherwise.
     */
    @Override
    default void showLoading() {
    }

    @Override
    default void hideLoading2() {
    }

    void setVisibility(int i);
    void showBuyButton();
    void hideBuyButton();

    void showPurchaseError();

    void showRestoreButton();

    void showSubscribeButton();
    void showPriceLoading();

    void showPriceInfo(String productName, String expiration);
    boolean isPurchased();

    /**
     * Binds the purchase button for a product and price to the given click listener.
     */
    void bindPurchaseButton(Product product, Price price, View.OnClickListener clickListener);

    void showPurchaseSuccess();

    void hidePurchaseBar();

}
