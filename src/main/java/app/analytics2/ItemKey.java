package app.analytics2;

/**
 * Key for an item with a url and a timestamp; two keys are equal when their ids are equal.
 */
public class ItemKey {
    /**
     * Only the id takes part in equality; url and timestamp are ignored.
     */
    private final String id;
    private final String url;
    private final long timestamp;

    public ItemKey(String id, String url, long timestamp) {
        this.id = id;
        this.url = url;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    /**
     * hashCode is derived from the id only, so equal keys hash alike in hash-based collections.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ItemKey) {
            // A key with a null id throws NullPointerException here.
            return ((ItemKey) o).getId().equals(this.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
