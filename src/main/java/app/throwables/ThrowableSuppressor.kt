package app.throwables

import java.lang.reflect.Method
import trace.DefaultTraceStrategy
import trace.TraceStrategy

abstract class ThrowableSuppressor {

    /**
     * Appends the specified exception to the exceptions that were
     * suppressed in order to deliver this exception.
     *
     * @param exception the exception to be added to the suppressed exceptions
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Does nothing when Throwable has no addSuppressed method, since the lookup then leaves
        // the method null.
        SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createTraceStrategy(): TraceStrategy = DefaultTraceStrategy()

    /**
     * Looked up once, lazily, on first access to this object.
     */
    private object SuppressionMethods {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            // Looks up Throwable.addSuppressed and Throwable.getSuppressed reflectively.
            var addSuppressed: Method? = null
            var getSuppressed: Method? = null
            val throwableMethods = Throwable::class.java.methods

            for (method in throwableMethods) {
                if (method.name == "addSuppressed") {
                    val arguments = method.parameterTypes

                    // Picks the overload whose first parameter is Throwable; first() throws if a
                    // matching method has no parameters.
                    if (arguments.first() == Throwable::class.java) {
                        addSuppressed = method
                        break
                    }
                }
            }

            for (method in throwableMethods) {
                if (method.name == "getSuppressed") {
                    getSuppressed = method
                    break
                }
            }

            addSuppressedMethod = addSuppressed
            getSuppressedMethod = getSuppressed
        }
    }
}
