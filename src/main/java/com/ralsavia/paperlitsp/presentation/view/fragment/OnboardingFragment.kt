/*
 * Shows an onboarding dialog whose subtitle, body and header image come from the startup behaviour
 * in AppConfiguration. These are filled in onViewCreated, after ButterKnife has bound the views,
 * and null values leave the layout's defaults in place. Pressing the call-to-action button records
 * in the configuration that onboarding was shown, then closes the dialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView2
import com.tecnichenuove.elettro.R
import app.config2.AppConfiguration
import app.feed.ResponsiveDialogFragment
import app.home2.NavigationHub

class OnboardingFragment: ResponsiveDialogFragment() {

    /**
     * Not assigned in this class; it must be set before onViewCreated, which reads it
     * unconditionally.
     */
    lateinit var configuration: AppConfiguration

    @BindView(R.id.contentTextView)
    lateinit var contentTextView: PPTextView2

    @BindView(R.id.subTitleTextView)
    lateinit var subTitleTextView: PPTextView2

    @BindView(R.id.imageView)
    lateinit var imageView: CachedUrlImageView

    @BindView(R.id.ctaButton)
    lateinit var ctaButton: PPButton

    private fun registerEventBus() {
        NavigationHub.routeOnboarding(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationHub.routeOnboarding(this)
        registerEventBus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_onboarding, container, false)
        ButterKnife.bind(this, rootView)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configuration.startupBehaviour.contents?.let { config ->
            config.title?.let { subTitleTextView.text = it }
            config.body?.let { contentTextView.text = it }
        }

        configuration.startupBehaviour?.headerLogoUrl?.let {
            // The header logo URL is parsed as a Uri and passed to the cached image view; with no
            // URL the image stays as the layout defines it.
            imageView.setImageURI(Uri.parse(it))
        }

        ctaButton.setOnClickListener {
            // store flag that onboarding message was shown
            configuration.setOnboardingShown(true)
            dismiss()
        }
    }

    companion object

}
