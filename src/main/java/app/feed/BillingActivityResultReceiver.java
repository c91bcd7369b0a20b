/*
 * Forwards activity results that arrive as broadcasts to the billing service, reading the request
 * and result codes from the intent extras.
 */
package app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.billing.services.BillingSPService;

public class BillingActivityResultReceiver
        extends BroadcastReceiver {
    private BillingSPService service;

    public BillingActivityResultReceiver(final BillingSPService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Nothing is forwarded if the intent, context or service is null, and a missing code extra
        // defaults to 0.
        if (intent != null && context != null && this.service != null) {
            final int requestCode = intent
                    .getIntExtra("Activity.Result.reqcode", 0);
            final int resultCode = intent
                    .getIntExtra("Activity.Result.rescode", 0);
            service.handleActivityResult(requestCode, resultCode, intent);
        }
    }
}
