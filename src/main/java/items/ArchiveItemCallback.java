package items;

import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * Receives issues newly added to the local archive.
 */
public interface ArchiveItemCallback {
    void addIssue(PPArchivedIssue issue);
}
