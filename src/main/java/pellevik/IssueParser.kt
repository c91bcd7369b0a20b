/*
 * Reads annotation entries from an XML stream into PelleVik objects, and wraps an IssueModel as a
 * fully downloaded PPIssue attached to an issue request. parseIssues walks the pull parser one
 * event at a time. buildIssue installs a request callback that can later swap the issue held in
 * its local variable.
 */
package pellevik

import android.util.Xml
import app.cache.download.CacheCallback
import app.issue.IssueRequest
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.issue.PPIssue
import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser

class IssueParser {

    fun buildIssue(issueModel: IssueModel, issueBuilder: IssueRequest): PPIssue{
        var ppIssue = PPIssue(issueModel)
        ppIssue.markFullyDownloaded()
        issueBuilder.withIssue(ppIssue)
        // Replace the local issue with the one delivered by the request callback
        issueBuilder.setCallback(object : CacheCallback() {
            override fun onWarning(exception: Exception) {
            }

            override fun onDradaVoStart(issue: PPIssue) {
                ppIssue = issue
            }
        })
        // Returns the local PPIssue right away. A later reassignment inside the callback does not
        // change the value this call has already returned.
        return ppIssue
    }

    companion object {

        @Throws(IOException::class)
        fun parseIssues(stream: InputStream): List<PelleVik> {
            val entries = mutableListOf<PelleVik>()
            val parser = Xml.newPullParser()
            var eventType = parser.eventType
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(stream, null)

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The tag name A is matched without regard to case. The attribute names C, KI, TI
                // and U are matched exactly, and namespace processing is turned off.
                if (eventType == XmlPullParser.START_TAG && parser.name.equals("A", true)) {
                    val annotationType =
                        AnnotationType.fromLabel(parser.getAttributeValue(null, "C") ?: "")
                    val kind = parser.getAttributeValue(null, "KI") ?: ""
                    val title = parser.getAttributeValue(null, "TI") ?: ""
                    val url = parser.getAttributeValue(null, "U") ?: ""
                    // Entries without KI or U are dropped. A missing TI becomes an empty title,
                    // and a missing C maps to Unknown.
                    if (kind.isNotEmpty() && url.isNotEmpty()) {
                        entries.add(PelleVik(annotationType, url, kind, title))
                    }
                }
                eventType = parser.next()
            }
            // The stream is closed only when parsing completes normally. If parsing throws,
            // closing the stream is left to the caller.
            stream.close()
            return entries
        }
    }

}
