package content

/**
 * Process-wide owner of the local content databases; it carries the logger their lifecycle
 * callbacks report to.
 */
class ContentCatalog private constructor() {

    private val logger = CatalogLogger()

    fun getLogger(): CatalogLogger = logger

    /**
     * Writes database lifecycle events to the app log under a common prefix.
     */
    class CatalogLogger internal constructor() {
        fun log(message: String) {
            logging.Logger.log("ContentCatalog - $message")
        }
    }

    companion object {
        @Volatile
        private var instance: ContentCatalog? = null

        fun getInstance(): ContentCatalog =
            instance ?: synchronized(this) {
                instance ?: ContentCatalog().also { instance = it }
            }
    }
}
