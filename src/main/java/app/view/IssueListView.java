/*
 * Declares the display states an issue list screen switches between, plus refresh and retry.
 */
package app.view;

public interface IssueListView {
    void showLoading();
    void hideLoading();
    void showContent();
    void showEmpty();
    void showError();
    void setRefreshing(boolean refreshing);
    void onRetry();
}
