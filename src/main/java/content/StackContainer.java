package content;

import java.util.List;

/**
 * A folio document as the page pager sees it: its content stacks, one page each, and the design
 * size of the document (the wide and the narrow dimension) that the page zoom is computed from.
 */
public interface StackContainer {

    /** The content stacks, in page order. */
    List getStacks();

    /** The larger design dimension: the page width in landscape. */
    int getMaxDimension();

    /** The smaller design dimension: the page height in landscape. */
    int getMinDimension();
}
