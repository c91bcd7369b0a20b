/*
 * View contract for an issue detail screen. It shows category lists, selects an issue or page,
 * binds a publication with its list, reports the publication title and toggles search.
 */
package app.cydenex.template;

import com.ralsavia.paperlitcore.domain.Publication;

import app.catalog.PublicationCategoryList;
import app.catalog.PublicationList;

public interface IssueDetailView extends BaseView {
    void showIssue(PublicationCategoryList publicationList);
    void selectIssue(int number);
    void selectPage(int pageNumber);
    void setPageIndex(int pageNumber);
    void bindPublication(PublicationList publicationList,Publication publication);
    String getPublicationTitle();

    void showRensaTia();
    void showSearch();
    void hideSearch();
    void refreshIssue();
}
