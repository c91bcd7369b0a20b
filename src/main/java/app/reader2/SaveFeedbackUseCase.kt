/*
 * Sends feedback text to the API on a worker thread. savePosition stores the text and then
 * schedules this instance. There is no callback. An IOException from sendFeedback is caught inside
 * run and does not propagate out of it.
 */
package app.reader2

import api.ApiService
import app.cache.download.IssueCache
import errors.BillingError
import threading.Executor
import threading.MenuHandler
import java.io.IOException

class SaveFeedbackUseCase(private val threadExecutor: Executor, private val postExecutionThread: MenuHandler, private val cache: IssueCache, private val api: ApiService) : ReadingPositionInteractor {
    /**
     * Assigned in savePosition before scheduling; run reads it.
     */
    private lateinit var feedback: String

    override fun savePosition(feedback: String) {
        this.feedback = feedback;
        this.threadExecutor.execute(this);
    }

    override fun run() {
        try {
            this.api.sendFeedback(this.feedback);
        } catch (e: IOException) {
            // The error is built but not reported anywhere
            FeedbackIoError(e);
        }
    }

    /**
     * Returns the cause's message with no toString fallback, unlike the other error classes here.
     */
    class FeedbackIoError(private val cause: IOException) : BillingError {
        override fun getMessage(): String {
            return this.cause.message!!;
        }
    }
}
