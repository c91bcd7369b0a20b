/*
 * Contract for a Runnable that searches one page for a code and reports the hits or a
 * BillingError.
 */
package app.reader2;

import app.catalog.SearchHitList;
import errors.BillingError;

public interface PageLoader extends Runnable {
    void loadPage(PageLoader.PageCallback callback, int page, String code);

    interface PageCallback {
        void onPage(SearchHitList list);
        void onError(BillingError error);
    }
}
