package com.ralsavia.paperlitsp.presentation.view.component;

/**
 * Follows the price of one product button: besides the request, clear, error and load states of
 * PriceButtonCallback, told when the button's own price has loaded and when it is selected.
 */
public interface ProductPriceListener extends PriceButtonCallback {

    void onPriceLoaded(ProductPriceTextView priceTextView);

    void onPriceSelected(ProductPriceTextView priceTextView);
}
