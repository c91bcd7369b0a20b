package entities;

/**
 * An entry of the lists that IssueListFactory (app.factory2) supplies; a new one is created for
 * every IssueListFactory.create() call.
 */
public class BookmarkItem {

    public BookmarkItem() {
    }
}
