package order;

import java.util.Comparator;

/**
 * Public entry point for the natural-order comparison helpers of {@link OrderingSupport}.
 */
public abstract class Ordering extends OrderingBase {
    /**
     * Delegates directly; both arguments go to OrderingSupport unchanged.
     */
    public static int compareNatural(Comparable c1, Comparable c2) {
        return OrderingSupport.compareNatural(c1, c2);
    }

    public static Comparator natural() {
        return OrderingSupport.natural();
    }
}
