/*
 * Registers a purchase transaction with the backend as a paged load. run converts the request to
 * JSON and starts a PaginatedApiCaller, whose callback fetches each page through
 * ApiService.parsePurchases. Loaded pages are merged into one transaction list. On completion or
 * error, the task is marked finished and a TransactionResult holding the request, the merged list
 * and a status is sent to the callback. Once finished, run does nothing.
 */
package app.registration;

import api.ApiService;
import api.PaginatedApiCaller;
import com.ralsavia.billing.registration.TransactionRegistrationRequestData;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitcore.api.ApiResponseStatus;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.util.PPJsonDataObject;
import app.pageloader.PageLoadCallback;

import org.json.JSONObject;

public class TransactionRegistrationTask implements Runnable {

    private final ApiService service;
    private final TransactionRegistrationRequestData request;
    private final TransactionCallback callback;
    /**
     * Set by the page callback when loading ends or fails; run checks it so a finished task does
     * not start again.
     */
    private boolean finished = false;

    public TransactionRegistrationTask(
            ApiService service, TransactionRegistrationRequestData request,
            TransactionCallback callback
    ) {
        this.service = service;
        this.request = request;
        this.callback = callback;
    }

    private boolean isFinished() {
        return finished;
    }

    private void deliverResult(ApiResponseStatus status, PurchasedTransactionList transactions) {
        // A null callback is allowed, and the result is then dropped.
        if (callback != null)
            callback.onResult(new TransactionResult(request, transactions, status));
    }

    private void startRegistration() {
        final JSONObject subscriptionData = request.toJson();
        // This local PageLoadCallback is separate from the TransactionCallback field of the same
        // name.
        PageLoadCallback callback = new TransactionPageCallback(subscriptionData);
        new PaginatedApiCaller(callback).start();
    }

    @Override
    public void run() {
        if (isFinished())
            return;
        startRegistration();
    }

    @Override
    public String toString() {
        return super.toString() + " // hasDone: " + isFinished();
    }

    private class TransactionPageCallback implements PageLoadCallback {

        private final JSONObject data;
        private PurchasedTransactionList pendingData = null;

        TransactionPageCallback(JSONObject data) {
            this.data = data;
        }

        /**
         * Called when a page is downloaded and parsed.
         *
         * @param dataObject parsed response data
         * @param page page request index
         * @param completed calls completed
         * @param total calls total to be done.
         */
        @Override
        public void onPageLoaded(
                PPJsonDataObject dataObject, int page, int completed, int total
        ) {
            final PurchasedTransactionList transactionList = (PurchasedTransactionList) dataObject;
            appendPage(transactionList, page, completed, total);
        }

        /**
         * Called when an error is produced.
         *
         * @param exception error that ocurred.
         */
        @Override
        public void onError(Exception exception) {
            // A null exception comes from PaginatedApiCaller.cancel and yields a status with a
            // null message.
            final String message = exception != null ? exception.getMessage() : null;
            finished = true;
            // pendingData is null if no page had loaded yet, otherwise it holds only the pages
            // merged so far.
            deliverResult(new ApiResponseStatus(false, message), pendingData);
        }

        /**
         * Called when all data is loaded.
         */
        @Override
        public void onComplete() {
            finished = true;
            deliverResult(new ApiResponseStatus(true, null), pendingData);
        }

        public void appendPage(PurchasedTransactionList page, int index, int count, int total) {
            if (pendingData == null) {
                // The first page to arrive becomes the accumulator and later pages are appended
                // into it, so that first page object is changed. Pages merge in the order
                // onPageLoaded delivers them, and index, count and total are not used.
                pendingData = page;
            } else {
                pendingData.addTransactions(page);
            }
        }

        @Override
        public PurchasedTransactionList getPage(int page) {
            // Every page is built from the same request JSON, with only the page index changing.
            return service.parsePurchases(data, page);
        }
    }
}
