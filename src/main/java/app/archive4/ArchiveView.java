/*
 * Extends ArchiveBaseView with calls to show or append item lists, mark one publication/issue
 * pair, and hide progress.
 */
package app.archive4;

import java.util.List;

public interface ArchiveView extends ArchiveBaseView {
    void showItems(List items);

    void showArchive(List items);

    void appendItems(List items);

    void updateSelection(String publicationId, String issueId);

    void updateTag(String publicationId, String issueId);

    void hideProgress();
}
