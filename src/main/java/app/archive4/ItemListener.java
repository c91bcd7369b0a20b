/*
 * Callback with one no-argument method, onChanged, as taken by ArchiveBaseView.setListener.
 */
package app.archive4;

public interface ItemListener {
    void onChanged();
}
