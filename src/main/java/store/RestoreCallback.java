package store;

/**
 * Told when a restore of purchases has run to its end.
 */
public interface RestoreCallback {

    void complete();
}
