package tasks;

import android.content.Context;

import com.ralsavia.billing.services.BillingSPService;

import app.billing2.BillingBinder;
import app.transactions.TransactionStore;

/**
 * Restore step 3 for a user who is not signed in: reports the transactions kept on the device to
 * the billing service and closes the step.
 */
public class RestoreTask implements Runnable {

    private static final int FREE_STEP = 3;

    private final Context context;
    private final BillingBinder binder;

    public RestoreTask(Context context, BillingBinder binder) {
        this.context = context;
        this.binder = binder;
    }

    @Override
    public void run() {
        boolean hasTransactions = !TransactionStore.getInstance(context).getAll().isEmpty();
        BillingSPService service = binder != null ? binder.getService() : null;
        if (service != null) {
            service.markRestoreStepDone(FREE_STEP, true);
            service.onRestoreFinished(hasTransactions);
        }
    }
}
