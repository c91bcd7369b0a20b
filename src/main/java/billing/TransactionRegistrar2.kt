package billing

import api.ApiService
import com.ralsavia.billing.registration.TransactionRegistrationRequestData
import threading.Executor
import app.registration.TransactionCallback
import app.registration.TransactionRegistrationTask

/**
 * Orchestrates transaction registration with the backend.
 *
 * Queues purchase registration requests on the executor, delegating the work
 * to [TransactionRegistrationTask].
 */
class TransactionRegistrar2(
    private val mSpRalsaviaApi: ApiService,
    private val mThreadExecutor: Executor) {

    /**
     * Internal method to submit a transaction request to the executor.
     */
    private fun submitRegistration(
        data: TransactionRegistrationRequestData,
        listener: TransactionCallback
    ) {
        // The task runs on the executor's thread, so the listener is called from there, not from
        // the caller's thread.
        mThreadExecutor.execute(TransactionRegistrationTask(mSpRalsaviaApi, data, listener))
    }

    /**
     * Returns as soon as the task is queued; the result comes only through registrationCallback.
     */
    fun registerTransaction(
        registrationData: TransactionRegistrationRequestData,
        registrationCallback: TransactionCallback
    ) {
        submitRegistration(registrationData, registrationCallback)
    }
}
