/*
 * Singleton ListProvider, built eagerly at class load, with no state of its own. createList
 * returns a new ArrayList and create returns a new BookmarkGroupItem, so every call yields a fresh
 * object.
 */
package app.factory2;

import factory.ListProvider;

import java.util.ArrayList;
import java.util.List;

import entities.BookmarkGroupItem;

public class BookmarkListFactory implements ListProvider {

    private static final BookmarkListFactory INSTANCE = new BookmarkListFactory();

    private BookmarkListFactory() {
    }

    public static BookmarkListFactory getInstance() {
        return INSTANCE;
    }

    //~ Methods ------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public List createList(int size) {
        // The size is only the initial capacity, so the list starts empty; a negative size makes
        // ArrayList throw IllegalArgumentException.
        return new ArrayList(size);
    }

    @Override
    public BookmarkGroupItem create() {
        return new BookmarkGroupItem();
    }

}
