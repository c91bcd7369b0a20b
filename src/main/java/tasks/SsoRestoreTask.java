package tasks;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitcore.api.ApiResponseStatus;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import api.ApiService;
import app.billing2.BillingBinder;
import app.catalog.AppAccountList;
import logging.Logger;
import store.RestoreCallback;

/**
 * Restore step 2: asks the server for the purchases of the signed-in account and hands them to
 * the billing service as an SSO result.
 */
public class SsoRestoreTask implements Runnable {

    private final Activity activity;
    private final ApiService api;
    private final BillingBinder binder;
    private final RestoreCallback callback;

    public SsoRestoreTask(Activity activity, ApiService api, BillingBinder binder, RestoreCallback callback) {
        this.activity = activity;
        this.api = api;
        this.binder = binder;
        this.callback = callback;
    }

    @Override
    public void run() {
        BillingSPService service = binder != null ? binder.getService() : null;
        Context context = activity != null ? activity : service;
        PurchasedTransactionList transactions = null;
        boolean success = true;
        String message = null;
        try {
            String accountId = AppAccountList.getInstance(context.getApplicationContext())
                    .getAccount().getLoginUserId();
            transactions = api.getPurchasesFor(context.getApplicationContext(), accountId);
        } catch (Exception e) {
            Logger.error("SsoRestoreTask - " + e.getMessage());
            success = false;
            message = e.getMessage();
        }
        TransactionResult result = new TransactionResult(transactions, new ApiResponseStatus(success, message));
        if (service != null) {
            service.handleRestoreResult(result);
        }
        if (callback != null) {
            callback.complete();
        }
    }
}
