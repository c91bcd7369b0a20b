package entities;

/**
 * An entry that SectionFactory supplies; a new one is created for every SectionFactory.create()
 * call.
 */
public class SectionItem {

    public SectionItem() {
    }
}
