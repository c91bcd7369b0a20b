/*
 * Declares three view calls: take an ItemListener, refresh, and release.
 */
package app.archive4;

public interface ArchiveBaseView {
    void setListener(ItemListener listener);

    void refresh();

    void release();
}
