/*
 * Loads issue bundles by sending repository results through a RepositoryCallbackForwarder to an
 * inner listener, which passes them to the stored callback. loadContents stores the callback and
 * schedules this instance; run only installs the listener, and that starts the repository's
 * asynchronous load. Bundles go to the callback on the thread that calls the listener. Errors are
 * posted to mPostExecutionThread.
 */
package app.reader2

import api.ApiService
import debug.Check
import errors.BillingError
import category.CategoryAdapter
import threading.Executor
import threading.MenuHandler

class LoadBundlesUseCase(api: ApiService?, repository: CategoryAdapter, private val threadExecutor: Executor, private val mPostExecutionThread: MenuHandler?) : ContentsInteractor {
    private var callback: ContentsInteractor.ContentsInteractorCallback? = null
    private val repository: CategoryAdapter = repository
    /**
     * Built with the same repository, so the repository reports to the forwarder and not to this
     * class.
     */
    private val repositoryCallback: RepositoryCallbackForwarder = RepositoryCallbackForwarder(repository)
    private val callbackListener: CategoryAdapter.IssuesCallback = object : CategoryAdapter.IssuesCallback {
        override fun onBundlesLoaded(issueBundles: List<*>?) {
            Check.verify(mPostExecutionThread);
            // Requires loadContents to have set a non-null callback before the bundles arrive.
            callback!!.onContents(issueBundles);
            // The callback is used for a single delivery only
            callback = null;
        }

        override fun onError(errorBundle: BillingError) {
            Check.verify(mPostExecutionThread);
            // Without a handler, the error is dropped.
            if (mPostExecutionThread == null) {
                return;
            }
            mPostExecutionThread.post {
                Check.verify(callback);
                // The callback may already be cleared by an earlier bundle delivery; in that case
                // the error is ignored.
                if (callback == null) {
                    return@post;
                }
                callback!!.onError(errorBundle);
            }
        }
    }

    override fun loadContents(callback: ContentsInteractor.ContentsInteractorCallback?) {
        this.callback = callback;
        this.threadExecutor.execute(this);
    }

    override fun run() {
        this.repositoryCallback.setListener(this.callbackListener);
    }
}
