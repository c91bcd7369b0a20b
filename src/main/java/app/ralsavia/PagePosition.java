package app.ralsavia;

/**
 * A page number together with the base it counts from, so readers that count pages from 0 and
 * from 1 can hand out the current page without mixing them up.
 */
public class PagePosition {

    /** Whether the first page is 0 or 1. */
    public enum IndexBase {
        ZERO_BASED(0),
        ONE_BASED(1);

        private final int first;

        IndexBase(int first) {
            this.first = first;
        }
    }

    private final int index;
    private final IndexBase base;

    public PagePosition(int index, IndexBase base) {
        this.index = index;
        this.base = base;
    }

    /** The same page counted in the given base; page 0 zero-based is page 1 one-based. */
    public int toIndex(IndexBase target) {
        return index - base.first + target.first;
    }
}
