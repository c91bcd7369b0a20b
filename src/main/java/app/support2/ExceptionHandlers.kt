package app.support2

import ig.a_2
import ig.g_2
import ki.e
import yg.i0_2

object ExceptionHandlers {

    fun createExceptionHandler(logger: e) : i0_2 {
        // Registered under the handler key so the coroutine context finds it as its exception
        // handler.
        return object : i0_2, a_2(i0_2.k) {
            override fun R(context: g_2, exception: Throwable) {
                // Only logs; the exception is not rethrown.
                logger.error("Caught coroutine exception $exception")
            }
        }
    }
}
