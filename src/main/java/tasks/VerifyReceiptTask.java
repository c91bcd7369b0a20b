package tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.ralsavia.billing.services.BillingSPService;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiService;
import app.billing2.BillingBinder;
import app.catalog.AppAccountList;
import logging.Logger;

/**
 * Sends the signed purchase data to the server for verification. A verified receipt refreshes the
 * billing state; a refused or unreadable one shows the billing error.
 */
public class VerifyReceiptTask extends AsyncTask<Void, Void, Void> {

    private final Activity activity;
    private final ApiService api;
    private final BillingBinder binder;
    private final String signedData;

    public VerifyReceiptTask(Activity activity, ApiService api, BillingBinder binder, String signedData) {
        this.activity = activity;
        this.api = api;
        this.binder = binder;
        this.signedData = signedData;
    }

    @Override
    protected Void doInBackground(Void... params) {
        final BillingSPService service = binder != null ? binder.getService() : null;
        Context context = activity != null ? activity : service;
        JSONObject purchaseInfo;
        try {
            purchaseInfo = new JSONObject(signedData);
        } catch (JSONException | NullPointerException e) {
            Logger.error("VerifyReceiptTask - unreadable receipt: " + e.getMessage());
            if (service != null) {
                service.showErrorDialog();
            }
            return null;
        }
        api.verifyPurchase(context, purchaseInfo, new ApiService.ResultListener() {
            @Override
            public void onSuccess(AppAccountList accountInfo) {
                if (service != null) {
                    service.refreshBilling();
                }
            }

            @Override
            public void onError(Exception error) {
                Logger.error("VerifyReceiptTask - " + (error != null ? error.getMessage() : "verification failed"));
                if (service != null) {
                    service.showErrorDialog();
                }
            }
        });
        return null;
    }
}
