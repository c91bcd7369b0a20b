package entities;

/**
 * An entry of the lists that ListFactory supplies; a new one is created for every
 * ListFactory.create() call.
 */
public class ListItem {

    public ListItem() {
    }
}
