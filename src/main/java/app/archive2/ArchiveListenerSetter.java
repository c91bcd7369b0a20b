/*
 * Public static entry for setting an ArchiveReceiver's package-private listener field from any
 * package.
 */
package app.archive2;

import app.archive.IssueArchive;

public abstract class ArchiveListenerSetter {
    public static void setListener(ArchiveReceiver receiver, IssueArchive listener){
        receiver.listener = listener;
    }
}
