package app.config2

import com.ralsavia.reader.util.PPJsonDataObject
import java.net.URI

class Channel : PPJsonDataObject() {
    // The id is the last path segment of the channel url
    fun getId(): Int {
        val url = URI.create(getStringForKey("url"))
        val segments = url.path.split("/")
        return segments[segments.size - 1].toInt()
    }

    fun getTitle(): String = getStringForKey("title")

    /**
     * A missing or null isEnabled key counts as disabled.
     */
    override fun isEnabled(): Boolean = if (hasData()) (getObjectForKey("isEnabled") as Boolean? ?: false) else false
}
