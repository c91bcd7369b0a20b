/*
 * Abstract base for SSO login commands that also serves as the RetryView for SsoPresenter. Init
 * registers the command as the presenter's view, so the presenter can drive the waiting dialog and
 * messages through showLoading, showMessage and hideLoading2. The dialog is shown and found again
 * by the shared "waitingDialog" tag.
 */
package app.binding

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import api.ApiService
import app.config2.AppConfiguration
import app.home2.NavigationHub
import app.home3.SsoPresenter
import app.cydenex.template.RetryView
import javax.inject.Inject

/**
 * Launch SSO
 */
abstract class SsoLoginCommand(activity: FragmentActivity?, params: String?) : ActivityCommand(activity, params), RetryView {

    @Inject
    lateinit var ssoLoginPresenter: SsoPresenter

    @Inject
    lateinit var api: ApiService

    @Inject
    lateinit var configuration: AppConfiguration

    init {
        NavigationHub.routeSplitPanel(this)
        // The presenter is lateinit, so this line throws unless it has been set by this point;
        // keep it after the NavigationHub call.
        ssoLoginPresenter.setView(this)
    }

    override fun showLoading() {
        if (activity != null) {
            // Each call adds a new dialog under the "waitingDialog" tag; hideLoading2 finds it by
            // that same tag, so the two strings must match.
            val dialogFragment = WaitingDialogFragment()
            dialogFragment.show(activity.getSupportFragmentManager(), "waitingDialog")
        }
    }

    override fun showMessage(message: String?) {
        // Null or blank messages are skipped, so no empty toast appears.
        if (activity != null && !message.isNullOrBlank()) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onRetry() {
    }

    /** The activity that runs the command. */
    override fun getContext(): Context? {
        return activity
    }

    override fun hideLoading2() {
        if (activity != null) {
            val fm = activity.supportFragmentManager
            val fragment = fm.findFragmentByTag("waitingDialog")
            // Does nothing when no dialog is present or it is detached. The cast assumes the
            // tagged fragment is a WaitingDialogFragment.
            if (fragment != null && !fragment.isDetached) {
                val df = fragment as WaitingDialogFragment
                df.dismiss()
            }
        }
    }

}
