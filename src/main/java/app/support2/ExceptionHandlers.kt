/*
 * Creates a coroutine exception handler that reports each uncaught coroutine exception to the
 * given log sink as an error message and takes no other action.
 */
package app.support2

import app.logging.LogSink
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

object ExceptionHandlers {

    fun createExceptionHandler(logger: LogSink) : CoroutineExceptionHandler {
        // Extending AbstractCoroutineContextElement with the handler key lets this object be added
        // to a coroutine context.
        return object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                logger.error("Caught coroutine exception $exception")
            }
        }
    }
}
