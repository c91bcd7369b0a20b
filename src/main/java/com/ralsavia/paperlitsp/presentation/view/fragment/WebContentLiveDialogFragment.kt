package com.ralsavia.paperlitsp.presentation.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import com.tecnichenuove.elettro.R
import app.feed.ResponsiveDialogFragment

/**
 * Full-screen dialog that hosts a WebContentLiveFragment for the given URL, with a back button
 * that closes it.
 */
class WebContentLiveDialogFragment(
		private val url: String = ""
) : ResponsiveDialogFragment() {

	/**
	 * Created once at construction and added when the view is first built. A dialog that the
	 * framework recreates through the no-argument constructor gets back the child it had, whose
	 * arguments keep the URL, so this one is not added then.
	 */
	private val contentFragment: WebContentLiveFragment

	@BindView(R.id.goBackView)
	lateinit var goBackView: ImageView

	init {
		contentFragment = WebContentLiveFragment.newInstance(url)
	}

	/**
	 * The title bar is removed here because requestFeature must be called before the dialog's
	 * content is set.
	 */
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState)
		dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
		return dialog
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val rootView = inflater.inflate(R.layout.web_content_live_dialog_fragment, container, false)
		ButterKnife.bind(this, rootView)

		return rootView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// add the web fragment content in the container
		val transaction = childFragmentManager.beginTransaction().apply {
			// The container must exist in web_content_live_dialog_fragment.
			add(R.id.fragmentContainerView, contentFragment)
		}
		if (savedInstanceState == null) transaction.commit()

		// setup the listener
		goBackView.setOnClickListener { dismiss() }
	}

	companion object

}
