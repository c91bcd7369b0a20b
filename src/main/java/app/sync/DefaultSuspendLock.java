package app.sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.ArrayDeque;

/**
 * A mutual-exclusion lock for coroutines: a caller that finds it held is queued and suspended,
 * and unlock hands the lock straight to the oldest waiter and resumes it.
 */
final class DefaultSuspendLock implements SuspendLock {

    private static final class Waiter {
        final Object owner;
        final Continuation continuation;

        Waiter(Object owner, Continuation continuation) {
            this.owner = owner;
            this.continuation = continuation;
        }
    }

    private final ArrayDeque<Waiter> waiters = new ArrayDeque<>();

    private boolean locked;

    /** The current owner, or the no-owner token while the lock is free or held without owner. */
    private Object owner = SuspendLocks.getNoOwnerToken();

    DefaultSuspendLock(boolean locked) {
        this.locked = locked;
    }

    @Override
    public Object lock(Object owner, Continuation continuation) {
        Object lockOwner = owner == null ? SuspendLocks.getNoOwnerToken() : owner;
        synchronized (this) {
            if (!locked) {
                locked = true;
                this.owner = lockOwner;
                return Unit.INSTANCE;
            }
            if (owner != null && this.owner == owner) {
                throw new IllegalStateException("Already locked by " + owner);
            }
            waiters.addLast(new Waiter(lockOwner, continuation));
        }
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    @Override
    public void unlock(Object owner) {
        Waiter next;
        synchronized (this) {
            if (!locked) {
                throw new IllegalStateException("Mutex is not locked");
            }
            if (owner != null && this.owner != owner) {
                throw new IllegalStateException("Mutex is locked by " + this.owner + " but expected " + owner);
            }
            next = waiters.pollFirst();
            if (next == null) {
                locked = false;
                this.owner = SuspendLocks.getNoOwnerToken();
                return;
            }
            this.owner = next.owner;
        }
        // The lock passes to the waiter while still held; it is resumed outside the monitor.
        next.continuation.resumeWith(Unit.INSTANCE);
    }

    @Override
    public String toString() {
        synchronized (this) {
            return "Mutex[" + (locked ? owner : "<UNLOCKED>") + ']';
        }
    }
}
