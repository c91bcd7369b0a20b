package app.concurrent;

import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One segment of a linked queue of fixed-size slot arrays (the waiters of a semaphore or lock).
 * A segment counts its cleaned (cancelled) slots together with the pointers that still refer to
 * it; once every slot is cleaned and no pointer is left it unlinks itself from its neighbours.
 */
public abstract class SlotSegment {

    private static final int POINTERS_SHIFT = 16;

    /** Position of the segment in the queue, starting at 0. */
    public final long id;

    private volatile SlotSegment prev;
    private volatile SlotSegment next;

    /** Cleaned slots in the low 16 bits, pointers to this segment above them. */
    private final AtomicInteger cleanedAndPointers;

    protected SlotSegment(long id, SlotSegment prev, int pointers) {
        this.id = id;
        this.prev = prev;
        this.cleanedAndPointers = new AtomicInteger(pointers << POINTERS_SHIFT);
        if (prev != null) {
            prev.next = this;
        }
    }

    /** The number of slots in this segment. */
    public abstract int slotCount();

    /** Called when the waiter in the given slot is cancelled. */
    public abstract void onSlotCancelled(int index, Throwable throwable, CoroutineContext coroutineContext);

    public final SlotSegment getPrev() {
        return prev;
    }

    public final SlotSegment getNext() {
        return next;
    }

    /** True when every slot is cleaned and nothing points at the segment any more. */
    public final boolean isRemoved() {
        return cleanedAndPointers.get() == slotCount() && next != null;
    }

    /** Counts one more cleaned slot; the last one removes the segment from the queue. */
    public final void onSlotCleaned() {
        if (cleanedAndPointers.incrementAndGet() == slotCount()) {
            remove();
        }
    }

    /** Registers one more pointer to the segment; false when it has already been removed. */
    public final boolean tryIncPointers() {
        while (true) {
            int current = cleanedAndPointers.get();
            if (current == slotCount() && next != null) {
                return false;
            }
            if (cleanedAndPointers.compareAndSet(current, current + (1 << POINTERS_SHIFT))) {
                return true;
            }
        }
    }

    /** Drops one pointer; true when that leaves the segment fully cleaned. */
    public final boolean decPointers() {
        boolean removed = cleanedAndPointers.addAndGet(-(1 << POINTERS_SHIFT)) == slotCount() && next != null;
        if (removed) {
            remove();
        }
        return removed;
    }

    /**
     * Links the neighbours past this segment. The tail is kept, so that new segments can still be
     * appended after it.
     */
    private void remove() {
        SlotSegment after = next;
        if (after == null) {
            return;
        }
        SlotSegment before = prev;
        after.prev = before;
        if (before != null) {
            before.next = after;
        }
    }
}
