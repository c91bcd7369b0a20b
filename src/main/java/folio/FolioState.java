package folio;

/**
 * The html asset of a folio issue: where its package is downloaded from and how many bytes it
 * holds.
 */
public class FolioState {

    private final int size;
    private final String url;

    public FolioState(int size, String url) {
        this.size = size;
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
