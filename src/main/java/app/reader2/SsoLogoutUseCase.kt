/*
 * Logs out the SSO account through ApiService.logoutAccount on a worker thread. On success it
 * resets the local account, clears the stored SSO user id, tells analytics, starts a purchase
 * restore through the billing service, broadcasts an account change and then reports success.
 * loadPublication stores the callback and then schedules this instance. A failure reported by the
 * listener reaches the callback as null. An IOException thrown by the call becomes
 * SsoLogoutIoError. Every callback call is posted to the handler.
 */
package app.reader2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.ApiService
import app.billing2.BillingBinder
import app.catalog.AppAccountList
import app.view.ReaderActions
import com.ralsavia.billing.services.BillingSPService
import java.io.IOException
import errors.BillingError
import threading.Executor
import threading.MenuHandler

class SsoLogoutUseCase(private val threadExecutor: Executor, private val postExecutionThread: MenuHandler, private val spRalsaviaApi: ApiService, private val appAccountList: AppAccountList, private val applicationContext: Context, private val ippAnalytics: ReaderActions) : PublicationLoader {
    private lateinit var callback: PublicationLoader.LoadCallback

    private fun notifyError(errorBundle: BillingError?) {
        this.postExecutionThread.post { this.callback.onError(errorBundle) }
    }

    private fun broadcastAccountChange() {
        // The local broadcast stays inside the app process. The success callback is posted only
        // after the broadcast has been sent.
        LocalBroadcastManager.getInstance(this.applicationContext).sendBroadcast(Intent("SSOLoginPresenter.accountChange"));
        this.postExecutionThread.post { this.callback.onSuccess() }
    }

    private fun removeSsoUserId() {
        // apply writes asynchronously, so the removal may not be on disk when the call returns.
        val prefs = this.applicationContext.getSharedPreferences("PPAnalytics.preferences", Context.MODE_PRIVATE);
        val editor = prefs.edit();
        // Removes only this key; other entries in the preferences file stay.
        editor.remove("sso_user_id");
        editor.apply();
    }

    /**
     * Returns as soon as the connection is handed over. The restore and the unbind happen later,
     * and only if onServiceConnected fires.
     */
    private fun unbindBillingService() {
        // Binds to the billing service, restores purchases once connected, then unbinds again
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, serviceBinder: IBinder) {
                (serviceBinder as BillingBinder).service.restoreAll(null, "auto");
                // Unbinds with this same connection object, so the service stays bound only long
                // enough to start the restore.
                applicationContext.unbindService(this);
            }

            // Nothing needs to be done on disconnect.
            override fun onServiceDisconnected(name: ComponentName) {
            }
        }
        BillingSPService.connectTo(this.applicationContext, connection);
    }

    override fun loadPublication(logoutCallback: PublicationLoader.LoadCallback) {
        this.callback = logoutCallback;
        this.threadExecutor.execute(this);
    }

    override fun run() {
        try {
            this.spRalsaviaApi.logoutAccount(object : ApiService.ResultListener {
                override fun onSuccess(account: AppAccountList?) {
                    // The account is reset first, so the analytics call and the broadcast
                    // receivers see the cleared state.
                    appAccountList.resetAccount();
                    removeSsoUserId();
                    ippAnalytics.onDownloadStateChange(appAccountList);
                    unbindBillingService();
                    broadcastAccountChange();
                }

                override fun onError(exception: Exception) {
                    // The exception is dropped, and the callback receives null.
                    notifyError(null);
                }
            });
        } catch (e: IOException) {
            notifyError(SsoLogoutIoError(e));
        }
    }

    class SsoLogoutIoError(private val cause: IOException) : BillingError {
        override fun getMessage(): String {
            // Uses the exception's toString when it has no message.
            return this.cause.message ?: this.cause.toString();
        }
    }
}
