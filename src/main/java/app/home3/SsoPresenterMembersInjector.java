/*
 * Static helpers that assign a ContentsInteractor and an IssueStatusManager into fields of a
 * MyIssuesPresenter after it is built. Both write the fields directly, so those fields must be
 * visible within this package.
 */
package app.home3;

import app.archive2.IssueStatusManager;
import app.reader2.ContentsInteractor;

public abstract class SsoPresenterMembersInjector {
    public static void injectGetMyIssuesListUseCase(MyIssuesPresenter presenter, ContentsInteractor getMyIssuesListUseCase) {
        presenter.getMyIssuesListUseCase = getMyIssuesListUseCase;
    }

    public static void injectIssueStatusUpdater(MyIssuesPresenter presenter, IssueStatusManager issueStatusUpdater) {
        presenter.issueStatusUpdater = issueStatusUpdater;
    }
}
