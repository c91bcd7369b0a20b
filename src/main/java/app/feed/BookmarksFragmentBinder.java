/*
 * Static setters that write the injected collaborators of BookmarksFragment2 straight into its
 * package-visible fields, one setter per field. The fragment dereferences actionsPresenter in
 * onCreate and all six fields in onCreateView, so these must be called before those callbacks.
 */
package app.feed;

import app.config2.LiveConfigurationListener;
import app.home3.ArchiveActionsPresenter;
import app.issues.ArchivedIssueLoader;
import app.cydenex.template.CydenexViewFactory;
import navigation.Navigator;
import repository.IssueRepository;

public abstract class BookmarksFragmentBinder {

    /**
     * This one is needed first, because onCreate binds the fragment's view model to this
     * presenter.
     */
    public static void setActionsPresenter(final BookmarksFragment2 target,
                                           final ArchiveActionsPresenter actionsPresenter) {
        target.actionsPresenter = actionsPresenter;
    }

    public static void setNavigator(final BookmarksFragment2 target,
                                     final Navigator navigator) {
        target.navigator = navigator;
    }

    public static void setCydenexViewFactory(final BookmarksFragment2 target,
                                             final CydenexViewFactory cydenexViewFactory) {
        target.cydenexViewFactory = cydenexViewFactory;
    }

    public static void setIssueRepository(final BookmarksFragment2 target,
                                          final IssueRepository issueRepository) {
        target.issueRepository = issueRepository;
    }

    /**
     * The live configuration listener is dereferenced in onCreateView and onDestroyView, so it must
     * be set before the view is created.
     */
    public static void setLiveConfigurationListener(final BookmarksFragment2 target,
                                                    final LiveConfigurationListener liveConfigurationListener) {
        target.liveConfigurationListener = liveConfigurationListener;
    }

    /**
     * Used only to build the IssueListFactory in onCreateView.
     */
    public static void setArchivedIssueLoader(final BookmarksFragment2 target,
                                              final ArchivedIssueLoader archivedIssueLoader) {
        target.archivedIssueLoader = archivedIssueLoader;
    }
}
