/*
 * One segment of slots in a linked chain of SlotSegment nodes, sized by SemaphoreConstants.
 * Cancelling a slot stores the shared cancelled marker at that index and then reports the cleanup
 * through onSlotCleaned.
 */
package app.sync;

import app.concurrent.Marker;
import app.concurrent.SlotSegment;
import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends SlotSegment {

    @Override
    public int slotCount() {
        return SemaphoreConstants.getSegmentSize();
    }

    @Override
    public void onSlotCancelled(int index, Throwable throwable, CoroutineContext coroutineContext) {
        Marker kind = SemaphoreConstants.getCancelledMarker();
        this.getSlots().set(index, kind);
        onSlotCleaned();
    }

    /**
     * Sized by the same constant that slotCount returns, so every index that slotCount allows fits
     * in the array.
     */
    private final AtomicReferenceArray slots = new AtomicReferenceArray(SemaphoreConstants.getSegmentSize());

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + this.hashCode() + ']';
    }
}
