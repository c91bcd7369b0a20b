package entities;

/**
 * An entry of the lists that BookmarkListFactory supplies; a new one is created for every
 * BookmarkListFactory.create() call.
 */
public class BookmarkGroupItem {

    public BookmarkGroupItem() {
    }
}
