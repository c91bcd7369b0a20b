package errors

import java.io.IOException

/**
 * A request answered with an error status (such as 400); the message is the requested URL.
 */
class HttpStatusException(url: String) : IOException(url)
