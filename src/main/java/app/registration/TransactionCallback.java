/*
 * Receives the TransactionResult that a registration task delivers when loading ends.
 */
package app.registration;

import com.ralsavia.billing.services.TransactionResult;

public interface TransactionCallback {

    void onResult(TransactionResult result);
}
