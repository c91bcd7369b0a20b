package app.cydenex.template;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config2.ThemeResolver;
import app.home2.NavigationHub;
import app.billing2.BillingBinder;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.tecnichenuove.elettro.R;

import java.util.Stack;

/**
 * Binds to BillingSPService, redeems receipts and reports each outcome through a toast and the
 * Listener.
 */
public class BillingConnector {

  private Context context;
  private ServiceConnection serviceConnection;
  private BillingSPService billingService;
  private Listener listener;
  /**
   * This is a stack, so the receipt queued most recently is redeemed first.
   */
  private Stack pendingPurchases = new Stack();
  LocalBroadcastManager broadcastManager;

  /**
   * Callback notified about the outcome of a redeem operation.
   * <p>
   * It is registered on the {@link BillingConnector} via {@link #attach(Context, Listener)}.
   */
  public interface Listener {
    void onPurchaseSucceeded();
    void onPurchaseFailed();
  }

  /**
   * Enqueues a purchase to be processed as soon as the
   * {@link BillingSPService} becomes available.
   * <p>
   * Used internally when a redeem operation is requested
   * before the service connection has been established.
   *
   * @param receipt Receipt payload to store for later processing.
   */
  private void queuePurchase(String receipt) {
    pendingPurchases.add(receipt);
  }

  /**
   * Receiver reacting to the billing service's redeem broadcast.
   * <p>
   * Shows a toast for the successful or failed outcome and
   * notifies the registered {@link Listener}, if any.
   */
  private BroadcastReceiver transactionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      if (intent.getBooleanExtra("BillingService.transactionResult", false)) {
        PurchasedTransactionList transactions = intent.getParcelableExtra("BillingService.transactionList");
        // The success path reads the transaction list extra without a null check.
        int transactionsCount = transactions.getCount();


        int template = new ThemeResolver().getAccentColor(context);
        int resId = Integer.valueOf(transactionsCount);

        Toast.makeText(
                context,
                String.format(context.getString(template), resId),
                Toast.LENGTH_LONG
        ).show();

        if (listener != null) {
          listener.onPurchaseSucceeded();
        }
      } else {

        Toast.makeText(
                context,
                context.getString(R.string.sp_something_wrong),
                Toast.LENGTH_LONG
        ).show();

        if (listener != null) {
          listener.onPurchaseFailed();
        }
      }
    }
  };

  /**
   * Binds the {@link BillingSPService} to the given context.
   * <p>
   * The connection callback:
   * <ul>
   *   <li>stores the {@link BillingSPService} instance once connected</li>
   *   <li>dequeues and processes a single pending purchase, if any</li>
   * </ul>
   * The result of the binding is kept in {@link #connected}.
   *
   * @param activity Context used to bind to the Billing service.
   */
  private void bindBillingService(Context activity) {

    serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        billingService = ((BillingBinder) service).getService();
        // Each connection redeems only one queued receipt; any others stay on the stack.
        flushPending();
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        // After a disconnect, later redeem calls are queued again instead of being sent.
        billingService = null;
      }
    };

    // release unbinds only when this flag is true.
    connected = BillingSPService.connectTo(activity, serviceConnection);
  }

  /**
   * Processes a single pending purchase, if present.
   * <p>
   * This method:
   * <ul>
   *   <li>checks whether any receipts have been queued while the service was unavailable</li>
   *   <li>pops one receipt from the {@link #pendingPurchases} stack</li>
   *   <li>delegates execution to {@link #redeem(String)}</li>
   * </ul>
   */
  private void flushPending() {
    if (!pendingPurchases.isEmpty()) {
      String receipt = (String) pendingPurchases.pop();
      redeem(receipt);
    }
  }

  /**
   * Set by bindBillingService and read in release.
   */
  private boolean connected;
  /**
   * One-time initialization of the connector: passes it to the
   * {@link NavigationHub} and binds the Billing service.
   * <p>
   * Called internally after the BillingConnector has been attached to a context and listener.
   */
  private void initialize() {
    NavigationHub.routeNotificationPanel(this);
    bindBillingService(context);
  }

  /**
   * Releases all resources held by the connector.
   * <p>
   * This includes:
   * unbinding from the Billing service, unregistering the broadcast receiver, and clearing listeners.
   */
  public void release() {
    if (serviceConnection != null && connected) {
      context.unbindService(serviceConnection);
    }
    serviceConnection = null;
    // broadcastManager must have been set through BillingConnectorBinder before this call, or it
    // throws NullPointerException.
    broadcastManager.unregisterReceiver(transactionReceiver);
    broadcastManager = null;
    this.listener = null;
  }

  /**
   * Attaches the connector to a given {@link Context} and optional {@link Listener}.
   * <p>
   * This method stores the context and listener,
   * then invokes {@link #initialize()}.
   *
   * @param context  A {@link Context}, typically an Activity or Service.
   * @param listener Optional callback to notify of purchase outcomes.
   */
  public void attach(Context context, Listener listener) {
    this.context = context;
    this.listener = listener;

    // attach must run before redeem can reach the service, because binding happens only here.
    initialize();
  }

  /**
   * Executes or enqueues a redeem operation depending on service state.
   * <p>
   * When the {@link BillingSPService} is available:
   * <ul>
   *   <li>registers the {@link #transactionReceiver} for the
   *       redeem broadcast</li>
   *   <li>calls {@code verifyReceipt(...)} on the service</li>
   * </ul>
   * If the service is not yet bound, the receipt is placed in the
   * {@link #pendingPurchases} stack for later processing.
   *
   * @param receipt Receipt payload or identifier.
   */
  public void redeem(String receipt) {

    if (billingService != null) {

      // The receiver is registered on every call that reaches the service, not just the first.
      // broadcastManager must already be set.
      broadcastManager.registerReceiver(transactionReceiver, new IntentFilter("BillingService.transactionsRedeem"));

      billingService.verify(receipt);
    } else {

      // Service not connected yet -> enqueue for later
      queuePurchase(receipt);
    }
  }
}
