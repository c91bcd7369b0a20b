package com.ralsavia.paperlitsp.presentation.view.component;

/**
 * Follows the state of one product price button: ProductPriceTextView reports the bound issue's
 * purchase state (for sale, SSO login required, archived, downloadable, consumable) and whether
 * its price loaded or failed.
 */
public interface ProductPriceListener {

    void onDownloadable(ProductPriceTextView priceView);

    void onArchived(ProductPriceTextView priceView);

    void onPriceLoaded();

    void onSsoLoginRequired(ProductPriceTextView priceView);

    void onForSale(ProductPriceTextView priceView);

    void onPriceError();

    void onConsumable(ProductPriceTextView priceView);
}
