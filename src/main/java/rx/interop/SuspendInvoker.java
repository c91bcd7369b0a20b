/*
 * Invoked with a coroutine scope, a value and a Continuation; it returns an untyped result.
 */
package rx.interop;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public interface SuspendInvoker {

    Object call(CoroutineScope scope, Object value, Continuation cnt);
}
