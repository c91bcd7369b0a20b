/*
 * Restores one issue's purchase and opens the issue when the purchase is found. The constructor
 * binds the billing service right away. startRestore runs a PurchaseRestoreTask if the service is
 * already bound; otherwise it sets restorePending, and onServiceConnected starts the restore
 * later. The task reports back through onResult, which looks for a transaction that lists the
 * issue's variant id. On a match it opens the issue through the router; otherwise it posts an
 * error toast through the executor. The router, executor and tracker fields are written from
 * outside, and BillingRestoreHandlerInjector has a setter for each. They must be set before a
 * restore reaches the code that uses them.
 */
package app.home2;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentActivity;

import app.billing2.BillingBinder;
import app.billing.task.PurchaseRestoreTask;
import app.billing.task.PurchaseResultListener;
import navigation.Navigator;
import threading.MenuHandler;
import api.RemoteApiService;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.tecnichenuove.elettro.R;

import java.util.List;

/**
 * Restores the purchase of a single issue through {@link BillingSPService} and opens the issue
 * when a matching transaction is found.
 */
public class BillingRestoreHandler implements PurchaseResultListener {

    /**
     * Opens the issue once a matching transaction is found; this class never assigns it.
     */
    Navigator router;
    /**
     * Runs the error toast in postSetupError.
     */
    MenuHandler executor;
    /**
     * Passed through unchanged to each PurchaseRestoreTask.
     */
    RemoteApiService tracker;

    private @NonNull FragmentActivity activity;
    private @NonNull IssueModel issue;
    private ServiceConnection connection;
    /**
     * Null until the connection delivers a binder, and null again after a disconnect; startRestore
     * checks it to decide between running now and deferring.
     */
    private BillingSPService billingService;
    /**
     * Set only when startRestore finds no bound service, so that the connection callback can run
     * the deferred restore once.
     */
    private boolean restorePending;

    public BillingRestoreHandler(@NonNull FragmentActivity activity, @NonNull IssueModel issue)
    {
        this.activity = activity;
        this.issue = issue;
        // Binding starts as soon as the handler exists, so a restore requested right after
        // construction is usually deferred through restorePending.
        init();
    }

    @UiThread
    private void init()
    {
        NavigationHub.routeBillingRestoreHandler(this);
        bindBillingService(activity);
    }

    private void bindBillingService(Context context)
    {
        // The connection is kept in a field; the binder must be a BillingBinder, or the cast in
        // the callback fails.
        BillingSPService.connectTo(context, connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BillingBinder binder = (BillingBinder) service;
                billingService = binder.getService();
                // Binding alone does nothing more; the restore runs here only if one was requested
                // before the service arrived.
                if (restorePending) {
                    startRestore();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }
        });
    }

    private void markRestorePending()
    {
        restorePending = true;
    }

    public void startRestore()
    {
        // Cleared first so that a later onServiceConnected does not repeat a restore started here;
        // the else branch sets it again.
        restorePending = false;
        if (billingService != null) {
            new PurchaseRestoreTask(this, tracker, billingService, issue).execute();
        } else {
            // the restore starts as soon as the billing service is connected
            markRestorePending();
        }
    }

    // region api

    // PurchaseResultListener

    @Override
    public void onResult(TransactionResult result)
    {
        // success stays false in two cases, and both end in the same error toast: the result has
        // no purchased transactions, or none of them lists the issue's variant id.
        boolean success = false;
        PurchasedTransaction transaction = null;
        if (result.hasPurchasedTransactions()) {
            PurchasedTransactionList iaps = result.getPurchasedTransactions();
            transaction = findTransaction(issue.getVariantId(), iaps);
            success = (transaction != null);
        }
        if (success) {
            // transaction is non-null here because success is true only when findTransaction
            // returned one; its tags go to the router along with the issue.
            router.openIssue(activity, issue, 0, transaction.getTags());
        } else {
            postSetupError();
        }
    }

    // endregion

    // region helpers

    /**
     * Returns the first transaction whose issue ids contain the given id, or <code>null</code>.
     */
    private PurchasedTransaction findTransaction(String productId, PurchasedTransactionList list)
    {
        // The raw list is cast to List<PurchasedTransaction> and searched in order, and the first
        // match wins. For example, if the first transaction lists ids [a, b] and the second lists
        // [b], a search for b returns the first.
        for (PurchasedTransaction transaction : (List<PurchasedTransaction>) list.getTransactions()) {
            if (transaction.getIssueIds().contains(productId)) {
                return transaction;
            }
        }
        return null;
    }

    @UiThread
    private void showSetupError()
    {
        Toast.makeText(activity, activity.getString(R.string.sp_something_wrong), Toast.LENGTH_LONG).show();
    }

    private void postSetupError()
    {
        // showSetupError is marked @UiThread, so the toast is handed to the executor rather than
        // shown on the thread that delivered onResult.
        executor.post(this::showSetupError);
    }

    // endregion

}
