/*
 * Shows a dialog with two buttons: one opens the system Wi-Fi settings screen and then closes the
 * dialog, the other only closes it.
 */
package app.wifi

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.config.AppLayoutIds
import app.config.AppViewIds
import com.ralsavia.reader.view.PPButton

/**
 * Offers to open the system Wi-Fi settings.
 *
 * [AppViewIds.btn_wifi_settings] opens the system Wi-Fi settings screen.
 * [AppViewIds.btn_dismiss] dismisses the dialog immediately.
 */
class WifiPromptDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With attachToRoot true and a non-null container, inflate returns the container rather
        // than the new layout, so the button lookups below search that view.
        val rootView = inflater.inflate(AppLayoutIds.wifi_prompt_dialog, container, true)

        // The !! throws if this button id is absent from the inflated view.
        rootView.findViewById<PPButton>(AppViewIds.btn_wifi_settings)!!.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            // Dismissing without a state check lets the dialog close even if its state was already
            // saved once the settings screen started.
            dismissAllowingStateLoss()
        }

        rootView.findViewById<PPButton>(AppViewIds.btn_dismiss)!!.setOnClickListener {
            dismissAllowingStateLoss()
        }

        return rootView
    }
}
