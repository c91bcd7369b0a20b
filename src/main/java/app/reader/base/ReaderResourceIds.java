/*
 * Holds one hard-coded resource id for the loading text, assigned in a static block.
 */
package app.reader.base;

public abstract class ReaderResourceIds {

    public static final int loadingTextId;

    static {
        loadingTextId = 2131886862;
    }

}
