package app.feed;

import app.config2.LiveConfigurationListener;
import app.home3.ArchiveActionsPresenter;
import app.issues.ArchivedIssueLoader;
import app.cydenex.template.CydenexViewFactory;
import navigation.Navigator;
import repository.IssueRepository;

/**
 * Static setters that fill BookmarksFragment2's package-visible dependency fields. Each one only
 * assigns the value and does no null check.
 */
public abstract class BookmarksFragmentBinder {

    /**
     * Supplies the presenter that onCreate binds to the ArchiveViewModel, so it must be set before
     * onCreate runs.
     */
    public static void setViewModelHolder(final BookmarksFragment2 target,
                                          final ArchiveActionsPresenter actionsPresenter) {
        target.viewModelHolder = actionsPresenter;
    }

    public static void setNavigator(final BookmarksFragment2 target,
                                     final Navigator navigator) {
        target.navigator = navigator;
    }

    public static void setViewBinder(final BookmarksFragment2 target,
                                     final CydenexViewFactory viewBinder) {
        target.viewBinder = viewBinder;
    }

    public static void setSettings(final BookmarksFragment2 target,
                                   final IssueRepository settings) {
        target.settings = settings;
    }

    /**
     * The tracker is dereferenced in onCreateView and onDestroyView, so it must be set before the
     * view is created.
     */
    public static void setTracker(final BookmarksFragment2 target,
                                  final LiveConfigurationListener tracker) {
        target.tracker = tracker;
    }

    public static void setPresenter(final BookmarksFragment2 target,
                                    final ArchivedIssueLoader presenter) {
        target.presenter = presenter;
    }
}
