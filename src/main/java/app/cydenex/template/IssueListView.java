/*
 * View contract that lists AppBundleState entries, with a title, empty and no-apps states, content
 * visibility toggles and access to its root View.
 */
package app.cydenex.template;

import android.view.View;

import app.catalog.AppBundleState;

public interface IssueListView extends BaseView {
    void showTitle(String title);
    void addIssue(AppBundleState appBundleState);
    void showIssueList(AppBundleState appBundleState);
    void showNoAppsAvailable();

    void showEmptyView();
    void hideContent();
    void showContent();
    View getView();
}
