/*
 * Shows the first step of the in-app rating flow, asking whether the user likes the app. The bad
 * choice hands over to ValmeVoBadPathDialog. The good choice asks the Play review API for a
 * ReviewInfo and starts the review flow. A counter kept by AppConfiguration goes up after a
 * launched review and is reset when the request fails or the dialog closes without a choice. The
 * actionTaken flag is shared by the handlers and onDismiss, so that the reset does not also run
 * after a handled choice.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import app.config2.AppConfiguration
import javax.inject.Inject
import app.home2.NavigationHub

class ValmeVoDialog : DialogFragment() {

    @BindView(R.id.badImageview)
    lateinit var badImageView: ImageView

    @BindView(R.id.badTextview)
    lateinit var badTextView: PPTextView

    @BindView(R.id.goodImageview)
    lateinit var goodImageView: ImageView

    @BindView(R.id.goodTextview)
    lateinit var goodTextView: PPTextView

    @BindView(R.id.titleTextview)
    lateinit var titleTextView: PPTextView

    @Inject
    lateinit var configuration: AppConfiguration

    // Set when the user has already handled the rating, so dismissing does not reset the counter
    private var actionTaken = false

    /**
     * actionTaken is set before dismiss so that onDismiss leaves the counter alone. The follow-up
     * dialog goes through the activity's fragment manager because this dialog is on its way out.
     */
    private fun openBadPathDialog() {
        actionTaken = true
        dismiss()
        activity?.supportFragmentManager?.let {
            ValmeVoBadPathDialog().show(it, ValmeVoBadPathDialog.TAG)
        }
    }

    /**
     * The review request is asynchronous, so the dialog stays on screen until the completion
     * listener runs. Both branches of that listener then dismiss it.
     */
    private fun requestInAppReview() {
        val manager = ReviewManagerFactory.create(requireContext())
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = task.result as ReviewInfo
                // The task returned by launchReviewFlow is not awaited, so the counter rises and
                // the dialog closes whether or not the user finishes the review.
                manager.launchReviewFlow(requireActivity(), reviewInfo)
                configuration.increaseValmeVoCounter()
                actionTaken = true
                dismiss()
            } else {
                // There was some problem, continue regardless of the result.
                configuration.resetValmeVoCounter()
                // The counter was already reset explicitly, so the flag stops onDismiss from
                // resetting it a second time.
                actionTaken = true
                dismiss()
            }
        }
    }

    private fun setupViews() {
        // The title string takes the app name as its format argument.
        titleTextView.text = getString(R.string.sp_in_app_rating_title, getString(R.string.app_name))
        // The image and the label of each choice share one handler, so tapping either one does the
        // same thing.
        badImageView.setOnClickListener {
            openBadPathDialog()
        }
        badTextView.setOnClickListener {
            openBadPathDialog()
        }
        goodImageView.setOnClickListener {
            requestInAppReview()
        }
        goodTextView.setOnClickListener {
            requestInAppReview()
        }
    }

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_in_app_rating, container, false)
        ButterKnife.bind(this, view)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Cancelling is off, so the dialog closes only through a choice or a programmatic dismiss.
        isCancelable = false
        return view
    }

    /**
     * A close that came from neither choice resets the counter, which matches the result of a
     * failed review request.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!actionTaken) {
            configuration.resetValmeVoCounter()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NavigationHub.routeRatingDialog(this)
        setupViews()
    }
}
