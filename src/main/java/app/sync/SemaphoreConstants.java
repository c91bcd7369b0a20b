package app.sync;

import app.concurrent.Marker;

/**
 * Shared settings of the suspending semaphore: the number of waiter slots in a segment (system
 * property "kotlinx.coroutines.semaphore.segmentSize", default 16) and the marker left in a
 * cancelled slot.
 */
final class SemaphoreConstants {

    private static final int SEGMENT_SIZE = Integer.getInteger("kotlinx.coroutines.semaphore.segmentSize", 16);

    private static final Marker CANCELLED = new Marker("CANCELLED");

    private SemaphoreConstants() {
    }

    static int getSegmentSize() {
        return SEGMENT_SIZE;
    }

    static Marker getCancelledMarker() {
        return CANCELLED;
    }
}
