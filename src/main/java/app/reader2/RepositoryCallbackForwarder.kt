/*
 * Passes repository callbacks on to a listener that can be replaced. setListener stores the
 * listener first and then starts the repository's asynchronous load with this forwarder as its
 * callback. Results that arrive while no listener is set are dropped. With a null repository,
 * setListener only stores the listener.
 */
package app.reader2

import errors.BillingError
import category.CategoryAdapter

class RepositoryCallbackForwarder(private val repository: CategoryAdapter?) : CategoryAdapter.IssuesCallback {
    private var listener: CategoryAdapter.IssuesCallback? = null

    override fun onError(errorBundle: BillingError) {
        // Copied once, so the null check and the call use the same value even if the listener
        // changes meanwhile.
        val current = this.listener;
        if (current != null) {
            current.onError(errorBundle);
        }
    }

    fun setListener(listener: CategoryAdapter.IssuesCallback?) {
        this.listener = listener;
        val currentRepository = this.repository;
        if (currentRepository != null) {
            currentRepository.loadMyIssuesListAsync(this);
        }
    }

    override fun onBundlesLoaded(issueBundles: List<*>?) {
        val current = this.listener;
        if (current != null) {
            current.onBundlesLoaded(issueBundles);
        }
    }
}
