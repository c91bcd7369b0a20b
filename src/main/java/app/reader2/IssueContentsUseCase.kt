/*
 * Loads an issue's page list from a cached file on a worker thread, builds the issue object, and
 * posts each result to the callback on the post-execution handler. loadIssueDetail stores the URL,
 * model and callback in fields and then passes this instance to threadExecutor; run reads those
 * fields, so they must be set first. On success the page list is posted before the issue. An
 * IOException skips the remaining steps and posts a single IssueContentsIoError instead.
 */
package app.reader2

import app.cache.download.IssueCache
import app.issue.IssueRequest
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.issue.PPIssue
import pellevik.IssueParser
import java.io.FileInputStream
import java.io.IOException
import errors.BillingError
import threading.Executor
import threading.MenuHandler

class IssueContentsUseCase(private val threadExecutor: Executor, private val postExecutionThread: MenuHandler, private val cache: IssueCache, private val issueBuilder: IssueRequest) : IssueDetailInteractor {
    /**
     * Read only inside posted lambdas; reading it before loadIssueDetail has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callback: IssueDetailInteractor.IssueDetailInteractorCallback
    private lateinit var pelleVikUrl: String
    private lateinit var issueModel: IssueModel

    /**
     * Posting moves the callback off the worker thread and onto the handler's thread.
     */
    private fun notifyContents(pelleVikList: List<*>) {
        this.postExecutionThread.post { this.callback.onPageList(pelleVikList) }
    }

    private fun notifyIssue(issue: PPIssue) {
        this.postExecutionThread.post { this.callback.onIssue(issue) }
    }

    private fun notifyError(errorBundle: BillingError) {
        this.postExecutionThread.post { this.callback.onError(errorBundle) }
    }

    override fun loadIssueDetail(pelleVikUrl: String, pelleVikCallback: IssueDetailInteractor.IssueDetailInteractorCallback, issueModel: IssueModel) {
        this.pelleVikUrl = pelleVikUrl;
        this.issueModel = issueModel;
        this.callback = pelleVikCallback;
        // A second call before run executes overwrites all three fields, so that run uses the
        // newest values.
        this.threadExecutor.execute(this);
    }

    override fun run() {
        try {
            val file = this.cache.getFreshFile(this.pelleVikUrl);
            // The stream is closed once the page list has been parsed.
            FileInputStream(file).use { issuesStream ->
                notifyContents(IssueParser.parseIssues(issuesStream));
            }
            // Built from issueModel and issueBuilder, not from the file; it runs after the stream
            // is closed.
            notifyIssue(IssueParser().buildIssue(this.issueModel, this.issueBuilder));
        } catch (e: IOException) {
            notifyError(IssueContentsIoError(e));
        }
    }

    /**
     * Wraps the IOException so that it can travel through the BillingError callback.
     */
    class IssueContentsIoError(private val cause: IOException) : BillingError {
        override fun getMessage(): String {
            // Falls back to the exception's description if the IOException has no message.
            return this.cause.message ?: this.cause.toString();
        }
    }
}
