/*
 * Function called with a coroutine scope, an input and a Continuation; it returns an untyped
 * result.
 */
package rx.interop;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public interface SuspendHandler {

    Object call(CoroutineScope scope, Object input, Continuation continuation);
}
