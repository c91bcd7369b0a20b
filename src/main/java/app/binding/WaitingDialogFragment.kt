/*
 * Message dialog that shows the please-wait string, or empty text while the fragment has no
 * activity.
 */
package app.binding

import app.dialog.MessageDialogBase
import com.tecnichenuove.elettro.R

/**
 * Simple waiting message dialog
 */
class WaitingDialogFragment : MessageDialogBase() {

    override fun getMessageText(): String {
        return if (activity != null) requireActivity().getString(R.string.sp_please_wait) else ""
    }

}
