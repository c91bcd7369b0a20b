package app.sync;

import app.concurrent.Marker;

/**
 * Creates suspending locks and holds the shared marker for locks without owner.
 */
public abstract class SuspendLocks {
    private static final Marker noOwnerToken = new Marker(
            "NO_OWNER");

    /**
     * Marker for a lock already held by the same owner.
     */
    private static final Marker alreadyLockedToken = new Marker(
            "ALREADY_LOCKED_BY_OWNER");

    /**
     * creates instance of class that implements suspendable lock interface
     * @param locked lock state
     */
    public static final SuspendLock createMutex(boolean locked) {
        return new DefaultSuspendLock(locked);
    }

    // bit 0 of the mask replaces locked with its default value false
    public static SuspendLock createMutexDefault(boolean locked, int defaultsMask, Object unused) {
        // When bit 0 is set the passed locked value is ignored, so a mask of 1 always creates an
        // unlocked lock.
        if ((defaultsMask & 1) != 0) {
            locked = false;
        }

        return createMutex(locked);
    }

    /**
     * Returns the shared marker used for a lock without owner
     */
    public static final Marker getNoOwnerToken() {
        return noOwnerToken;
    }
}
