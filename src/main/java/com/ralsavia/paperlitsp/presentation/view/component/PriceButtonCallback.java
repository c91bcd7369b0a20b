package com.ralsavia.paperlitsp.presentation.view.component;

/**
 * Follows the price shown on a price button: requested, loaded, failed, cleared or in error.
 */
public interface PriceButtonCallback {

    void onPriceRequested(ProductPriceTextView priceTextView);

    void onPriceCleared(ProductPriceTextView priceTextView);

    void onPriceError(ProductPriceTextView priceTextView);

    void onPricesLoaded();

    void onPricesFailed();
}
