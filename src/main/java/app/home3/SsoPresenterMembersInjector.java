package app.home3;

import app.archive2.IssueStatusManager;
import app.reader2.ContentsInteractor;

/**
 * Injects fields into MyIssuesPresenter, not SsoPresenter, and relies on those fields being
 * visible from this package.
 */
public abstract class SsoPresenterMembersInjector {
    public static void injectStore(MyIssuesPresenter presenter, ContentsInteractor store) {
        presenter.getMyIssuesListUseCase = store;
    }

    public static void injectPrefs(MyIssuesPresenter presenter, IssueStatusManager prefs) {
        presenter.issueStatusUpdater = prefs;
    }
}
