/*
 * Runs the startup modal flow. attachView stores the view and requests billing and modal info.
 * When the result arrives, the presenter signs in to Firebase with a non-empty billing token. It
 * then either broadcasts a request to open web content and waits for a dismissal broadcast, or
 * dismisses the view at once. A dismissal broadcast saves the modal id to storage and dismisses
 * the view. A load error only dismisses the view, and destroy stops listening and drops the view.
 */
package app.home3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import app.catalog.BillingInfo
import app.catalog.ModalInfo
import app.reader2.IssueInteractor
import app.reader2.LocalStorageInteractor
import app.telemetry.StringUtils
import logging.Logger
import errors.BillingError

class StartupPresenter(
    private val context: Context,
    private val startupListUseCase: IssueInteractor,
    private val startupModalDismissNotification: LocalStorageInteractor
) : BasePresenter {
    private var view: StartupView? = null
    private var startupInfo: BillingInfo? = null
    private var modalInfo: ModalInfo? = null
    private var currentUser: FirebaseUser? = null
    private val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()

    private val dismissReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The receiver unregisters itself first, so each registration handles only one
            // dismissal.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
            dismissModal()
        }
    }

    private val bundleListener: IssueInteractor.IssueInteractorCallback =
        object : IssueInteractor.IssueInteractorCallback {
            override fun onSuccess(billingInfo: BillingInfo?, modalInfo: ModalInfo) {
                handleModalInfo(billingInfo, modalInfo)
            }

            override fun onError(bundle: BillingError) {
                onBundleReceived(bundle)
            }
        }

    private fun onBundleReceived(bundle: BillingError) {
        // errors are not shown; the startup view is dismissed
        view?.dismiss()
    }

    private fun registerListener() {
        startupListUseCase.loadIssue(bundleListener)
    }

    private fun handleModalInfo(billingInfo: BillingInfo?, modalInfo: ModalInfo) {
        startupInfo = billingInfo
        this.modalInfo = modalInfo
        if(startupInfo != null) {
            // Sign-in runs asynchronously; its outcome does not delay or change the modal decision
            // below, which runs even when billingInfo is null.
            val token = startupInfo!!.billingToken
            if (!StringUtils.isEmpty(token)) {
                firebaseAuth.signInWithCustomToken(token).addOnCompleteListener(this::onSignInComplete)
            }
        }
        if (shouldOpenWebContent(modalInfo)) {
            openWebContent(modalInfo)
        } else {
            // view may have been dropped by destroy before the load completed; attachView sets it
            // before starting the load.
            view?.dismiss()
        }
    }

    /**
     * On success the signed-in user is kept in currentUser; a failure is only logged.
     */
    private fun onSignInComplete(task: Task<AuthResult?>) {
        if (task.isSuccessful) {
            currentUser = firebaseAuth.currentUser
        } else {
            Logger.log("StartupPresenter signInWithCustomToken: failure")
        }
    }

    private fun dismissModal() {
        // modalInfo is always set here, because handleModalInfo assigns it before openWebContent
        // registers this receiver.
        this.startupModalDismissNotification.saveToStorage(context, modalInfo!!.id)
        view!!.dismiss()
    }

    private fun shouldOpenWebContent(modalInfo: ModalInfo): Boolean {
        return modalInfo.isShowing
    }

    private fun openWebContent(modalInfo: ModalInfo) {
        val openWebDialogIntent =
            Intent("PPNativeHomeActivity.openWebContent")
        openWebDialogIntent.putExtra("PPNativeHomeActivity.webContentUrl", modalInfo.viewUrl)
        // The same isForced flag is written to both the close-button extra and the back-button
        // extra.
        val forceModal = modalInfo.isForced
        openWebDialogIntent.putExtra("PPNativeHomeActivity.webContentCloseButtonEnabled", forceModal)
        openWebDialogIntent.putExtra("PPNativeHomeActivity.webContentDisableBackButton", forceModal)
        LocalBroadcastManager.getInstance(context).sendBroadcast(openWebDialogIntent)
        // The receiver is registered for "WebDialogFragment.onDismiss" right after the open
        // request is sent; it is removed again by its own onReceive or by destroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            dismissReceiver,
            IntentFilter("WebDialogFragment.onDismiss")
        )
    }

    /**
     * The view is set before the load starts so the callbacks can dismiss it; each call starts a
     * new load.
     */
    fun attachView(view: StartupView?) {
        this.view = view
        registerListener()
    }

    /**
     * Stops listening for the modal's dismissal and drops the view, so a late broadcast reaches
     * no screen.
     */
    override fun destroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dismissReceiver)
        view = null
    }

    override fun pause() {
    }

    override fun onResume(context: Context) {
    }

    interface StartupView {
        fun dismiss()
    }
}
