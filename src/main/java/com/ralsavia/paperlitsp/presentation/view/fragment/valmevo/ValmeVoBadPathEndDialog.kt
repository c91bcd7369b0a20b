/*
 * Shows the closing step after negative feedback was sent, offering a way back to the app or to
 * the contact page through the navigator. Both links dismiss the dialog, and nothing is reported
 * to any presenter or configuration when it closes.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import javax.inject.Inject
import navigation.Navigator
import app.home2.NavigationHub

class ValmeVoBadPathEndDialog : DialogFragment() {

    @BindView(R.id.backToAppTextView)
    lateinit var backToAppTextView: PPTextView

    @BindView(R.id.contactUsTextView)
    lateinit var contactUsTextView: PPTextView

    @Inject
    lateinit var navigator: Navigator

    private fun bindListeners() {
        backToAppTextView.setOnClickListener {
            dismiss()
        }
        // The contact page is opened before dismiss, while the host activity is still attached for
        // requireActivity.
        contactUsTextView.setOnClickListener {
            navigator.openContactUs(requireActivity())
            dismiss()
        }
    }

    companion object {

        const val TAG = "ValmeVoDialogBadPathEnd.Fragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Unlike the other two rating dialogs, this one leaves isCancelable at its default, so
        // back presses and outside taps can close it too.
        val view = inflater.inflate(R.layout.fragment_in_app_rating_bad_path_ok, container, false)
        ButterKnife.bind(this, view)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NavigationHub.routeRatingBadPathEndDialog(this)
        bindListeners()
    }
}
