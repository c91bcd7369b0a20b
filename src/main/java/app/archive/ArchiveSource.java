/*
 * Enumerates two archive sources, local and remote.
 */
package app.archive;

public enum ArchiveSource {
    LOCAL_ARCHIVE,
    REMOTE_ARCHIVE;

    private ArchiveSource() {
    }
}
