/*
 * Calls ApiService.deleteAccount on a worker thread and posts success or failure to the callback
 * on the handler. loadContent stores the callback and then schedules this instance. Failures
 * reported through ResultListener reach the callback as a null error. An IOException thrown by the
 * call itself is wrapped in LogoutIoError.
 */
package app.reader2

import api.ApiService
import app.catalog.AppAccountList
import errors.BillingError
import threading.Executor
import threading.MenuHandler
import java.io.IOException

class LogoutUseCase(private val threadExecutor: Executor, private val postExecutionThread: MenuHandler, private val spRalsaviaApi: ApiService) : ContentLoader {
    private lateinit var callback: ContentLoader.ContentCallback

    private fun notifyError(errorBundle: BillingError?) {
        this.postExecutionThread.post { this.callback.onError(errorBundle) }
    }

    private fun notifySuccess() {
        this.postExecutionThread.post { this.callback.onSuccess() }
    }

    override fun loadContent(logoutCallback: ContentLoader.ContentCallback) {
        this.callback = logoutCallback;
        this.threadExecutor.execute(this);
    }

    override fun run() {
        try {
            // The listener may be called on whatever thread ApiService uses; the notify methods
            // post to the handler in every case.
            this.spRalsaviaApi.deleteAccount(object : ApiService.ResultListener {
                override fun onSuccess(account: AppAccountList?) {
                    notifySuccess();
                }

                override fun onError(exception: Exception) {
                    // The exception is not passed on, so the callback gets null instead of an
                    // error object.
                    notifyError(null);
                }
            });
        } catch (e: IOException) {
            notifyError(LogoutIoError(e));
        }
    }

    /**
     * Adapts the IOException to BillingError for the callback.
     */
    class LogoutIoError(private val cause: IOException) : BillingError {
        override fun getMessage(): String {
            // Falls back to the exception's description if it has no message.
            return this.cause.message ?: this.cause.toString();
        }
    }
}
