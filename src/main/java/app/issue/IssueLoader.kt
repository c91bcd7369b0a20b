package app.issue

import app.cache.download.CacheCallback
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.issue.PPIssue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Loads a single issue synchronously, blocking the calling thread (max 3 s).
 *
 * Wraps the callback-based [IssueRequest] with a CountDownLatch so callers can
 * retrieve the PPIssue as a return value rather than via callback.
 */
class IssueLoader {

    /**
     * Builds and loads [issueModel] synchronously.
     * Blocks the calling thread for up to 3000 ms.
     *
     * @param issueModel The issue to load.
     * @param issueBuilder The [IssueRequest] to customise; [IssueRequest.withIssue] is called automatically.
     * @return The loaded [PPIssue], or the [PPIssue] built from [issueModel] if no result arrives in time.
     */
    fun loadIssueBlocking(
     issueModel: IssueModel,
     issueBuilder: IssueRequest,
    ): PPIssue {
        val latch = CountDownLatch(1)
        val ppIssueRef = Ref.ObjectRef<PPIssue>()

        // The issue built from the model is stored before the request starts, so it is what gets
        // returned if no callback arrives within the timeout.
        val issue = PPIssue(issueModel)
        ppIssueRef.element = issue
        issue.markFullyDownloaded()

        issueBuilder.withIssue(ppIssueRef.element)
        // The latch is released by either callback: a warning or the start of the issue download.
        issueBuilder.setCallback(IssueCallback(ppIssueRef, latch))

        // The boolean result of await is ignored, so a timeout returns whatever the reference
        // holds at that moment.
        latch.await(3000, TimeUnit.MILLISECONDS)
        return ppIssueRef.element
    }

    private class IssueCallback(
     private val ppIssueRef: Ref.ObjectRef<PPIssue>,
     private val latch: CountDownLatch,
    ) : CacheCallback() {

        /**
         * A warning releases the waiting caller without replacing the reference, so the issue
         * built from the model is returned.
         */
        override fun onWarning(exception: Exception) {
            latch.countDown()
        }

        override fun onDradaVoStart(issue: PPIssue) {
            // The issue passed to the callback replaces the pre-built one before the caller is
            // released.
            ppIssueRef.element = issue
            latch.countDown()
        }
    }
}
