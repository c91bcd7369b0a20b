package factory;

import java.util.List;

/**
 * Factory of one kind of list entry that also creates the lists holding them.
 */
public interface ListProvider {

    /**
     * @return a new, empty list with room for the given number of entries
     */
    List createList(int size);

    /**
     * @return a new entry on every call
     */
    Object create();
}
