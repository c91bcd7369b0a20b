/*
 * View contract for a home screen: showing or updating an article list, empty and retry states,
 * and page and grid navigation.
 */
package app.cydenex.template;

import app.catalog.ArticleList;

public interface HomeView extends BaseView {
    void showPublication(ArticleList publication);
    void showNoResults();
    void updatePublication(ArticleList publication);
    void showRetry();
    void showPage(int position);
    void showIssuesGrid();


    void onRefresh2();
    void renderNoFeedList();

}
