package selection;

import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * Selectable entry of the archive lists, wrapping one archived issue.
 */
public class ArchiveItem extends SelectableIssue {

    public ArchiveItem(PPArchivedIssue issue) {
        super(issue);
    }
}
