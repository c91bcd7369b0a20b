/*
 * Singleton ListProvider, created eagerly, that hands out a new ArrayList sized by capacity and a
 * new ListItem on each call; the private constructor allows only one instance.
 */
package app.factory2;

import factory.ListProvider;

import java.util.ArrayList;
import java.util.List;

import entities.ListItem;

public class ListFactory implements ListProvider {

    private static final ListFactory INSTANCE = new ListFactory();

    private ListFactory() {
    }

    public static ListFactory getInstance() {
        return INSTANCE;
    }

    //~ Methods ------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public List createList(int size) {
        // The list starts empty; the size only sets its capacity.
        return new ArrayList(size);
    }

    @Override
    public ListItem create() {
        return new ListItem();
    }
}
