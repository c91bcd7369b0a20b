/*
 * Callback interface that receives a loaded archive as an untyped object.
 */
package app.archive;

public interface ArchiveCallback {
    void onResult(Object archive);
}
