package entities;

/**
 * An issue entry as handed out by ItemFactory; a new one is created for every
 * ItemFactory.create() call.
 */
public class IssueItem {

    public IssueItem() {
    }
}
