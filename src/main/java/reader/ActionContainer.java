package reader;

import java.util.List;

/**
 * A folio item that holds child items (a document, a content stack, a container overlay, an action
 * group); id lookups and state changes walk down through {@link #getChildren()}.
 */
public interface ActionContainer {

    /** The child items, or null when there are none. */
    List getChildren();
}
