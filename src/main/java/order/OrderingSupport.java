package order;

import java.util.Comparator;

/**
 * Natural-order comparison helpers: a null-safe compare and the shared natural-order comparator.
 */
abstract class OrderingSupport {

    /**
     * Compares two values by their natural order; null sorts before any value and equals null.
     */
    @SuppressWarnings("unchecked")
    public static int compareNatural(Comparable c1, Comparable c2) {
        if (c1 == c2) {
            return 0;
        }
        if (c1 == null) {
            return -1;
        }
        if (c2 == null) {
            return 1;
        }
        return c1.compareTo(c2);
    }

    /**
     * @return the comparator of the natural order; its reversed() gives the reverse order
     */
    public static Comparator natural() {
        return NaturalOrder.INSTANCE;
    }
}
