/*
 * Hands a bound BillingSPService to registered listeners. addListener stores the listener and
 * calls notifyOrBind, which starts binding through BillingSPService.connectTo while no service is
 * held. onServiceConnected stores the service and calls notifyOrBind again, and that second call
 * notifies the listeners. unbind drops the connection and the listeners.
 */
package app.billing2

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import com.ralsavia.billing.services.BillingSPService

class BillingServiceConnector(private val context: Context) {

    fun interface BillingListener {
        fun onServiceReady(service: BillingSPService)
    }

    private var service: BillingSPService? = null

    private var listeners: ArrayList<BillingListener> = ArrayList()

    private var connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The binder is cast to BillingBinder without a check, so a binder of any other type
            // throws ClassCastException.
            service = (binder as BillingBinder).getService()
            notifyOrBind()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    private fun bindService() {
        BillingSPService.connectTo(context, connection)
    }

    // Notifies listeners when the service is bound, otherwise starts binding
    private fun notifyOrBind() {
        val serviceInstance = service

        if (serviceInstance != null) {
            // The whole list is notified on every call, so listeners added earlier are told again
            // each time a new one is added.
            listeners.forEach { it.onServiceReady(serviceInstance) }
        } else {
            bindService()
        }
    }

    fun addListener(listener: BillingListener) {
        listeners.add(listener)
        notifyOrBind()
    }

    fun unbind() {
        // Android's unbindService throws IllegalArgumentException when the connection is not
        // registered, for example before any bind has happened, and that exception is ignored
        // here.
        try {
            context.unbindService(connection)
        } catch (_: IllegalArgumentException) {}
        listeners.clear()
    }
}
