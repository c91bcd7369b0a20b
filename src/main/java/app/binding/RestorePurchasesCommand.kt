/*
 * Restores purchases through the billing service, which is reached by binding to it. The command
 * implements ServiceConnection itself, so execute only starts the connection and prepares
 * navigation; the restore happens later, in onServiceConnected.
 */
package app.binding

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.fragment.app.FragmentActivity
import app.home2.NavigationHub
import app.home3.RestoreController
import navigation.Navigator
import com.ralsavia.billing.services.BillingSPService
import app.billing2.BillingBinder
import javax.inject.Inject

/**
 * Restore purchases command
 */
class RestorePurchasesCommand(activity: FragmentActivity?) : ActivityCommand(activity, null), ServiceConnection {

    @Inject
    lateinit var restorePurchasePresenter: RestoreController

    @Inject
    lateinit var navigator: Navigator

    init {
        NavigationHub.routeStatusPanel(this)
    }

    private var billingService: BillingSPService? = null

    override fun execute() {
        BillingSPService.connectTo(activity, this)
        navigator.prepareNavigation(activity)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // The binder must be a BillingBinder; any other binder, or null, makes this cast throw
        // before restore is called.
        billingService = (binder as BillingBinder).getService()
        restorePurchasePresenter.restore(activity, billingService, "restore")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Clears the service reference so a disconnected service is not kept.
        billingService = null
    }

}
