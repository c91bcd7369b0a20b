/*
 * Callback interface with two argument-free hooks, onRefresh and onDone.
 */
package app.catalog;

public interface UpdateCallback {
    void onRefresh();
    void onDone();
}
