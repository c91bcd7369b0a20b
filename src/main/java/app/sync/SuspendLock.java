package app.sync;

import kotlin.coroutines.Continuation;

/**
 * Lock whose waiters suspend instead of blocking a thread.
 */
public interface SuspendLock {
    /**
     * Acquires the lock.
     * @param owner optional owner of the lock
     * @param continuation continuation of the caller
     */
    Object lock(Object owner, Continuation continuation);

    /**
     * Releases the lock.
     * @param owner owner passed to `lock`
     */
    void unlock(Object owner);
}
