/*
 * Singleton ListProvider, created eagerly, whose createList gives a new ArrayList and whose create
 * gives a new BookmarkItem on every call.
 */
package app.factory2;

import factory.ListProvider;

import java.util.ArrayList;
import java.util.List;

import entities.BookmarkItem;

public class IssueListFactory implements ListProvider {

    private static final IssueListFactory INSTANCE = new IssueListFactory();

    private IssueListFactory() {
    }

    public static IssueListFactory getInstance() {
        return INSTANCE;
    }

    //~ Methods ------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public List createList(int size) {
        // The list starts empty whatever the size; a negative size throws
        // IllegalArgumentException.
        return new ArrayList(size);
    }

    @Override
    public BookmarkItem create() {
        return new BookmarkItem();
    }
}
