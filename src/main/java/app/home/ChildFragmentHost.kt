/*
 * Base for home fragments that keep their content in child fragments. Subclasses add, find and
 * remove children by tag through the child fragment manager, and lookups only work between
 * onAttach and onDetach, while isAttached is true. Every onResume ends by calling the subclass's
 * onResumeContent, so children can be added or refreshed each time the fragment returns to the
 * foreground.
 */
package app.home

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity

abstract class ChildFragmentHost : androidx.fragment.app.Fragment() {

    private var isAttached = false

    protected fun replaceChildFragment(containerId: Int, fragment: androidx.fragment.app.Fragment, tag: String): Int? {
        // Returns the id from commit, but the transaction runs asynchronously, so a
        // findChildFragment called right after this may not see the new child yet.
        return childFragmentManager
            .beginTransaction()
            .replace(containerId, fragment, tag)
            .commit()
    }

    // Child fragments are only looked up while attached to a host.
    protected fun findChildFragment(tag: String): androidx.fragment.app.Fragment? =
        if (isAttached) childFragmentManager.findFragmentByTag(tag) else null

    /**
     * The cast needs the host to be a PPNativeHomeActivity; with no activity, the call is skipped.
     */
    protected fun notifyHost(identifier: String) {
        (activity as PPNativeHomeActivity?)?.logBookmark(identifier)
    }

    protected fun removeChildFragment(fragment: androidx.fragment.app.Fragment) {
        childFragmentManager.beginTransaction()
            .remove(fragment)
            .commit()
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        isAttached = true
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = false
    }

    override fun onDetach() {
        super.onDetach()
        isAttached = false
    }

    override fun onResume() {
        super.onResume()
        onResumeContent()
    }

    abstract fun onResumeContent()
}
